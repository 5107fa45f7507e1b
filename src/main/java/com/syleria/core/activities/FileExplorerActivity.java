/*
 * A file browser screen that lists either a plain file-system folder (currentFile) or a Storage
 * Access Framework folder (currentDocumentFile), and offers search, a hidden-files switch,
 * long-press options, selection mode, paste, APK install and archive extraction. Every listing
 * runs in FileLoadTask on the thread pool, which filters names with isListed, sorts folders before
 * files and caches APK icons, then calls updateFileList on the main thread to point the single
 * adapter at the new list. currentDocumentFile wins over currentFile wherever both are checked,
 * and a load that completes sets one of documentFiles or currentFiles and clears the other. The
 * storage buttons, the back key and the SD grant each change the current folder first and then
 * start a new load; going back passes the name of the folder just left so the list scrolls to it.
 */
package com.syleria.core.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.util.SpacingItemDecoration;
import selection.FileSelection;
import app.listeners.BaseActivity;
import app.listeners.DecompressController;
import app.listeners.FileExplorerCallbacks;
import app.listeners.FileExplorerCheckListener;
import app.listeners.FileExplorerMenuListener;
import app.listeners.InstallerTask;
import format.FileSizeFormatter;
import storage.StorageRoot;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Many fields are public, and the listener objects built in onCreate and in the static dialog
 * helpers are handed this activity.
 */
public class FileExplorerActivity extends BaseActivity {
    /**
     * Static, so it outlives this screen. Keyed by bare file name rather than path, so the first
     * icon stored for a name is reused for every later file with that name.
     */
    // Folder loads run on the thread pool and may write it at the same time.
    public static java.util.Map<String, Drawable> apkIconCache = new java.util.concurrent.ConcurrentHashMap<>();
    // Intent flags and the selection mode some callers read; no value is set.
    public static int FLAGS, selectedMode;

    private Toolbar toolbar;
    private TextView currentPathText, internalStorageButton, sdCardButton;
    private RecyclerView filesRecycler;
    public FileSelection adapter;
    private RelativeLayout loadingLayout;
    private LinearLayout sdPermissionsLayout;
    /**
     * When non-null, the SD card is browsed through a document tree, and this folder takes
     * priority over currentFile in doInBackground, onBackPressed and updateFileList.
     */
    public DocumentFile currentDocumentFile;
    /**
     * Filtered and sorted children of currentDocumentFile from the last load; a file-system load
     * sets it to null.
     */
    public ArrayList<DocumentFile> documentFiles;
    /**
     * Folder on the plain file system; it is used only while currentDocumentFile is null.
     */
    public File currentFile;
    /**
     * Filtered and sorted children of currentFile, the same list object as files; a document-tree
     * load sets both to null.
     */
    public ArrayList<File> currentFiles;
    // The list and the loading view under the names the coroutine steps use.
    public ArrayList<File> files;
    public RecyclerView rvFiles;
    public View rlLoading;
    // The SD cards (the storage volumes after internal storage).
    private ArrayList<StorageRoot> storages;
    // The adapter in its selection role (the same object as adapter).
    public FileSelection selection;
    public TextView tvEmptyDirectory, tvSelectedPath;
    public SearchView searchView;
    // Shown in the picker result: whether the chosen entry is on the SD card.
    public boolean sdcardSelected;
    /**
     * progressDialog holds the install confirmation from openApkFile; copyDialog is created once
     * by showCopyProgress and reused while it is non-null.
     */
    public Dialog progressDialog, copyDialog;
    /**
     * Cancelled from the cancel button of the copy dialog.
     */
    public Job copyTask;
    public boolean isCut;
    /**
     * When either clipboard list is non-null and selection mode is off, onSelectionChanged shows
     * the paste action.
     */
    public ArrayList<File> filesToPaste;
    public ArrayList<DocumentFile> documentsToPaste;
    // The folder shown now (File or DocumentFile), where paste writes.
    public Object pasteDestination;
    // Listener of the copy worker (progress, finish).
    public FileExplorerCallbacks pasteMode;
    // Decompress dialog: the options, the archive to extract, the picked path, its controller.
    public RadioButton firstOption, secondOption, thirdOption;
    public Object zipToDecompress;
    public String selectedPath;
    public Uri selectedUri;
    public DecompressController decompressController;
    public boolean actionToggled;
    public View firstActionView, secondActionView, thirdActionView;
    /**
     * Registered only when the toolbar is found; openZip launches it to pick an extraction path.
     */
    private ActivityResultLauncher<Intent> pathPicker;

    /**
     * Long-press dialog for one entry, offering delete, select and a send option. Nothing is shown
     * while the activity is finishing or the item is null. The send option is wired only for
     * entries that are not folders and stays visible only while the application's data socket is
     * connected; otherwise it is hidden.
     */
    private void showFileOptionsDialog(final Object item) {
        if (!isFinishing() && item != null) {
            // Stays false for an item that is neither a File nor a DocumentFile, which lets the
            // send option be offered.
            boolean directory = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_file_options, null, false);

            TextView deleteOption = view.findViewById(R.id.tv_delete);
            deleteOption.setOnClickListener(view12 -> deleteFile(item, view12));

            if (item instanceof File) {
                directory = ((File) item).isDirectory();
            } else if (item instanceof DocumentFile) {
                directory = ((DocumentFile) item).isDirectory();
            }

            // Selection mode starts from here, with this entry selected.
            view.findViewById(R.id.tv_select).setOnClickListener(view13 -> startSelection(item));

            TextView nsdOption = view.findViewById(R.id.tv_share_nsd);
            // Folders get no listener here, and the check below hides the option for them anyway.
            if (!directory) {
                nsdOption.setOnClickListener(view1 -> shareFile(item, view1));
            }

            java.net.Socket nsdConnection;
            // The label only changes when the device registry, its service info and the service
            // name are all present; otherwise the option keeps the layout's own text.
            if (!directory && (nsdConnection = (java.net.Socket) UptodownInstallerApplication.decompressController.dataSocket) != null && nsdConnection.isConnected()) {
                nsd.DeviceRegistry nsdHelper = UptodownInstallerApplication.deviceRegistry;
                if (nsdHelper != null) {
                    NsdServiceInfo serviceInfo = (NsdServiceInfo) nsdHelper.serviceInfo;
                    if (serviceInfo != null) {
                        String deviceSSID = serviceInfo.getServiceName();
                        if (deviceSSID != null) {
                            String deviceName = getNsdDeviceName(deviceSSID);
                            // The "%s%s" format joins the prefix string and the device name with
                            // no separator added.
                            nsdOption.setText(String.format("%s%s", getString(R.string.nsd_option_send_to), deviceName));
                        }
                    }
                }
            } else {
                nsdOption.setVisibility(View.GONE);
            }

            builder.setView(view);
            // Stored through setDialog so deleteFile, shareFile and startSelection can dismiss it
            // later.
            setDialog(builder.create());
            if (!isFinishing() && getDialog() != null) {
                getDialog().show();
            }
        }
    }

    /**
     * Reads the icon of an APK that is not installed. Setting sourceDir and publicSourceDir to the
     * archive path lets loadIcon take the icon from the archive itself. Returns null when the
     * archive cannot be parsed or any exception is thrown.
     */
    private Drawable getApkIcon(String path) {
        Drawable drawableAPK = null;
        try {
            PackageInfo packInfo = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packInfo != null) {
                ApplicationInfo appInfo = packInfo.applicationInfo;
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                drawableAPK = appInfo.loadIcon(getPackageManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawableAPK;
    }

    /**
     * Removes the entry from the shown list and redraws only when delete returns true; nothing is
     * read again from disk. The options dialog is dismissed either way. File.delete returns false
     * for a folder that still has contents, so such an entry stays in the list.
     */
    private void deleteFile(Object item, View view) {
        if (item instanceof File) {
            if (((File) item).delete()) {
                currentFiles.remove(item);
                updateFileList();
            }
        } else if (item instanceof DocumentFile) {
            if (((DocumentFile) item).delete()) {
                documentFiles.remove(item);
                updateFileList();
            }
        }

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * A File folder is skipped; a DocumentFile is sent without a folder check, since the dialog
     * wires this option only for entries that are not folders.
     */
    private void shareFile(Object item, View view) {
        if (item instanceof File) {
            File file = (File) item;
            if (!file.isDirectory()) {
                UptodownInstallerApplication.sendFile(file);
            }
        } else if (item instanceof DocumentFile) {
            UptodownInstallerApplication.sendDocumentFile((DocumentFile) item);
        }

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Order matters: the extras pick the starting folder, then the views and listeners are set up,
     * and only then does the permission check start the first load. The whole body sits in one
     * try, so any exception is printed and leaves the screen partly configured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer);

        try {
            // Get extras
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // "subdir" names a folder below internal storage, or below the SD card when
                // "subdir_sd" is true.
                if (extras.containsKey("subdir")) {
                    String subdir = extras.getString("subdir");
                    // "subdir_sd" only takes effect when at least one SD volume exists; otherwise
                    // subdir is resolved under internal storage.
                    sdcardSelected = extras.getBoolean("subdir_sd", false);
                    storages = sdCards(this);
                    if (subdir != null && sdcardSelected && storages.size() > 0) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            // On API 29+ the SD card is reached only through the tree URI granted
                            // earlier. findFile searches direct children by name, so subdir
                            // matches a single child name. With no grant or no match,
                            // currentDocumentFile stays null and the default folder below applies.
                            Uri sdUri = getSdCardTreeUri();
                            DocumentFile sdRoot = sdUri != null ? DocumentFile.fromTreeUri(this, sdUri) : null;
                            currentDocumentFile = sdRoot != null ? sdRoot.findFile(subdir) : null;
                        } else {
                            currentFile = new File(storages.get(0).getPath(), subdir);
                        }
                    } else if (subdir != null) {
                        currentFile = new File(Environment.getExternalStorageDirectory(), subdir);
                    }
                }
                // "directory" replaces any currentFile set from subdir, but a currentDocumentFile
                // found above still takes priority when listing.
                if (extras.containsKey("directory")) {
                    String dirPath = extras.getString("directory");
                    if (dirPath != null) {
                        File dir = new File(dirPath);
                        currentFile = dir;
                    }
                }
            }

            // Load toolbar
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.vector_left_arrow_angle));
                toolbar.setNavigationOnClickListener(this::onNavigateUpClick);
                toolbar.inflateMenu(R.menu.menu_file_explorer);
                FileExplorerMenuListener menuListener = new FileExplorerMenuListener(this);
                toolbar.setOnMenuItemClickListener(menuItem -> {
                    menuListener.onMenuItemClick(menuItem);
                    return true;
                });
                // The picker of the decompress dialog (this screen with "select_file" 1).
                pathPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), menuListener);
            }
            // One object serves as the search-box listener and as the listener of the copy worker.
            pasteMode = new FileExplorerCallbacks(this);
            searchView = findViewById(R.id.sv_file_explorer);
            searchView.setOnQueryTextListener(pasteMode);
            tvEmptyDirectory = findViewById(R.id.tv_empty_directory);
            CheckBox showHidden = findViewById(R.id.cb_show_hidden_files);
            if (showHidden != null) {
                // The checkbox starts from the same CoreSettings flag that doInBackground reads
                // when it filters names.
                showHidden.setChecked(getSharedPreferences("CoreSettings", 0).getBoolean("show_hidden_files", false));
                showHidden.setOnCheckedChangeListener(new FileExplorerCheckListener(this, 4));
            }

            currentPathText = findViewById(R.id.tv_current_path);
            currentPathText.setTypeface(UptodownInstallerApplication.regularTypeface);

            // Configure files recycler
            filesRecycler = findViewById(R.id.rv_files);
            // Aliases used by code that works with rvFiles and rlLoading; they point to the same
            // views.
            rvFiles = filesRecycler;
            filesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            filesRecycler.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.margin_generic_item_recyclerview)));
            filesRecycler.setItemAnimator(new DefaultItemAnimator());

            // Configure loading view
            loadingLayout = findViewById(R.id.rl_cargando_files);
            rlLoading = loadingLayout;
            // The empty listener makes the loading view clickable, so taps on it are consumed
            // instead of reaching views behind it.
            loadingLayout.setOnClickListener(v -> {

            });

            TextView loadingTextView = findViewById(R.id.tv_loading_file_explorer);
            loadingTextView.setTypeface(UptodownInstallerApplication.regularTypeface);

            // Configure storage buttons
            internalStorageButton = findViewById(R.id.tv_internal_storage);
            internalStorageButton.setTypeface(UptodownInstallerApplication.boldTypeface);
            internalStorageButton.setOnClickListener(this::onInternalStorageClick);

            sdCardButton = findViewById(R.id.tv_sd);
            sdCardButton.setTypeface(UptodownInstallerApplication.regularTypeface);
            sdCardButton.setOnClickListener(this::onSdCardClick);

            sdPermissionsLayout = findViewById(R.id.ll_sd_permissions_explanation);

            // Without permission nothing is listed here; onStoragePermissionGranted starts the
            // first load after the grant.
            if (hasStoragePermission()) {
                if (currentDocumentFile == null && currentFile == null) {
                    File defaultDir = Environment.getExternalStorageDirectory();
                    if (defaultDir != null) {
                        currentFile = defaultDir;
                    }
                }

                // A load starts only when some folder is set; on API 29+ with no SD grant,
                // currentFile already defaults to internal storage.
                if (currentDocumentFile != null || currentFile != null) {
                    new FileLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Check available storages
                storages = sdCards(this);
                // The internal/SD switcher appears only when sdCards returns at least one volume
                // beyond the first.
                if (storages.size() > 0) {
                    LinearLayout storagesLayout = findViewById(R.id.ll_available_storages);
                    storagesLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // We don't have storage permission, so we have to ask the user for permission
                requestStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNavigateUpClick(View view) {
        onBackPressed();
    }

    /**
     * Switches to internal storage. currentDocumentFile is cleared because it would otherwise
     * still take priority in the next load. The list is made visible again in case the SD prompt
     * hid it.
     */
    private void onInternalStorageClick(View view) {
        filesRecycler.setVisibility(View.VISIBLE);
        internalStorageButton.setTypeface(UptodownInstallerApplication.boldTypeface);
        sdCardButton.setTypeface(UptodownInstallerApplication.regularTypeface);
        File storagePath = Environment.getExternalStorageDirectory();
        if (storagePath != null) {
            sdcardSelected = false;
            currentDocumentFile = null;
            currentFile = storagePath;
            new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onRequestSdAccessClick(View view) {
        requestSdCardAccess();
    }

    /**
     * Does nothing beyond the typeface swap when there is no SD volume. On API 29+ the card is
     * listed through its granted tree URI; without a grant, the explanation appears and the list
     * is hidden until onSdAccessGranted. Below API 29 the volume path is read directly as a File.
     */
    private void onSdCardClick(View v) {
        sdCardButton.setTypeface(UptodownInstallerApplication.boldTypeface);
        internalStorageButton.setTypeface(UptodownInstallerApplication.regularTypeface);
        if (storages.size() > 0) {
            String sdPath = storages.get(0).getPath();
            if (sdPath != null) {
                sdcardSelected = true;
                if (Build.VERSION.SDK_INT >= 29) {
                    Uri sdUri = getSdCardTreeUri();
                    if (sdUri != null) {
                        currentDocumentFile = DocumentFile.fromTreeUri(this, sdUri);
                        new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // We don't have SD permission, so we have to ask the user to grant us access
                        sdPermissionsLayout.setVisibility(View.VISIBLE);
                        filesRecycler.setVisibility(View.GONE);
                        TextView grantAccess = sdPermissionsLayout.findViewById(R.id.tv_grant_access_sd);
                        grantAccess.setTypeface(UptodownInstallerApplication.regularTypeface);
                        grantAccess.setOnClickListener(this::onRequestSdAccessClick);
                    }
                } else {
                    currentDocumentFile = null;
                    currentFile = new File(sdPath);
                    new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Runs on the loader thread for every listed entry. The cache is keyed by bare name, and the
     * ".apk" test is case-sensitive, so "App.APK" is never cached. For document entries the path
     * passed in is the path part of the document URI, and nothing is cached when getApkIcon cannot
     * read an archive there.
     */
    private void cacheApkIcon(String path, String fileName) {
        if (fileName.endsWith(".apk") && !apkIconCache.containsKey(fileName)) {
            Drawable icon = getApkIcon(path);
            if (icon != null) {
                apkIconCache.put(fileName, icon);
            }
        }
    }

    /**
     * Must run on the main thread after a load. It records the shown folder as the paste target
     * and shows its path. The adapter is created once, with selection as the same object, and
     * later loads only swap its items.
     */
    public void updateFileList() {
        if (currentDocumentFile != null) {
            pasteDestination = currentDocumentFile;
            String currentPath = currentDocumentFile.getUri().toString();
            currentPathText.setText(currentPath);
            if (adapter != null) {
                adapter.setItems(documentFiles);
            } else {
                adapter = selection = new FileSelection(documentFiles, FileExplorerActivity.this);
                filesRecycler.setAdapter(adapter);
            }
        } else {
            pasteDestination = currentFile;
            String currentPath = currentFile.getPath();
            currentPathText.setText(currentPath);
            if (adapter != null) {
                adapter.setItems(currentFiles);
            } else {
                adapter = selection = new FileSelection(currentFiles, FileExplorerActivity.this);
                filesRecycler.setAdapter(adapter);
            }
        }
    }

    //AsyncTask to create a separate new thread and load all files and folders
    private static class FileLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so a pending load does not keep a closed screen alive; each step does
         * nothing once the activity has been collected.
         */
        private final WeakReference<FileExplorerActivity> activityRef;
        private String targetName;
        // Text of the search box; entries whose name does not contain it are left out.
        private String query;

        private FileLoadTask(FileExplorerActivity context) {
            activityRef = new WeakReference<>(context);
        }

        public FileLoadTask(FileExplorerActivity context, String targetName) {
            activityRef = new WeakReference<>(context);
            this.targetName = targetName;
        }

        /**
         * Shows the loading view before the background listing starts.
         */
        @Override
        protected void onPreExecute() {
            FileExplorerActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Fields of the activity are written here on the pool thread and read in onPostExecute on
         * the main thread. query and showHidden filter names before sorting, and icons are cached
         * as entries are accepted.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                FileExplorerActivity activity = activityRef.get();

                if (activity != null) {
                    // Dot-entries are listed only with the CoreSettings switch show_hidden_files.
                    boolean showHidden = activity.getSharedPreferences("CoreSettings", 0).getBoolean("show_hidden_files", false);
                    if (activity.currentDocumentFile != null) {
                        DocumentFile[] listed = activity.currentDocumentFile.listFiles();
                        ArrayList<DocumentFile> filtered = new ArrayList<>();
                        // Entries with a null name are skipped, so the null-name branches of the
                        // comparator below only guard.
                        for (DocumentFile _documentFile : listed) {
                            if (_documentFile.getName() == null || !isListed(_documentFile.getName(), showHidden, query)) {
                                continue;
                            }
                            filtered.add(_documentFile);
                            activity.cacheApkIcon(_documentFile.getUri().getPath(), _documentFile.getName());
                        }
                        activity.documentFiles = filtered;
                        activity.files = activity.currentFiles = null;
                        // Folders sort before files, and entries of the same kind sort by name
                        // ignoring case. For example, zip.apk, Music/ and apps/ come out as apps,
                        // Music, zip.apk.
                        java.util.Collections.sort(activity.documentFiles, (o1, o2) -> {
                            if (o1.getName() == null) {
                                return 1;
                            }
                            if (o2.getName() == null) {
                                return -1;
                            }
                            if (o1.isDirectory() && o2.isDirectory() || (!o1.isDirectory() && !o2.isDirectory())) {
                                return o1.getName().compareToIgnoreCase(o2.getName());
                            }
                            if (o1.isDirectory()) {
                                return -1;
                            }
                            if (o2.isDirectory()) {
                                return 1;
                            }
                            return 0;
                        });
                    } else if (activity.currentFile != null) {
                        // File.listFiles returns null for an unreadable folder or a non-folder.
                        // The loop then throws, the catch below prints it, and the lists from the
                        // previous load stay.
                        File[] listed = activity.currentFile.listFiles();
                        ArrayList<File> filteredFiles = new ArrayList<>();
                        for (File file : listed) {
                            if (!isListed(file.getName(), showHidden, query)) {
                                continue;
                            }
                            filteredFiles.add(file);
                            activity.cacheApkIcon(file.getPath(), file.getName());
                        }
                        // files and currentFiles name the same list, so sorting currentFiles also
                        // sorts files.
                        activity.files = activity.currentFiles = filteredFiles;
                        activity.documentFiles = null;
                        java.util.Collections.sort(activity.currentFiles, (o1, o2) -> {
                            if (o1.isDirectory() && o2.isDirectory() || (!o1.isDirectory() && !o2.isDirectory())) {
                                return o1.getName().compareToIgnoreCase(o2.getName());
                            }
                            if (o1.isDirectory()) {
                                return -1;
                            }
                            if (o2.isDirectory()) {
                                return 1;
                            }
                            return 0;
                        });
                    }
                }
            } catch (Exception | Error e) {
                // Errors as well as exceptions are only printed, so onPostExecute still runs and
                // hides the loading view.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FileExplorerActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.updateFileList();
                    if (targetName != null) {
                        activity.scrollToFile(targetName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
                if (activity.adapter != null && activity.adapter.getItemCount() > 0) {
                    activity.tvEmptyDirectory.setVisibility(View.GONE);
                } else {
                    // The current folder's canRead picks between the "empty" and "not readable"
                    // texts.
                    activity.updateEmptyView(activity.currentDocumentFile != null ? activity.currentDocumentFile.canRead() : activity.currentFile.canRead());
                }
            }
        }
    }

    /**
     * Finds the first entry whose name equals targetName ignoring case and scrolls to it; when
     * nothing matches, the list is not scrolled. For example, with [apps, Music, zip.apk] and
     * target "music", indexToScroll ends at 1.
     */
    private void scrollToFile(String targetName) {
        int indexToScroll = 0;

        if (documentFiles != null) {
            boolean found = false;
            for (DocumentFile documentFile : documentFiles) {
                if (documentFile.getName() == null || !documentFile.getName().equalsIgnoreCase(targetName)) {
                    indexToScroll++;
                } else {
                    found = true;
                    break;
                }
            }

            if (!found || indexToScroll >= documentFiles.size()) {
                return;
            }
        } else if (currentFiles != null) {
            boolean found = false;
            for (File currentFile : currentFiles) {
                if (!currentFile.getName().equalsIgnoreCase(targetName)) {
                    indexToScroll++;
                } else {
                    found = true;
                    break;
                }
            }

            if (!found || indexToScroll >= currentFiles.size()) {
                return;
            }
        } else {
            return;
        }

        filesRecycler.scrollToPosition(indexToScroll);
    }

    /**
     * A name is listed when it is not hidden (or hidden files are shown) and, with a query, when
     * it contains the query ignoring case.
     */
    static boolean isListed(String name, boolean showHidden, String query) {
        // Examples: ".nomedia" with showHidden false is dropped; "Report.pdf" with query "REP" is
        // kept, because both sides are lowercased before contains.
        if (!showHidden && name.startsWith(".")) {
            return false;
        }
        return query == null || query.isEmpty() || name.toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public void showSdPermissionsExplanation() {
        sdPermissionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * After the SD tree grant, the SD root is listed and the explanation is replaced by the list.
     * Nothing changes when no tree URI is stored.
     */
    @Override
    public void onSdAccessGranted() {
        Uri sdUri = getSdCardTreeUri();
        if (sdUri != null) {
            sdPermissionsLayout.setVisibility(View.GONE);
            filesRecycler.setVisibility(View.VISIBLE);
            currentDocumentFile = DocumentFile.fromTreeUri(this, sdUri);
            new FileLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onSdAccessDenied() {

    }

    @Override
    public void onSdAccessCancelled() {

    }

    /**
     * Shown when the granted tree is not the expected SD path.
     */
    @Override
    public void showWrongPathError() {
        String msgError = getString(R.string.sd_permission_wrong_path);
        showMessage(msgError);
    }

    /**
     * Goes up one level and passes the name of the folder just left, so that row is scrolled into
     * view. When getParentFile returns null, as at a tree root built by fromTreeUri, the screen
     * closes instead. For example, from /storage/emulated/0/Download the parent is loaded with
     * target "Download".
     */
    @Override
    public void onBackPressed() {
        boolean goBack = false;

        if (currentDocumentFile != null) {
            String previousFolderName = currentDocumentFile.getName();
            DocumentFile parentFolder = currentDocumentFile.getParentFile();
            if (parentFolder != null) {
                currentDocumentFile = parentFolder;
                goBack = true;
                new FileLoadTask(this, previousFolderName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (currentFile != null) {
            String previousFolderName = currentFile.getName();
            File parentFolder = currentFile.getParentFile();
            if (parentFolder == null) {
                return;
            }
            // On API 29+ the folders above the storage root can't be read: back there leaves.
            if (Build.VERSION.SDK_INT >= 29 && currentFile.equals(Environment.getExternalStorageDirectory())) {
                super.onBackPressed();
                return;
            }
            currentFile = parentFolder;
            // currentFile has already moved up at this point; when the parent cannot be listed,
            // goBack stays false and the screen closes.
            File[] parentFiles = currentFile.listFiles();
            if (parentFiles != null) {
                goBack = true;
                new FileLoadTask(this, previousFolderName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        if (!goBack) {
            super.onBackPressed();
        }
    }

    /**
     * The hardware menu key opens the toolbar overflow instead of the default menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.showOverflowMenu();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the data socket is not connected, the device registry is refreshed so the send option
     * in the long-press dialog can become available.
     */
    @Override
    protected void onResume() {
        super.onResume();
        java.net.Socket nsdConnection = (java.net.Socket) UptodownInstallerApplication.decompressController.dataSocket;
        if (nsdConnection != null && nsdConnection.isConnected()) {
            Log.d("nsd_fileExplorer", "socket is connected");
        } else {
            if (UptodownInstallerApplication.deviceRegistry != null) {
                UptodownInstallerApplication.deviceRegistry.refresh();
            }
        }
    }

    /**
     * The position is looked up in documentFiles first, matching the list the adapter shows;
     * positions out of range are ignored.
     */
    public void onItemLongClick(View v, int position) {
        Object item = null;
        if (documentFiles != null && position < documentFiles.size()) {
            item = documentFiles.get(position);
        } else if (currentFiles != null && position < currentFiles.size()) {
            item = currentFiles.get(position);
        }

        if (item != null) {
            showFileOptionsDialog(item);
        }
    }

    /**
     * Closes the options dialog, turns on selection mode with this entry toggled, and redraws the
     * toolbar for the selection count.
     */
    private void startSelection(Object item) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        int position = currentFiles != null ? currentFiles.indexOf(item) : documentFiles.indexOf(item);
        selection.setActive(true);
        selection.toggle(position);
        onSelectionChanged(this);
    }

    /**
     * Every overload ends in loadFiles(query, scrollTo); this one lists the whole folder with no
     * filter and no scroll target.
     */
    public void loadFiles() {
        loadFiles((String) null);
    }

    /**
     * After opening another folder the search text is not applied.
     */
    public void loadFiles(boolean folderChanged) {
        // Otherwise the current search text is reused, so a refresh keeps the filter.
        loadFiles(folderChanged ? null : searchView.getQuery().toString(), null);
    }

    /**
     * The same load serves both kinds of folder, because FileLoadTask checks currentDocumentFile
     * itself.
     */
    public void loadDocumentFiles() {
        loadFiles();
    }

    /**
     * The search box: the folder listed again with the entries whose name contains query.
     */
    public void showMessageDialog(String query, String scrollTo) {
        loadFiles(query, scrollTo);
    }

    public void loadFiles(String query) {
        loadFiles(query, null);
    }

    /**
     * Lists the current folder in the background, keeping the names that contain query, and
     * scrolls to scrollTo afterwards.
     */
    public void loadFiles(String query, String scrollTo) {
        // query is set before execute because doInBackground reads it on the pool thread.
        FileLoadTask task = new FileLoadTask(this, scrollTo);
        task.query = query;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the storage volumes again; the internal/SD switcher shows when there is an SD card.
     */
    public void loadStorageRoots() {
        // Refreshes the SD list used by onSdCardClick and shows or hides the switcher to match.
        storages = sdCards(this);
        findViewById(R.id.ll_available_storages).setVisibility(storages.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the first storage root, the one treated as internal storage. The copy into an
     * ArrayList is needed because the list from Arrays.asList does not support remove. For
     * example, [internal, sd] becomes [sd], and [internal] becomes [].
     */
    private static ArrayList<StorageRoot> sdCards(android.content.Context context) {
        ArrayList<StorageRoot> roots = new ArrayList<>(Arrays.asList(FileSizeFormatter.getStorageRoots(context)));
        if (!roots.isEmpty()) {
            roots.remove(0);
        }
        return roots;
    }

    /**
     * Shown when a load leaves the adapter empty; canRead decides which of the two texts appears.
     */
    public void updateEmptyView(boolean canRead) {
        tvEmptyDirectory.setText(canRead ? R.string.core_empty_directory : R.string.core_directory_not_readable);
        tvEmptyDirectory.setVisibility(View.VISIBLE);
    }

    /**
     * Selection mode shows the count in the title and the actions on the selection; otherwise
     * the folder actions.
     */
    public static void onSelectionChanged(FileExplorerActivity activity) {
        // Selection mode hides create and paste and shows delete, compress, copy and cut. Paste
        // shows only outside selection mode when a clipboard list is set. For example, with three
        // entries selected the title is core_x_selected formatted with 3.
        boolean active = activity.selection != null && activity.selection.active;
        activity.toolbar.setTitle(active ? activity.getString(R.string.core_x_selected, activity.selection.getSelected().size()) : activity.getString(R.string.file_explorer_title));
        android.view.Menu menu = activity.toolbar.getMenu();
        menu.findItem(R.id.action_delete).setVisible(active);
        menu.findItem(R.id.action_compress).setVisible(active);
        menu.findItem(R.id.action_copy).setVisible(active);
        menu.findItem(R.id.action_cut).setVisible(active);
        menu.findItem(R.id.action_create).setVisible(!active);
        menu.findItem(R.id.action_paste).setVisible(!active && (activity.filesToPaste != null || activity.documentsToPaste != null));
    }

    /**
     * Permission granted after the request in onCreate: internal storage is listed.
     */
    @Override
    public void onStoragePermissionGranted() {
        // Falls back to internal storage only when onCreate set no folder from its extras.
        if (currentDocumentFile == null && currentFile == null) {
            currentFile = Environment.getExternalStorageDirectory();
        }
        loadFiles();
    }

    /**
     * Refreshes while keeping the current search text.
     */
    @Override
    public void refreshList() {
        loadFiles(false);
    }

    /**
     * Redraws the toolbar for the selection state, then every row so selection marks update.
     */
    public void updateView() {
        onSelectionChanged(this);
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        selection.clear();
        updateView();
    }

    /**
     * Enables or disables every toolbar menu item and the list together; showCopyProgress disables
     * them when the copy dialog first opens.
     */
    public void setControlsEnabled(boolean enabled) {
        android.view.Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(enabled);
        }
        filesRecycler.setEnabled(enabled);
    }

    public void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(R.string.core_no_app_to_open));
        }
    }

    /**
     * Asks before installing: accept hands the item to the installer (ActionClickListener 2).
     */
    public static void openApkFile(FileExplorerActivity activity, Object item, String name) {
        // The cancel listener reads progressDialog when clicked, and it is set just below before
        // the dialog is shown.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_accept_cancel, null, false);
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(activity.getString(R.string.core_install_x, name));
        TextView accept = view.findViewById(R.id.tv_accept_option);
        accept.setText(R.string.option_button_install);
        accept.setOnClickListener(new app.listeners.ActionClickListener(item, 2, activity));
        TextView cancel = view.findViewById(R.id.tv_cancel_option);
        cancel.setText(R.string.option_button_cancel);
        cancel.setOnClickListener(v -> activity.progressDialog.dismiss());
        activity.progressDialog = new AlertDialog.Builder(activity).setView(view).create();
        activity.progressDialog.show();
    }

    /**
     * The decompress dialog: extract here, into a new folder, or into a path from the picker.
     */
    public static void openZip(FileExplorerActivity activity, Object item) {
        // Clears the target and picked path of any earlier extraction so a previous choice does
        // not carry over.
        activity.zipToDecompress = item;
        activity.selectedPath = null;
        activity.selectedUri = null;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_decompress, null, false);
        activity.firstOption = view.findViewById(R.id.rb_decompress_here);
        activity.secondOption = view.findViewById(R.id.rb_decompress_new_folder);
        activity.thirdOption = view.findViewById(R.id.rb_decompress_other_path);
        activity.tvSelectedPath = view.findViewById(R.id.tv_selected_path);
        activity.thirdOption.setOnCheckedChangeListener(new FileExplorerCheckListener(activity, 3));
        activity.tvSelectedPath.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FileExplorerActivity.class);
            intent.putExtra("select_file", 1);
            activity.pathPicker.launch(intent);
        });
        TextView status = view.findViewById(R.id.tv_decompress_status);
        TextView accept = view.findViewById(R.id.tv_accept_decompress);
        TextView cancel = view.findViewById(R.id.tv_cancel_decompress);
        activity.decompressController = new DecompressController(status, activity, view, (ProgressBar) view.findViewById(R.id.pb_decompress), accept, cancel);
        // Accept starts InstallerTask as a coroutine in the activity's lifecycle scope, so it is
        // cancelled if the activity is destroyed.
        accept.setOnClickListener(v -> BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InstallerTask(activity, null, 0)));
        // Cancel closes the dialog and lists the folder again, keeping the search text.
        cancel.setOnClickListener(v -> {
            activity.dialog.dismiss();
            activity.loadFiles(false);
        });
        // Not cancelable, so only the accept and cancel buttons close it.
        activity.dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        activity.dialog.show();
    }

    /**
     * Copy progress: the entry's name and "i of n" with the total size; the dialog is made on the
     * first call and its cancel button stops the copy.
     */
    public static void showCopyProgress(FileExplorerActivity activity, String name, int current, int total, long size) {
        // The first call builds the dialog and disables the controls; later calls only update the
        // three texts. For example, current 2 and total 5 fill core_x_of_y with 2 and 5, and size
        // is shown through formatSize.
        if (activity.copyDialog == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_copying, null, false);
            // Cancel stops the copy job when one is set, then always tells the copy listener.
            view.findViewById(R.id.tv_cancel_dialog_copying).setOnClickListener(v -> {
                if (activity.copyTask != null) {
                    activity.copyTask.cancel(null);
                }
                activity.pasteMode.onCopyCancelled();
            });
            activity.copyDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
            activity.copyDialog.show();
            activity.setControlsEnabled(false);
        }
        ((TextView) activity.copyDialog.findViewById(R.id.tv_files_dialog_copying)).setText(name);
        ((TextView) activity.copyDialog.findViewById(R.id.tv_count_dialog_copying)).setText(activity.getString(R.string.core_x_of_y, current, total));
        ((TextView) activity.copyDialog.findViewById(R.id.tv_size_dialog_copying)).setText(FileSizeFormatter.formatSize(size, activity));
    }
}
