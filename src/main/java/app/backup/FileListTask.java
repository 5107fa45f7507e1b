/*
 * Puts a list of files into the FileExplorerActivity reached through the PermissionHelper held by
 * a ViewBinding, then reapplies the search view's current query with the helper's filterKey. Label
 * 0 treats the list as search results and clears the folder listing. Any other label treats it as
 * the folder listing and clears the search results. In that second case an empty listing of an
 * unreadable Android/data folder is replaced by the app's own data folder when that folder can be
 * read.
 */
package app.backup;

import ui.PermissionHelper;
import ui.ViewBinding;
import com.syleria.core.activities.FileExplorerActivity;
import coroutines.Continuation;
import android.os.Environment;
import androidx.appcompat.widget.SearchView;
import continuations.LambdaContinuation;
import functions.Function2;
import scopes.CoroutineScope;
import helpers.FileOpenHelper;
import core.Unit;

import java.io.File;
import java.util.ArrayList;

public final class FileListTask extends LambdaContinuation implements Function2 {
    /**
     * Assigned straight into activity fields, so the activity and this task share the same list
     * object.
     */
    public final ArrayList $files;
    public final int label;
    public final ViewBinding this$0;

    public FileListTask(ViewBinding viewBinding, ArrayList arrayList, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = viewBinding;
        this.$files = arrayList;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new FileListTask(this.this$0, this.$files, completion, 0);
            default:
                return new FileListTask(this.this$0, this.$files, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int i = this.label;
        if (i == 0) {
            return ((FileListTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
        return ((FileListTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        PermissionHelper permissionHelper;
        int i = this.label;
        if (i == 0) {
            FileOpenHelper.throwOnFailure(result);
            // The helper and its activity are cast without checks. A ViewBinding holding another
            // helper type throws ClassCastException.
            permissionHelper = (PermissionHelper) this.this$0.helper;
            FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) permissionHelper.activity;
            // Both search fields point at the same list, and the folder fields are nulled so only
            // search results remain.
            fileExplorerActivity.searchResults = fileExplorerActivity.searchResultsCopy = this.$files;
            fileExplorerActivity.files = null;
            fileExplorerActivity.currentFiles = null;
            SearchView searchView = fileExplorerActivity.searchView;
            String query = searchView.getQuery().toString();
            Object filterKey = permissionHelper.filterKey;
            // filterKey is cast to String, so a non-String key throws ClassCastException here.
            fileExplorerActivity.applySearch(query, (String) filterKey);
        } else {
            FileOpenHelper.throwOnFailure(result);
            permissionHelper = (PermissionHelper) this.this$0.helper;
            FileExplorerActivity fileExplorerActivity2 = (FileExplorerActivity) permissionHelper.activity;
            // The folder listing fills both fields, and the search fields are nulled.
            fileExplorerActivity2.files = this.$files;
            fileExplorerActivity2.currentFiles = this.$files;
            fileExplorerActivity2.searchResultsCopy = null;
            fileExplorerActivity2.searchResults = null;
            File file = fileExplorerActivity2.currentFolder;
            // The fallback runs only when a current folder is set, cannot be read, and produced an
            // empty listing.
            if (file != null && !file.canRead()) {
                ArrayList files = fileExplorerActivity2.files;
                if (files.isEmpty()) {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File currentFolder = fileExplorerActivity2.currentFolder;
                    // An unreadable Android/data folder still lists the app's own readable data folder
                    if (currentFolder.getAbsolutePath().equals(externalStorageDirectory.getAbsolutePath() + "/Android/data")) {
                        // For example, with current folder "<external storage>/Android/data", this
                        // is the child folder named after this app's package.
                        File ownDataFolder = new File(fileExplorerActivity2.currentFolder, fileExplorerActivity2.getPackageName());
                        if (ownDataFolder.exists() && ownDataFolder.canRead()) {
                            // A new one-entry list is built rather than changing the empty
                            // listing, and both folder fields point to it.
                            ArrayList ownDataOnly = new ArrayList();
                            ownDataOnly.add(new File(fileExplorerActivity2.currentFolder, fileExplorerActivity2.getPackageName()));
                            fileExplorerActivity2.files = ownDataOnly;
                            fileExplorerActivity2.currentFiles = ownDataOnly;
                        }
                    }
                }
            }
            // The query is applied after any fallback, so the search sees the replaced listing.
            SearchView searchView2 = fileExplorerActivity2.searchView;
            String query2 = searchView2.getQuery().toString();
            Object filterKey2 = permissionHelper.filterKey;
            fileExplorerActivity2.applySearch(query2, (String) filterKey2);
        }
        // Both labels return Unit. There is no null result here.
        return Unit.INSTANCE;
    }
}
