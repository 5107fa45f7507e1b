/*
 * Serves three roles through one set of untyped fields, and the constructor decides the role: a
 * decompress dialog controller for the file explorer, a holder of transfer sockets, or a table of
 * AppCompat tint resources. In the dialog role the progress methods write into the stored views,
 * moving from an indeterminate bar to a finished or failed state. In the connection role,
 * setDataSocket and setControlSocket fill two socket slots under the instance lock, and
 * shutdownConnection and closeAllConnections tear them down. The static helpers build tints and a
 * rating drawable, and createTintForResource picks a tint by looking a drawable id up in stored
 * arrays.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import support.DeviceRegistry;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import connection.PermissionHelper;
import network.ConnectionContext;
import kotlin.jvm.internal.Intrinsics;
import tasks.DisconnectTask;
import util.FileSizeFormatter;

// The fields hold dialog views, tint resource lists or connection state, depending on the constructor used.
public final class DecompressController {
    /**
     * Dialog role: the ProgressBar. Tint role: ids tinted with abc_tint_btn_checkable. Left null
     * in the connection role.
     */
    public Object progressBar;
    /**
     * Dialog role: the status TextView. Connection role: the ConnectionContext whose application
     * is told when the connection closes.
     */
    public final Object textView;
    /**
     * Dialog role: the explorer activity used for strings and for the selected-path view.
     * Connection role: the data socket, null until setDataSocket runs.
     */
    public Object dataSocket;
    /**
     * Dialog role: the dialog's root view holding the radio group. Connection role: the control
     * socket. Tint role: ids tinted with abc_tint_default.
     */
    public Object controlSocket;

    /**
     * Dialog role: a TextView hidden once decompressing starts. Connection role: the
     * DeviceRegistry with the listener thread and server socket. Tint role: ids given
     * colorControlNormal.
     */
    public final Object serverHolder;
    /**
     * Dialog role: the button TextView relabelled to close. Connection role: the PermissionHelper
     * handed to DisconnectTask.
     */
    public final Object connectionManager;

    /**
     * Connection role. The getClass calls throw NullPointerException on a null argument before
     * anything is stored, and both socket slots start null.
     */
    public DecompressController(Context context, ConnectionContext connectionContext) {
        connectionContext.getClass();
        context.getClass();
        this.textView = connectionContext;
        this.serverHolder = new DeviceRegistry(context, connectionContext, this);
        this.connectionManager = new PermissionHelper(connectionContext, this);
    }

    /**
     * Dialog role: textView2 is the view hidden when decompressing starts, and textView3 is the
     * button whose label becomes close.
     */
    public DecompressController(TextView textView, com.syleria.core.activities.FileExplorerActivity fileExplorerActivity, View view, ProgressBar progressBar, TextView textView2, TextView textView3) {
        this.textView = textView;
        this.dataSocket = fileExplorerActivity;
        this.controlSocket = view;
        this.progressBar = progressBar;
        this.serverHolder = textView2;
        this.connectionManager = textView3;
    }

    /**
     * Tint role. createTintForResource reads the arrays stored in serverHolder, controlSocket and
     * progressBar.
     */
    public DecompressController() {
        this.textView = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
        this.serverHolder = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        this.connectionManager = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        this.dataSocket = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        this.controlSocket = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        this.progressBar = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    }

    // The names the extraction jobs (app.export) use.
    public void setStartDecompressing() {
        showDecompressing();
    }

    public void updateEntriesProgress(long j) {
        showDecompressProgress(j);
    }

    public void completeDecompressSuccess(int i) {
        showDecompressComplete(i);
    }

    /**
     * Example: i = 12 fills the completed string with "12". The bar becomes determinate at 100 so
     * it reads as full, and the button text switches to the close label.
     */
    public void showDecompressComplete(int i) {
        ((TextView) this.textView).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.core_decompress_dialog_completed, String.valueOf(i)));
        ProgressBar progressBar = (ProgressBar) this.progressBar;
        progressBar.setIndeterminate(false);
        progressBar.setProgress(100);
        ((TextView) this.connectionManager).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.close));
    }

    /**
     * Same steps as the completion path but with the bar at 0, so a failure shows an empty
     * determinate bar.
     */
    public void showDecompressError() {
        ((TextView) this.textView).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.core_decompress_dialog_error));
        ProgressBar progressBar = (ProgressBar) this.progressBar;
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        ((TextView) this.connectionManager).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.close));
    }

    /**
     * Only the text changes: the label plus the size formatted for the activity. The progress bar is
     * left as it is.
     */
    public void showDecompressProgress(long size) {
        ((TextView) this.textView).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.core_decompress_dialog_decompressing) + " " + FileSizeFormatter.formatSize(size, (com.syleria.core.activities.FileExplorerActivity) this.dataSocket));
    }

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE: the path choice and the selected path
     * disappear, and an indeterminate bar appears.
     */
    public void showDecompressing() {
        RadioGroup radioGroup = (RadioGroup) ((View) this.controlSocket).findViewById(R.id.rg_decompress_path);
        ((TextView) this.textView).setText(((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).getString(R.string.core_decompress_dialog_decompressing));
        radioGroup.setVisibility(8);
        View view = ((com.syleria.core.activities.FileExplorerActivity) this.dataSocket).tvSelectedPath;
        if (view != null) {
            view.setVisibility(8);
            ProgressBar progressBar = (ProgressBar) this.progressBar;
            progressBar.setVisibility(0);
            progressBar.setIndeterminate(true);
            ((TextView) this.serverHolder).setVisibility(8);
            return;
        }
        // If tvSelectedPath was never set, the Kotlin lateinit check throws here, after the label
        // and the radio group have already changed.
        Intrinsics.throwUninitializedPropertyAccessException("tvSelectedPath");
        throw null;
    }

    /**
     * Synchronized with setControlSocket on this instance, so the check and the store cannot
     * interleave with another assignment. Example: a first socket A is stored as data, and a
     * second socket B that arrives while A is connected goes to setControlSocket instead of
     * replacing A.
     */
    public synchronized void setDataSocket(Socket socket) {
        Socket socket2 = (Socket) this.dataSocket;
        if (socket2 != null && socket2.isConnected()) {
            setControlSocket(socket);
        } else {
            this.dataSocket = socket;
        }
    }

    /**
     * A previous control socket is closed only if it is still connected, and an unconnected one is
     * just dropped. A failed close is printed and the new socket is still stored.
     */
    public synchronized void setControlSocket(Socket socket) {
        Socket socket2 = (Socket) this.controlSocket;
        if (socket2 != null && socket2.isConnected()) {
            try {
                Socket socket3 = (Socket) this.controlSocket;
                if (socket3 != null) {
                    socket3.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        this.controlSocket = socket;
    }

    /**
     * With no data socket or a closed one, the application is told at once. Otherwise
     * DisconnectTask runs on a new thread with tellApplication, so the caller does not block.
     */
    public void shutdownConnection(boolean tellApplication) {
        Socket socket = (Socket) this.dataSocket;
        // In this branch nothing is closed, and only the application callback runs.
        if (socket == null || socket.isClosed()) {
            ((UptodownInstallerApplication) ((ConnectionContext) this.textView).application).onConnectionClosed();
            return;
        }
        PermissionHelper permissionHelper = (PermissionHelper) this.connectionManager;
        permissionHelper.getClass();
        new Thread(new DisconnectTask(permissionHelper, tellApplication)).start();
    }

    /**
     * Teardown order: stop the registry's listener thread, close its server socket, then the
     * control socket, then the data socket. Each close has its own try, so one failure does not
     * skip the rest. A field is set to null only when its close succeeds, and server-socket errors
     * are dropped without output.
     */
    public void closeAllConnections() {
        DeviceRegistry registry = (DeviceRegistry) this.serverHolder;
        Thread thread = (Thread) registry.listenerThread;
        if (thread != null) {
            thread.interrupt();
        }
        try {
            ServerSocket serverSocket = (ServerSocket) registry.serverSocket;
            if (serverSocket != null) {
                serverSocket.close();
            }
            registry.serverSocket = null;
        } catch (IOException ignored) {
        }
        try {
            Socket socket = (Socket) this.controlSocket;
            if (socket != null) {
                socket.close();
            }
            this.controlSocket = null;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            Socket socket2 = (Socket) this.dataSocket;
            if (socket2 != null) {
                socket2.close();
            }
            this.dataSocket = null;
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Linear scan: an empty array yields false, and duplicate entries make no difference.
     */
    public static boolean contains(int[] iArr, int i) {
        for (int i2 : iArr) {
            if (i2 == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null mode falls back to SRC_IN. mutate() keeps the filter off state
     * shared with other drawables from the same resource.
     */
    public static void tintDrawable(android.graphics.drawable.Drawable drawable, int i, android.graphics.PorterDuff.Mode mode) {
        mode = mode == null ? android.graphics.PorterDuff.Mode.SRC_IN : mode;
        ColorFilter filter = ResourceManagerInternal.getPorterDuffColorFilter(i, mode);
        drawable.mutate().setColorFilter(filter);
    }

    /**
     * Builds a four-state list for button backgrounds. ColorStateList takes the first spec that
     * matches, so order matters: disabled first, then pressed, then focused, and the empty spec
     * last as the catch-all with the plain colour. Pressed and focused both show the theme
     * highlight composited over i.
     */
    public static android.content.res.ColorStateList createButtonTint(Context context, int i) {
        int[] iArr = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        iArr[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        iArr[1] = ColorUtils.compositeColors(highlightColor, i);
        iArr[2] = ColorUtils.compositeColors(highlightColor, i);
        iArr[3] = i;
        return new android.content.res.ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[0]}, iArr);
    }

    /**
     * Builds a three-layer drawable for a rating bar whose size comes from the dimension resource
     * i. Each star is used directly when it is already a BitmapDrawable of exactly that square
     * size, and is otherwise drawn into a new ARGB_8888 bitmap of that size.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal drawableManager, Context context, int i) {
        android.graphics.drawable.BitmapDrawable bitmapDrawable;
        android.graphics.drawable.BitmapDrawable bitmapDrawable2;
        android.graphics.drawable.BitmapDrawable halfStarDrawable;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        android.graphics.drawable.Drawable fullStar = drawableManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        android.graphics.drawable.Drawable halfStar = drawableManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        if (((fullStar instanceof android.graphics.drawable.BitmapDrawable) && fullStar.getIntrinsicWidth() == dimensionPixelSize && fullStar.getIntrinsicHeight() == dimensionPixelSize) == true) {
            // The original full star becomes the background layer, and a second drawable over the
            // same bitmap becomes the progress layer, so tiling below is set on the progress copy
            // alone.
            android.graphics.drawable.BitmapDrawable bitmapDrawable3 = (android.graphics.drawable.BitmapDrawable) fullStar;
            android.graphics.drawable.BitmapDrawable bitmapDrawable4 = new android.graphics.drawable.BitmapDrawable(bitmapDrawable3.getBitmap());
            bitmapDrawable2 = bitmapDrawable3;
            bitmapDrawable = bitmapDrawable4;
        } else {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            fullStar.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            fullStar.draw(canvas);
            android.graphics.drawable.BitmapDrawable bitmapDrawable5 = new android.graphics.drawable.BitmapDrawable(createBitmap);
            bitmapDrawable = new android.graphics.drawable.BitmapDrawable(createBitmap);
            bitmapDrawable2 = bitmapDrawable5;
        }
        // Only the progress layer repeats horizontally, so across its width it draws a row of
        // stars.
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        if ((halfStar instanceof android.graphics.drawable.BitmapDrawable) && halfStar.getIntrinsicWidth() == dimensionPixelSize && halfStar.getIntrinsicHeight() == dimensionPixelSize) {
            halfStarDrawable = (android.graphics.drawable.BitmapDrawable) halfStar;
        } else {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            halfStar.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStar.draw(canvas2);
            halfStarDrawable = new android.graphics.drawable.BitmapDrawable(createBitmap2);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable2, halfStarDrawable, bitmapDrawable});
        // These are the layer ids a ProgressBar looks up for its background, secondary progress
        // and primary progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns the tint list for a drawable id, or null when no check matches. Explicit ids are
     * tested before the arrays. Once those checks fall through, the int[] casts work only on an
     * instance from the no-argument constructor; on the other constructors they throw
     * ClassCastException.
     */
    public android.content.res.ColorStateList createTintForResource(Context context, int i) {
        if (i == R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            int[][] iArr = new int[3][];
            int[] iArr2 = new int[3];
            // If the theme gives the thumb a stateful list, its disabled and default colours are
            // reused. Otherwise the disabled colour is derived from the plain theme attribute.
            android.content.res.ColorStateList thumbColors = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            if (thumbColors != null && thumbColors.isStateful()) {
                iArr[0] = new int[]{-android.R.attr.state_enabled};
                iArr2[0] = thumbColors.getColorForState(iArr[0], 0);
                iArr[1] = new int[]{android.R.attr.state_checked};
                iArr2[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                iArr[2] = new int[0];
                iArr2[2] = thumbColors.getDefaultColor();
            } else {
                iArr[0] = new int[]{-android.R.attr.state_enabled};
                iArr2[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                iArr[1] = new int[]{android.R.attr.state_checked};
                iArr2[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                iArr[2] = new int[0];
                iArr2[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new android.content.res.ColorStateList(iArr, iArr2);
        } else if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        } else {
            if (i == R.drawable.abc_btn_borderless_material) {
                // With base 0 the enabled, idle state is transparent, while pressed and focused
                // show the highlight alone.
                return createButtonTint(context, 0);
            }
            if (i == R.drawable.abc_btn_colored_material) {
                return createButtonTint(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
            }
            if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
            }
            if (contains((int[]) this.serverHolder, i)) {
                return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
            }
            if (contains((int[]) this.controlSocket, i)) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
            }
            if (contains((int[]) this.progressBar, i)) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
            }
            if (i == R.drawable.abc_seekbar_thumb_material) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
            }
            return null;
        }
    }
}
