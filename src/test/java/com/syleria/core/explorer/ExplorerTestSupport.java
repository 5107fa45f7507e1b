/*
 * Helpers that put the explorer into the states the tests need under Robolectric: they grant
 * all-files access, make folders and files under external storage, start FileExplorerActivity with
 * a "subdir" extra, and drive its rows, toolbar menu and dialogs. Listings and file jobs finish on
 * the main looper after background work, so open and tap wait for the listing to end before
 * returning. waitUntil alternates idling that looper with short sleeps. Row lookups go by the
 * names the adapter holds, so a name must be in the current listing before row, tap or select can
 * use it.
 */
package com.syleria.core.explorer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the explorer as the app does and drives it: rows, menu, dialogs. */
final class ExplorerTestSupport {
    private ExplorerTestSupport() {
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op to allowed for this app's uid and package, then
     * registers the storage volume and clears FileProvider's root cache.
     */
    static void grantStorage() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The storage volume that all-files access is checked against.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // FileProvider caches its roots statically; each test has another external storage folder.
        try {
            // Reads FileProvider's private static "sCache" field by reflection. If the field is
            // missing, the test fails with the AssertionError below.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh folder below internal storage. */
    static File folder(String name) throws Exception {
        // mkdirs returns false without error when the folder already exists, so an existing folder
        // is reused with its contents.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // The parent is created so that a name with folders in it, such as "x/y.txt", can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The explorer opened on a folder below internal storage, as the main menu opens it. */
    static FileExplorerActivity open(String subdir, Intent extra) {
        // A caller's intent is reused and changed in place, so its own extras travel along with
        // "subdir".
        Intent intent = extra != null ? extra : new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), FileExplorerActivity.class);
        intent.putExtra("subdir", subdir);
        // setup takes the activity through its lifecycle until it is visible. The listing it
        // starts is then awaited.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        waitListed(activity);
        return activity;
    }

    static void waitListed(FileExplorerActivity activity) {
        // The listing counts as done once the adapter exists and the loading view rlLoading is
        // GONE.
        waitUntil(() -> activity.adapter != null && activity.rlLoading.getVisibility() == View.GONE);
    }

    static void waitUntil(BooleanSupplier condition) {
        // Up to 1000 rounds of idling plus a 20 ms sleep, about 20 seconds, let background threads
        // post results that the idle then runs.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted by the final round before the condition is checked.
        // The assert fails the test if it still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static List<String> names(FileExplorerActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.adapter.items) {
            // Adapter items are either a File or a DocumentFile. Any other type would fail the
            // cast.
            names.add(item instanceof File ? ((File) item).getName() : ((DocumentFile) item).getName());
        }
        return names;
    }

    static View row(FileExplorerActivity activity, String name) {
        // indexOf gives -1 for a name that is not listed, so the name must be in the current
        // listing.
        int position = names(activity).indexOf(name);
        RecyclerView list = activity.rvFiles;
        // A fixed 480 by 2000 measure and layout makes the RecyclerView bind its view holders,
        // because without a layout pass there is no holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Tap on a row, then wait for the listing it may start. */
    static void tap(FileExplorerActivity activity, String name) {
        row(activity, name).performClick();
        // A tap on a folder starts a new listing. Idling posts it, and waitListed waits for it to
        // end.
        shadowOf(Looper.getMainLooper()).idle();
        waitListed(activity);
    }

    /** Selection mode through the row's options dialog, then more rows by tapping. */
    static void select(FileExplorerActivity activity, String first, String... more) {
        // A long click opens the row's options dialog in activity.dialog, and its select view
        // enters selection mode. Later taps then add rows.
        row(activity, first).performLongClick();
        activity.dialog.findViewById(R.id.tv_select).performClick();
        for (String name : more) {
            row(activity, name).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(FileExplorerActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in a view tree. */
    static List<String> texts(View view) {
        // Collects text depth-first in child order. A view that is neither a TextView nor a
        // ViewGroup adds nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
