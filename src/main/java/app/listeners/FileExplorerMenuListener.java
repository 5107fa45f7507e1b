/*
 * Drives the file explorer's folder-picker result and its toolbar actions, all through fields of
 * one FileExplorerActivity. The picker callback stores either a path or a document uri as the
 * selection target and mirrors it in the selected-path text. Menu clicks build dialogs from
 * inflated layouts, keep the current dialog in activity.dialog and wire its buttons to other
 * listeners, or start copy and cut tasks on the IO dispatcher. Paste reads the destination, item
 * lists, mode and cut flag that earlier steps left on the activity.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;
import selection.FileSelection;
import app.backup.PasteTask;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import androidx.documentfile.provider.DocumentFile;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Handles the folder picker result and the toolbar menu actions (create, delete, compress,
 * copy, cut, paste) of a {@link FileExplorerActivity}.
 */
public final class FileExplorerMenuListener implements ActivityResultCallback {

    /**
     * The single activity whose dialogs, selection, picker target and paste state both callbacks
     * read and write.
     */
    public final FileExplorerActivity activity;

    public FileExplorerMenuListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes the folder chosen with result code 145, either as a path extra or as a document
     * uri, and shows it in the selected path view.
     */
    @Override
    public void onActivityResult(Object receiver) {
        // The raw Object is cast, so this callback only works with a launcher whose results are
        // ActivityResult.
        ActivityResult result = (ActivityResult) receiver;
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        // Any other result code, including a cancel, returns before the activity's selection is
        // touched.
        if (resultCode != 145) return;
        String str = null;
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                str = extras.getString("path_selected");
            }
        }
        // This is assigned before the uri is checked, so a result with neither extra nor uri
        // clears selectedPath and leaves selectedUri as it was.
        activity.selectedPath = str;
        if (str != null) {
            activity.selectedUri = null;
            TextView textView = activity.tvSelectedPath;
            textView.setText(str);
            return;
        }
        // Reached only when no path extra was found; the document uri becomes the target instead.
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) return;
        activity.selectedUri = uri;
        activity.selectedPath = null;
        // The text after the first colon is shown under the sd_card label. For
        // "primary:Download/Apps", indexOf gives 7 and the view shows the label plus
        // "/Download/Apps". With no colon, indexOf gives -1 and substring(0) keeps the whole
        // segment.
        String lastPathSegment = uri.getLastPathSegment();
        int separatorIndex = lastPathSegment.indexOf(":");
        String substring = lastPathSegment.substring(separatorIndex + 1);
        TextView textView2 = activity.tvSelectedPath;
        textView2.setText(activity.getString(R.string.sd_card) + "/" + substring);
    }

    /**
     * The item id is checked through an if/else chain. An id other than the six handled ones does
     * nothing.
     */
    public void onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        FileExplorerActivity activity = this.activity;
        if (itemId == R.id.action_create) {
            if (activity.isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View inflate = layoutInflater.inflate(R.layout.dialog_create, (ViewGroup) null, false);
            ((TextView) inflate.findViewById(R.id.tv_dialog_title_create)).setTypeface(UptodownInstallerApplication.boldTypeface);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_dialog_file_name_create);
            textView.setTypeface(UptodownInstallerApplication.regularTypeface);
            EditText editText = (EditText) inflate.findViewById(R.id.et_dialog_file_name_create);
            editText.setTypeface(UptodownInstallerApplication.regularTypeface);
            TextView tvAccept = (TextView) inflate.findViewById(R.id.tv_accept_option_create);
            tvAccept.setTypeface(UptodownInstallerApplication.boldTypeface);
            TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel_option_create);
            tvCancel.setTypeface(UptodownInstallerApplication.boldTypeface);
            // The listener is handed the EditText view itself rather than its current string, so
            // any name it uses comes from the field at click time.
            tvAccept.setOnClickListener(new CreateFileClickListener(editText, 1, activity));
            tvCancel.setOnClickListener(new ActivityClickListener(activity, 6));
            builder.setView(inflate);
            activity.dialog = builder.create();
            // Checked again after the dialog is built. If the activity started finishing in
            // between, the dialog is stored in activity.dialog but never shown.
            if (activity.isFinishing()) return;
            Dialog dialog = activity.dialog;
            if (dialog == null) return;
            Window window = dialog.getWindow();
            if (window != null) {
                // Color 0 is fully transparent, so the default dialog window background is not
                // drawn behind the inflated layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            Dialog dialog2 = activity.dialog;
            dialog2.show();
        } else if (itemId == R.id.action_delete) {
            // Only this branch dismisses an earlier dialog held in activity.dialog. The create and
            // compress branches overwrite the field without dismissing.
            Dialog dialog3 = activity.dialog;
            if (dialog3 != null) {
                dialog3.dismiss();
            }
            View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_accept_cancel, (ViewGroup) null, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
            textView.setTypeface(UptodownInstallerApplication.regularTypeface);
            Context context = textView.getContext();
            // Counts the true entries in selection.checked. With no selection or no array the
            // message says 0. For example, checked {true, false, true} gives "2", passed as a
            // string argument to the format resource.
            int selectedCount = 0;
            FileSelection selection = activity.selection;
            if (selection != null) {
                boolean[] checked = selection.checked;
                int count = 0;
                if (checked != null) {
                    for (boolean b : checked) {
                        if (b) count++;
                    }
                }
                selectedCount = count;
            }
            textView.setText(context.getString(R.string.core_delete_x_files, String.valueOf(selectedCount)));
            TextView tvAccept = (TextView) inflate.findViewById(R.id.tv_accept_option);
            tvAccept.setText(activity.getString(R.string.option_button_delete));
            tvAccept.setTypeface(UptodownInstallerApplication.boldTypeface);
            tvAccept.setOnClickListener(new ActivityClickListener(activity, 11));
            TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel_option);
            tvCancel.setText(activity.getString(R.string.option_button_cancel));
            tvCancel.setTypeface(UptodownInstallerApplication.boldTypeface);
            tvCancel.setOnClickListener(new ActivityClickListener(activity, 12));
            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
            builder2.setView(inflate);
            AlertDialog alertDialog = builder2.create();
            activity.dialog = alertDialog;
            Window window2 = alertDialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(0));
            }
            Dialog dialog4 = activity.dialog;
            dialog4.show();
        } else if (itemId == R.id.action_compress) {
            if (activity.isFinishing()) return;
            AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater2 = activity.getLayoutInflater();
            View inflate2 = layoutInflater2.inflate(R.layout.dialog_compress_files, (ViewGroup) null, false);
            ((TextView) inflate2.findViewById(R.id.tv_dialog_title_compress)).setTypeface(UptodownInstallerApplication.boldTypeface);
            TextView tv_FileName = (TextView) inflate2.findViewById(R.id.tv_dialog_file_name_compress);
            tv_FileName.setTypeface(UptodownInstallerApplication.regularTypeface);
            RelativeLayout relativeLayout = (RelativeLayout) inflate2.findViewById(R.id.rl_dialog_file_name_compress);
            EditText et_FileName = (EditText) inflate2.findViewById(R.id.et_dialog_file_name_compress);
            et_FileName.setTypeface(UptodownInstallerApplication.regularTypeface);
            TextView tvExt = (TextView) inflate2.findViewById(R.id.tv_dialog_file_name_extension);
            tvExt.setTypeface(UptodownInstallerApplication.regularTypeface);
            // The .zip suffix is fixed text in its own view, separate from the editable name
            // field.
            tvExt.setText(".zip");
            ((TextView) inflate2.findViewById(R.id.tv_dialog_selected_files_title)).setTypeface(UptodownInstallerApplication.regularTypeface);
            TextView textView2 = (TextView) inflate2.findViewById(R.id.tv_dialog_selected_files);
            textView2.setTypeface(UptodownInstallerApplication.regularTypeface);
            TextView tv_Progress = (TextView) inflate2.findViewById(R.id.tv_progress_count_files);
            tv_Progress.setTypeface(UptodownInstallerApplication.boldTypeface);
            TextView tvAccept = (TextView) inflate2.findViewById(R.id.tv_accept_option_compress);
            tvAccept.setTypeface(UptodownInstallerApplication.boldTypeface);
            TextView tvCancel = (TextView) inflate2.findViewById(R.id.tv_cancel_option_compress);
            tvCancel.setTypeface(UptodownInstallerApplication.boldTypeface);
            ProgressBar progressBar = (ProgressBar) inflate2.findViewById(R.id.pb_dialog_compress);

            FileSelection selection = activity.selection;
            // The list may hold both File and DocumentFile items. All of them go to the confirm
            // listener as selected, while fileList keeps only the File ones.
            ArrayList selected = selection.getSelected();
            // Lists the names of all selected entries; only plain files are collected for compressing.
            ArrayList<File> fileList = new ArrayList<>();
            // With nothing selected, the selected-files view keeps its layout text and fileList
            // stays empty.
            if (!selected.isEmpty()) {
                Iterator it = selected.iterator();
                String lines = "";
                while (it.hasNext()) {
                    Object element = it.next();
                    if (element instanceof File) {
                        // Every name ends with a newline, so a.apk and b.apk show as two lines
                        // followed by a trailing line break.
                        lines += ((File) element).getName() + "\n";
                        fileList.add((File) element);
                    } else if (element instanceof DocumentFile) {
                        lines += ((DocumentFile) element).getName() + "\n";
                    }
                }
                textView2.setText(lines);
            }
            // A mutable holder whose element starts as null. The confirm and cancel listeners
            // receive this same instance, so a value one stores is seen by the other.
            Ref.ObjectRef compressState = new Ref.ObjectRef();
            // Bundles the dialog's progress, name and button views with the activity so the
            // confirm listener can update them.
            DecompressDialogViews progress = new DecompressDialogViews(progressBar, tv_Progress, et_FileName, activity, tvAccept, tv_FileName, relativeLayout, tvCancel);
            tvAccept.setOnClickListener(new CompressConfirmListener(et_FileName, selected, activity, fileList, compressState, progress));
            tvCancel.setOnClickListener(new CompressCancelListener(compressState, activity, 0));
            builder3.setView(inflate2);
            activity.dialog = builder3.create();
            if (activity.isFinishing()) return;
            Dialog dialog5 = activity.dialog;
            if (dialog5 == null) return;
            Window window3 = dialog5.getWindow();
            if (window3 != null) {
                window3.setBackgroundDrawable(new ColorDrawable(0));
            }
            Dialog dialog6 = activity.dialog;
            dialog6.show();
        } else if (itemId == R.id.action_copy) {
            // Each copy click creates a fresh scope on the IO dispatcher. Launch returns at once
            // and the resulting job is not kept.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CopyPasteTask(activity, null, 0));
        } else if (itemId == R.id.action_cut) {
            // Set on the UI thread before the task is launched, so it is already true when the
            // task runs. The copy branch does not reset it.
            activity.isCut = true;
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CopyPasteTask(activity, null, 1));
        } else if (itemId == R.id.action_paste) {
            // the paste task starts from its constructor
            if (activity.filesToPaste != null) {
                // filesToPaste is checked first, so when both lists are set the document list is
                // ignored. requireNonNull throws NullPointerException if the destination is null.
                new PasteTask(Objects.requireNonNull(activity.pasteDestination), Objects.requireNonNull(activity.filesToPaste), activity.pasteMode, activity.isCut, activity);
            } else if (activity.documentsToPaste != null) {
                // Reached only when filesToPaste is null. If both lists are null, paste does
                // nothing.
                new PasteTask(Objects.requireNonNull(activity.pasteDestination), Objects.requireNonNull(activity.documentsToPaste), activity.pasteMode, activity.isCut, activity);
            }
        }
    }

}
