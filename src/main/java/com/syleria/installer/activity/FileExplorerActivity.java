package com.syleria.installer.activity;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.adapter.FileAdapter;
import com.syleria.installer.listener.FileItemListener;
import com.syleria.installer.model.StorageInfo;
import com.syleria.installer.nsd.NsdConnection;
import com.syleria.installer.nsd.NsdHelper;
import com.syleria.installer.util.ApkChecker;
import com.syleria.installer.util.SpacingItemDecoration;
import com.syleria.installer.util.StorageFinder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Browses a folder through one of two state pairs: currentDocumentFile/documentFiles on API 29 and
 * up, currentFile/currentFiles below. Click, long-click and scroll handling try documentFiles
 * first, so once it is non-null the File pair is ignored.
 */
public class FileExplorerActivity extends BaseActivity implements FileItemListener {
    /**
     * Static, so it outlives this screen. Keyed by bare file name rather than path, so the first
     * icon stored for a name is reused for every later file with that name.
     */
    public static HashMap<String, Drawable> apkIconCache = new HashMap<>();

    private Toolbar toolbar;
    private TextView currentPathText, internalStorageButton, sdCardButton;
    private RecyclerView filesRecycler;
    private FileAdapter fileAdapter;
    private RelativeLayout loadingLayout;
    private LinearLayout sdPermissionsLayout;
    private DocumentFile currentDocumentFile;
    private DocumentFile[] documentFiles;
    private File currentFile;
    private File[] currentFiles;
    private ArrayList<StorageInfo> storages;

    private void showFileOptionsDialog(final Object item) {
        if (!isFinishing() && item != null) {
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

            TextView nsdOption = view.findViewById(R.id.tv_share_nsd);
            // Folders get no send action; the option is hidden further down.
            if (!directory) {
                nsdOption.setOnClickListener(view1 -> shareFile(item, view1));
            }

            NsdConnection nsdConnection;
            // Sending is offered only for files and only while the connection is up. The label
            // adds a name derived from the service name.
            if (!directory && (nsdConnection = UptodownInstallerApplication.nsdConnection) != null && nsdConnection.isConnected()) {
                NsdHelper nsdHelper = UptodownInstallerApplication.nsdHelper;
                if (nsdHelper != null) {
                    NsdServiceInfo serviceInfo = nsdHelper.getServiceInfo();
                    if (serviceInfo != null) {
                        String deviceSSID = serviceInfo.getServiceName();
                        if (deviceSSID != null) {
                            String deviceName = getNsdDeviceName(deviceSSID);
                            nsdOption.setText(String.format("%s%s", getString(R.string.nsd_option_send_to), deviceName));
                        }
                    }
                }
            } else {
                nsdOption.setVisibility(View.GONE);
            }

            builder.setView(view);
            // Kept through setDialog so that deleteFile and shareFile can dismiss it.
            setDialog(builder.create());
            // Checked again because the activity may have started finishing while the dialog was
            // being built.
            if (!isFinishing() && getDialog() != null) {
                getDialog().show();
            }
        }
    }

    private Drawable getApkIcon(String path) {
        Drawable drawableAPK = null;
        try {
            // getPackageArchiveInfo leaves the source directories unset, and loadIcon reads
            // resources from them. Both must point at the archive before the icon can load.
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

        // Null when the archive cannot be parsed or anything throws; callers then cache nothing.
        return drawableAPK;
    }

    private void deleteFile(Object item, View view) {
        if (item instanceof File) {
            if (((File) item).delete()) {
                // Re-lists only after a successful delete. The dialog is dismissed either way.
                currentFiles = currentFile.listFiles();
                updateFileList();
            }
        } else if (item instanceof DocumentFile) {
            if (((DocumentFile) item).delete()) {
                documentFiles = currentDocumentFile.listFiles();
                updateFileList();
            }
        }

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    private void shareFile(Object item, View view) {
        if (item instanceof File) {
            File file = (File) item;
            // Repeats the folder check, since only the File branch guards against folders here.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer);

        try {
            // Get extras
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("directory")) {
                    String dirPath = extras.getString("directory");
                    if (dirPath != null) {
                        File dir = new File(dirPath);
                        // The same SDK split as the rest of the class: DocumentFile wrapper from
                        // 29, raw File below.
                        if (Build.VERSION.SDK_INT >= 29) {
                            currentDocumentFile = DocumentFile.fromFile(dir);
                        } else {
                            currentFile = dir;
                        }
                    }
                }
            }

            // Load toolbar
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.vector_left_arrow_angle));
                toolbar.setNavigationOnClickListener(this::onNavigateUpClick);
                toolbar.setOnMenuItemClickListener(menuItem -> true);
            }

            currentPathText = findViewById(R.id.tv_current_path);
            currentPathText.setTypeface(UptodownInstallerApplication.regularTypeface);

            // Configure files recycler
            filesRecycler = findViewById(R.id.rv_files);
            filesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            filesRecycler.h(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.margin_generic_item_recyclerview)));
            filesRecycler.setItemAnimator(new DefaultItemAnimator());

            // Configure loading view
            loadingLayout = findViewById(R.id.rl_cargando_files);
            // An empty listener makes the loading overlay take taps, so the list underneath cannot
            // be clicked while loading.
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

            // Nothing is listed until storage permission is held; the default folder is the
            // external storage root.
            if (hasStoragePermission()) {
                if (currentDocumentFile == null && currentFile == null) {
                    File defaultDir = Environment.getExternalStorageDirectory();
                    if (defaultDir != null) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            currentDocumentFile = DocumentFile.fromFile(defaultDir);
                        } else {
                            currentFile = defaultDir;
                        }
                    }
                }

                if (currentDocumentFile != null || currentFile != null) {
                    new FileLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Check available storages
                StorageFinder storageFinder = new StorageFinder();
                storages = storageFinder.getAvailableStorages(this);
                // The internal/SD switcher is shown only when at least one extra storage was
                // found.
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

    private void onInternalStorageClick(View view) {
        // Brings the list back in case the SD explanation had hidden it.
        filesRecycler.setVisibility(View.VISIBLE);
        internalStorageButton.setTypeface(UptodownInstallerApplication.boldTypeface);
        sdCardButton.setTypeface(UptodownInstallerApplication.regularTypeface);
        File storagePath = Environment.getExternalStorageDirectory();
        if (storagePath != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                currentDocumentFile = DocumentFile.fromFile(storagePath);
            } else {
                currentFile = storagePath;
            }
            new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onRequestSdAccessClick(View view) {
        requestSdCardAccess();
    }

    private void onSdCardClick(View v) {
        sdCardButton.setTypeface(UptodownInstallerApplication.boldTypeface);
        internalStorageButton.setTypeface(UptodownInstallerApplication.regularTypeface);
        if (storages.size() > 0) {
            // The first entry found is treated as the SD card.
            String sdPath = storages.get(0).getPath();
            if (sdPath != null) {
                if (Build.VERSION.SDK_INT >= 29) {
                    // On API 29 and up the card is read only through a granted tree Uri. Without
                    // one, the list is hidden and the access explanation is shown.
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
                    currentFile = new File(sdPath);
                    new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    private void cacheApkIcon(String path, String fileName) {
        // Matches the lowercase ".apk" suffix only, and decodes each name at most once.
        if (fileName.endsWith(".apk") && !apkIconCache.containsKey(fileName)) {
            Drawable icon = getApkIcon(path);
            if (icon != null) {
                apkIconCache.put(fileName, icon);
            }
        }
    }

    /**
     * Branches on the SDK level, not on which field is set. On API 29 and up currentDocumentFile
     * must already be non-null. The adapter is created once and then only given new arrays.
     */
    private void updateFileList() {
        if (Build.VERSION.SDK_INT >= 29) {
            String currentPath = currentDocumentFile.getUri().toString();
            currentPathText.setText(currentPath);
            if (fileAdapter != null) {
                fileAdapter.setDocumentFiles(documentFiles);
            } else {
                fileAdapter = new FileAdapter(documentFiles, FileExplorerActivity.this);
                filesRecycler.setAdapter(fileAdapter);
            }
        } else {
            String currentPath = currentFile.getPath();
            currentPathText.setText(currentPath);
            if (fileAdapter != null) {
                fileAdapter.setFiles(currentFiles);
            } else {
                fileAdapter = new FileAdapter(currentFiles, FileExplorerActivity.this);
                filesRecycler.setAdapter(fileAdapter);
            }
        }
    }

    //AsyncTask to create a separate new thread and load all files and folders
    private static class FileLoadTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<FileExplorerActivity> activityRef;
        /**
         * Name of the folder just left. It is set only when going up, so the list can scroll back
         * to it.
         */
        private String targetName;

        private FileLoadTask(FileExplorerActivity context) {
            activityRef = new WeakReference<>(context);
        }

        public FileLoadTask(FileExplorerActivity context, String targetName) {
            activityRef = new WeakReference<>(context);
            this.targetName = targetName;
        }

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
         * Runs off the main thread and writes the activity's arrays directly; onPostExecute reads
         * them back on the main thread. The catch also takes Error, so a failure part-way leaves
         * the arrays as last assigned.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Weak reference: if the activity is gone, nothing is loaded.
                FileExplorerActivity activity = activityRef.get();

                if (activity != null) {
                    if (activity.currentDocumentFile != null) {
                        activity.documentFiles = activity.currentDocumentFile.listFiles();
                        ArrayList<DocumentFile> filtered = new ArrayList<>();
                        for (DocumentFile _documentFile : activity.documentFiles) {
                            // Hidden dot-entries and nameless ones are dropped, and APK icons are
                            // cached only for entries that are kept.
                            if (_documentFile.getName() == null || _documentFile.getName().startsWith(".")) {
                                continue;
                            }
                            filtered.add(_documentFile);
                            activity.cacheApkIcon(_documentFile.getUri().getPath(), _documentFile.getName());
                        }
                        activity.documentFiles = filtered.toArray(new DocumentFile[0]);
                        // Sort order: entries without a name go last, folders before files, then
                        // names compared ignoring case. For example "b.apk", "A", "a.txt", "C"
                        // become "A", "C", "a.txt", "b.apk".
                        java.util.Arrays.sort(activity.documentFiles, (o1, o2) -> {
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
                        activity.currentFiles = activity.currentFile.listFiles();
                        ArrayList<File> filteredFiles = new ArrayList<>();
                        for (File file : activity.currentFiles) {
                            if (file.getName().startsWith(".")) {
                                continue;
                            }
                            filteredFiles.add(file);
                            activity.cacheApkIcon(file.getPath(), file.getName());
                        }
                        activity.currentFiles = filteredFiles.toArray(new File[0]);
                        java.util.Arrays.sort(activity.currentFiles, (o1, o2) -> {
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
                    // Scrolling happens only after returning from a subfolder.
                    if (targetName != null) {
                        activity.scrollToFile(targetName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds the target by case-insensitive name and scrolls to its position. For example, target
     * "C" in A, B, c gives index 2. When there is no match, or neither array is loaded, it does
     * not scroll.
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

            if (!found || indexToScroll >= documentFiles.length) {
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

            if (!found || indexToScroll >= currentFiles.length) {
                return;
            }
        } else {
            return;
        }

        filesRecycler.i1(indexToScroll);
    }

    @Override
    public void showSdPermissionsExplanation() {
        sdPermissionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Once access is granted, the SD tree becomes the current folder and is loaded.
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

    @Override
    public void showWrongPathError() {
        String msgError = getString(R.string.sd_permission_wrong_path);
        showMessage(msgError);
    }

    /**
     * Going up reloads the parent and passes the folder being left, so the list scrolls back to
     * it. For a tree Uri, getParentFile is null at the granted root, and back then leaves the
     * screen.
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
            // At the filesystem root there is no parent, and back is consumed without leaving the
            // screen.
            if (parentFolder == null) {
                return;
            }
            currentFile = parentFolder;
            currentFiles = currentFile.listFiles();
            // A parent that cannot be listed gives null. Back then leaves the screen instead of
            // loading it.
            if (currentFiles != null) {
                goBack = true;
                new FileLoadTask(this, previousFolderName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        if (!goBack) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and not passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.N();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connected socket, service discovery is started again on every resume.
        if (UptodownInstallerApplication.nsdConnection != null && UptodownInstallerApplication.nsdConnection.isConnected()) {
            Log.d("nsd_fileExplorer", "socket is connected");
        } else {
            if (UptodownInstallerApplication.nsdHelper != null) {
                UptodownInstallerApplication.nsdHelper.discoverServices();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = null;
        // documentFiles wins when set. The bounds check skips positions left over from a list that
        // has since been replaced.
        if (documentFiles != null && position < documentFiles.length) {
            if (documentFiles[position].isDirectory()) {
                currentDocumentFile = documentFiles[position];
                new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (documentFiles[position].getName() != null) {
                ApkChecker apkChecker = new ApkChecker();
                boolean isApk = apkChecker.isApkFile(documentFiles[position].getName());
                if (isApk) {
                    intent = new Intent(getApplicationContext(), InstallerActivity.class);
                    // Document entries reach the installer as a Uri under "uri"; plain files go as
                    // an absolute path under "realPath".
                    intent.putExtra("uri", documentFiles[position].getUri());
                }
            }
        } else if (currentFiles != null && position < currentFiles.length) {
            if (currentFiles[position].isDirectory()) {
                currentFile = currentFiles[position];
                new FileLoadTask(FileExplorerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ApkChecker apkChecker = new ApkChecker();
                boolean isApk = apkChecker.isApkFile(currentFiles[position].getName());
                if (isApk) {
                    intent = new Intent(getApplicationContext(), InstallerActivity.class);
                    intent.putExtra("realPath", currentFiles[position].getAbsolutePath());
                }
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        Object item = null;
        if (documentFiles != null && position < documentFiles.length) {
            item = documentFiles[position];
        } else if (currentFiles != null && position < currentFiles.length) {
            item = currentFiles[position];
        }

        if (item != null) {
            showFileOptionsDialog(item);
        }
    }
}
