package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.activity.SupportedFilesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import a5.Continuation;
import a5.CoroutineContext;
import a5.EmptyCoroutineContext;
import app.adapter.FileListAdapter;
import app.backup2.BackupProgressReporter;
import app.explorer.FileSelection;
import app.helpers.PermissionHelper;
import app.helpers.StoragePaths;
import app.models.BackupResult;
import app.network.DeviceRegistry;
import app.backup.BackgroundWorkCoroutine;
import app.tasks.BackupTask;
import app.backup.PasteTask;
import app.workers.DeferredAwaitTask;
import c5.SuspendLambda;
import k5.Function2;
import l5.Intrinsics;
import t5.CoroutineScope;
import t5.CoroutineStart;
import t5.Dispatchers;
import t5.Job;
import w4.Unit;
import y0.DocumentFile;

/**
 * Suspend lambda that runs one of several UI or background tasks, selected by {@code mode}.
 */
public final class CoroutineTask extends SuspendLambda implements Function2 {
    /**
     * Chooses the branch in invoke, k and invokeSuspend. The meaning of receiver and argument
     * depends on it, and each branch casts them to its own types, so a wrong pairing fails with
     * ClassCastException.
     */
    public final int mode;
    public final Object argument;
    public Object receiver;

    /**
     * Mode 16. The receiver stays null until k sets it to the scope.
     */
    public CoroutineTask(Function2 function2, Continuation continuation) {
        super(2, continuation);
        this.mode = 16;
        this.argument = (SuspendLambda) function2;
    }

    public CoroutineTask(Object receiver, Object argument, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Same fields as the constructor above, with the String first. Mode 15 and the default branch
     * are built through this one.
     */
    public CoroutineTask(String argument, Object receiver, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.argument = argument;
        this.receiver = receiver;
    }

    /**
     * Mode 5. The receiver stays null until k sets it to the scope.
     */
    public CoroutineTask(androidx.lifecycle.o_2 lifecycleScope, Continuation continuation) {
        super(2, continuation);
        this.mode = 5;
        this.argument = lifecycleScope;
    }

    /**
     * Every mode builds a fresh copy through k and runs it once with Unit. Modes 6, 7, 10, 11 and
     * 16 pass on what invokeSuspend returned, which is null for 6, 7, 10 and 11 when their
     * listener is missing. The other modes always return Unit.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.mode) {
            case 0:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 1:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 2:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 3:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 4:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 5:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 6:
                return ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 7:
                return ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 8:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 9:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 10:
                return ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 11:
                return ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 12:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 13:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 14:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 15:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
            case 16:
                return ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            default:
                ((CoroutineTask) k((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.a);
                return Unit.a;
        }
    }

    @Override
    public final Continuation k(Continuation continuation, Object value) {
        switch (this.mode) {
            case 0:
                return new CoroutineTask((BackupActivityBase) this.receiver, (String) this.argument, continuation, 0);
            case 1:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (String) this.argument, continuation, 1);
            case 2:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (l5.l_2) this.argument, continuation, 2);
            case 3:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (EditText) this.argument, continuation, 3);
            case 4:
                return new CoroutineTask((InstallerActivity) this.receiver, (l5.l_2) this.argument, continuation, 4);
            case 5: {
                CoroutineTask coroutineTask = new CoroutineTask((androidx.lifecycle.o_2) this.argument, continuation);
                coroutineTask.receiver = value;
                return coroutineTask;
            }
            case 6:
                return new CoroutineTask((BackupTask) this.receiver, (ArrayList) this.argument, continuation, 6);
            case 7:
                return new CoroutineTask((BackupTask) this.receiver, (String) this.argument, continuation, 7);
            case 8:
                return new CoroutineTask((Context) this.receiver, (String) this.argument, continuation, 8);
            case 9:
                return new CoroutineTask((FileInputStream) this.receiver, (FileOutputStream) this.argument, continuation, 9);
            case 10:
                return new CoroutineTask((InstallerListener) this.receiver, (String) this.argument, continuation, 10);
            case 11:
                return new CoroutineTask((PermissionHelper) this.receiver, (File) this.argument, continuation, 11);
            case 12:
                return new CoroutineTask((DecompressDialogViews) this.receiver, (File) this.argument, continuation, 12);
            case 13:
                return new CoroutineTask((DecompressDialogViews) this.receiver, (DocumentFile) this.argument, continuation, 13);
            case 14:
                return new CoroutineTask((SupportedFilesActivity) this.receiver, (l5.l_2) this.argument, continuation, 14);
            case 15:
                return new CoroutineTask((String) this.argument, (InstallerActivity) this.receiver, continuation, 15);
            case 16: {
                CoroutineTask coroutineTask = new CoroutineTask((Function2) (SuspendLambda) this.argument, continuation);
                coroutineTask.receiver = value;
                return coroutineTask;
            }
            default:
                return new CoroutineTask((String) this.argument, (String) this.receiver, continuation, 17);
        }
    }

    @Override
    public final Object invokeSuspend(Object previousResult) {
        try {
            int mode = this.mode;
            Object result = null;
            Unit unit = Unit.a;
            Object arg = this.argument;
            int position = 0;
            switch (mode) {
                case 0: {
                    u1.h_2.p(previousResult);
                    BackupActivityBase backupActivityBase = (BackupActivityBase) this.receiver;
                    View inflate = backupActivityBase.getLayoutInflater().inflate(R.layout.uptodown_toast, null, false);
                    View findViewById = inflate.findViewById(R.id.tv_text_uptodown_toast);
                    String str = (String) arg;
                    TextView textView = (TextView) findViewById;
                    textView.setTypeface(UptodownInstallerApplication.textTypeface);
                    textView.setText(str);
                    Toast toast = new Toast(backupActivityBase);
                    // Duration 1 is Toast.LENGTH_LONG. Gravity 81 is BOTTOM (80) |
                    // CENTER_HORIZONTAL (1), so the toast sits centred 100 px above the bottom
                    // edge.
                    toast.setDuration(1);
                    toast.setGravity(81, 0, 100);
                    toast.setView(inflate);
                    toast.show();
                    return unit;
                }
                case 1: {
                    u1.h_2.p(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    View view = fileExplorerActivity.rlLoading;
                    if (view == null) {
                        // If Intrinsics.d returns, "throw null" still throws a
                        // NullPointerException, so a missing view always ends the task.
                        Intrinsics.d("rlLoading");
                        throw null;
                    }
                    // 8 is View.GONE.
                    view.setVisibility(8);
                    String str = (String) arg;
                    // position counts the entries before the first match. It stays 0 when the name
                    // is null or both lists are null, and equals the list size when nothing
                    // matches. The document list is used whenever it is non-null, even if files is
                    // also set.
                    if (str != null) {
                        ArrayList<DocumentFile> documentFiles = fileExplorerActivity.documentFiles;
                        if (documentFiles != null) {
                            Iterator<DocumentFile> it = documentFiles.iterator();
                            while (it.hasNext()) {
                                DocumentFile documentFile = it.next();
                                // A document with no name never matches but is still counted.
                                if (documentFile.i() != null && r5.m_2.a0(documentFile.i(), str, true)) {
                                    break;
                                }
                                position++;
                            }
                        } else {
                            ArrayList<File> files = fileExplorerActivity.files;
                            if (files != null) {
                                Iterator<File> it = files.iterator();
                                while (it.hasNext()) {
                                    File next = it.next();
                                    if (r5.m_2.a0(next.getName(), str, true)) {
                                        break;
                                    }
                                    position++;
                                }
                            }
                        }
                    }
                    RecyclerView recyclerView = fileExplorerActivity.rvFiles;
                    if (recyclerView == null) {
                        Intrinsics.d("rvFiles");
                        throw null;
                    }
                    recyclerView.h0(position);
                    FileSelection fileSelection = fileExplorerActivity.adapter;
                    // The current document wins over the current directory. If both are null, the
                    // empty view is left as it was.
                    if (fileSelection.a() == 0) {
                        DocumentFile currentDocument = fileExplorerActivity.currentDocument;
                        if (currentDocument != null) {
                            fileExplorerActivity.updateEmptyView(currentDocument.a());
                        } else {
                            File file = fileExplorerActivity.currentDirectory;
                            if (file != null) {
                                fileExplorerActivity.updateEmptyView(file.canRead());
                            }
                        }
                    } else {
                        View emptyView = fileExplorerActivity.tvEmptyDirectory;
                        if (emptyView == null) {
                            Intrinsics.d("tvEmptyDirectory");
                            throw null;
                        }
                        emptyView.setVisibility(8);
                    }
                    return unit;
                }
                case 2: {
                    u1.h_2.p(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    FileSelection fileSelection = fileExplorerActivity.adapter;
                    fileSelection.setSelectionMode(false);
                    View view = fileExplorerActivity.rlLoading;
                    if (view == null) {
                        Intrinsics.d("rlLoading");
                        throw null;
                    }
                    view.setVisibility(8);
                    // The g field of the argument is shown as a decimal string inside
                    // core_files_deleted.
                    l5.l_2 deletedCount = (l5.l_2) arg;
                    fileExplorerActivity.showToast(fileExplorerActivity.getString(R.string.core_files_deleted, String.valueOf(deletedCount.g)));
                    fileExplorerActivity.clearSelection();
                    // Selection is cleared before the reload, so the reloaded list starts with
                    // nothing selected.
                    fileExplorerActivity.loadFiles(null);
                    return unit;
                }
                case 3: {
                    u1.h_2.p(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    // The text is turned into a String here, so FileNameTask receives that value
                    // and not the EditText.
                    String text = ((EditText) arg).getText().toString();
                    int selectedMode = FileExplorerActivity.selectedMode;
                    l5.k_2 ref = new l5.k_2();
                    a6.e_2 defaultDispatcher = Dispatchers.a;
                    t5.v_2.o(t5.v_2.b(a6.d_2.i_2), null, null, new FileNameTask(fileExplorerActivity, ref, text, null), 3);
                    return unit;
                }
                case 4: {
                    u1.h_2.p(previousResult);
                    InstallerActivity installerActivity = (InstallerActivity) this.receiver;
                    TextView textView = installerActivity.tvStatus;
                    if (textView != null) {
                        ArrayList<String> messages = installerActivity.messages;
                        // The g field is used as an index into messages; a value outside the list
                        // throws IndexOutOfBoundsException. A null tvStatus skips both the text
                        // and the visibility change.
                        textView.setText(messages.get(((l5.l_2) arg).g));
                    }
                    if (textView != null) {
                        textView.setVisibility(0);
                    }
                    return unit;
                }
                case 5: {
                    u1.h_2.p(previousResult);
                    CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                    androidx.lifecycle.o_2 lifecycleScope = (androidx.lifecycle.o_2) arg;
                    androidx.lifecycle.v_2 lifecycle = lifecycleScope.g;
                    // Enum compareTo follows declaration order. So only states declared before
                    // INITIALIZED take the else branch, where the scope's Job is handed null
                    // through e. A context without a Job leaves the else branch doing nothing.
                    if (lifecycle.d.compareTo(androidx.lifecycle.n_2.INITIALIZED) >= 0) {
                        lifecycle.a(lifecycleScope);
                    } else {
                        Job job = (Job) coroutineScope.k().q(t5.q_2.h);
                        if (job != null) {
                            job.e(null);
                        }
                    }
                    return unit;
                }
                case 6: {
                    u1.h_2.p(previousResult);
                    BackupProgressReporter reporter = (BackupProgressReporter) ((BackupTask) this.receiver).listener;
                    if (reporter != null) {
                        AppsBackupActivity appsBackupActivity = reporter.activity;
                        ArrayList<BackupResult> results = (ArrayList) arg;
                        ArrayList fileNames = new ArrayList();
                        // Exactly one result takes either the restore path or the single-app
                        // dialog. Several results get a summary dialog. An empty list shows
                        // nothing but still returns Unit.
                        if (results.size() == 1) {
                            if (appsBackupActivity.restorePending) {
                                Toolbar toolbar = appsBackupActivity.toolbar;
                                if (toolbar == null) {
                                    Intrinsics.d("toolbar");
                                    throw null;
                                }
                                toolbar.setTitle(results.get(0).name);
                                // The flag is cleared before any lookup, so a missing backup file
                                // does not leave a restore pending.
                                appsBackupActivity.restorePending = false;
                                Dialog dialog = appsBackupActivity.restoreDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Object directory = new StoragePaths(appsBackupActivity, 1).getDirectory();
                                if (directory instanceof File) {
                                    // backupFile is assigned before the checks below, so it stays
                                    // set even when the file turns out missing. requireNonNull
                                    // throws if the result has no file name.
                                    File file = appsBackupActivity.backupFile = new File((File) directory, Objects.requireNonNull(results.get(0).fileName));
                                    NsdServiceInfo serviceInfo = null;
                                    DeviceRegistry deviceRegistry = UptodownInstallerApplication.deviceRegistry;
                                    if (deviceRegistry != null) {
                                        serviceInfo = (NsdServiceInfo) deviceRegistry.serviceInfo;
                                    }
                                    // Sending to a device needs a discovered service. Without one,
                                    // the user is told before the file's existence is even
                                    // checked.
                                    if (appsBackupActivity.sendToDevice && serviceInfo == null) {
                                        appsBackupActivity.onNoDeviceFound();
                                    } else if (file.exists()) {
                                        File backupFile = appsBackupActivity.backupFile;
                                        // A directory at that path is reported the same way as a
                                        // missing file.
                                        if (!backupFile.isDirectory()) {
                                            Application application = appsBackupActivity.getApplication();
                                            UptodownInstallerApplication uptodownApplication = (UptodownInstallerApplication) application;
                                            UptodownInstallerApplication.installFile(appsBackupActivity.backupFile);
                                        } else {
                                            appsBackupActivity.showMessageDialog(appsBackupActivity.getString(R.string.msg_cant_find_backup_file));
                                        }
                                    } else {
                                        appsBackupActivity.showMessageDialog(appsBackupActivity.getString(R.string.msg_cant_find_backup_file));
                                    }
                                } else if (directory instanceof DocumentFile) {
                                    DocumentFile documentFile = (DocumentFile) directory;
                                    String fileName = results.get(0).fileName;
                                    DocumentFile backupDocument = documentFile.g(fileName);
                                    if (backupDocument != null) {
                                        ArrayList documents = new ArrayList();
                                        documents.add(backupDocument);
                                        // A backup found only as a DocumentFile is given to
                                        // PasteTask with the app-specific "tmp" folder as target.
                                        // The PermissionHelper in mode 16 carries the results
                                        // along. If no document of that name exists, nothing is
                                        // shown.
                                        File tmpDir = new File(appsBackupActivity.getExternalFilesDir(null), "tmp");
                                        if (!tmpDir.exists()) {
                                            tmpDir.mkdirs();
                                        }
                                        PermissionHelper permissionHelper = new PermissionHelper(appsBackupActivity, 16, results);
                                        new PasteTask(documents, tmpDir, permissionHelper, false, appsBackupActivity);
                                    }
                                }
                            } else {
                                String fileName = results.get(0).fileName;
                                // A null or empty file name still shows the dialog, just with an
                                // empty file list.
                                if (fileName != null && fileName.length() != 0) {
                                    fileNames.add(results.get(0).fileName);
                                }
                                AppsBackupActivity.showBackupResultDialog(appsBackupActivity, results.get(0).name, fileNames);
                            }
                        } else if (results.size() > 0) {
                            String string = appsBackupActivity.getString(R.string.msg_backup_x_apps);
                            // The count fills the placeholder in msg_backup_x_apps; for example, 3
                            // results format it with "3". Results without a file name are counted
                            // but not listed.
                            String format = String.format(string, Arrays.copyOf(new Object[]{String.valueOf(results.size())}, 1));
                            Iterator<BackupResult> it = results.iterator();
                            while (it.hasNext()) {
                                BackupResult backupResult = it.next();
                                String fileName = backupResult.fileName;
                                if (fileName != null && fileName.length() != 0) {
                                    fileNames.add(backupResult.fileName);
                                }
                            }
                            AppsBackupActivity.showBackupResultDialog(appsBackupActivity, format, fileNames);
                        }
                        result = unit;
                    }
                    return result;
                }
                case 7: {
                    u1.h_2.p(previousResult);
                    BackupProgressReporter reporter = (BackupProgressReporter) ((BackupTask) this.receiver).listener;
                    if (reporter != null) {
                        String str = (String) arg;
                        AppsBackupActivity appsBackupActivity = reporter.activity;
                        TextView textView = appsBackupActivity.tvProgressTitle;
                        if (textView != null) {
                            textView.setText(str);
                        }
                        TextView percentView = appsBackupActivity.tvProgressPercent;
                        if (percentView != null) {
                            // Resets the display to "0%" for the new step. The default locale
                            // decides the digits.
                            percentView.setText(String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{0}, 1)));
                        }
                        ProgressBar progressBar = appsBackupActivity.progressBar;
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        result = unit;
                    }
                    return result;
                }
                case 8: {
                    u1.h_2.p(previousResult);
                    Context context = (Context) this.receiver;
                    // Any other kind of context shows nothing and the task still returns Unit.
                    if (context instanceof BackupActivityBase) {
                        ((BackupActivityBase) context).showToast((String) arg);
                    }
                    return unit;
                }
                case 9: {
                    OutputStream outputStream = (FileOutputStream) arg;
                    InputStream inputStream = (FileInputStream) this.receiver;
                    u1.h_2.p(previousResult);
                    try {
                        // Copies in 8 KB chunks. A read of 0 or -1 ends the copy. This task owns
                        // both streams and closes them even on failure, so the caller must not use
                        // them afterwards.
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    } finally {
                        // Errors while closing are dropped so they cannot hide an exception from
                        // the copy itself.
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            outputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return unit;
                }
                case 10: {
                    u1.h_2.p(previousResult);
                    InstallerListener installerListener = (InstallerListener) this.receiver;
                    if (installerListener != null) {
                        String str = (String) arg;
                        // The argument must be non-null, because concat on a null String throws. A
                        // missing listener makes the task return null.
                        installerListener.activity.showError(str.concat(" could not be parsed."));
                        result = unit;
                    }
                    return result;
                }
                case 11: {
                    File file = (File) arg;
                    PermissionHelper permissionHelper = (PermissionHelper) this.receiver;
                    u1.h_2.p(previousResult);
                    try {
                        Context context = (Activity) permissionHelper.activity;
                        boolean systemApp = false;
                        // A missing "system_app" key or a failed read counts as false.
                        try {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("CoreSettings", 0);
                            if (sharedPreferences.contains("system_app")) {
                                systemApp = sharedPreferences.getBoolean("system_app", false);
                            }
                        } catch (Exception ignored) {
                        }
                        if (systemApp) {
                            PermissionHelper.installAsSystemApp(permissionHelper, file);
                        } else {
                            InstallerListener installerListener = (InstallerListener) permissionHelper.listener;
                            // Returns null here, not Unit, when no listener is attached.
                            if (installerListener == null) {
                                return result;
                            }
                            file.getPath();
                            installerListener.activity.showError("error: not system permissions");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = unit;
                    return result;
                }
                case 12: {
                    u1.h_2.p(previousResult);
                    DecompressDialogViews decompressDialogViews = (DecompressDialogViews) this.receiver;
                    String name = ((File) arg).getName();
                    decompressDialogViews.showMessage(name);
                    return unit;
                }
                case 13: {
                    u1.h_2.p(previousResult);
                    DecompressDialogViews decompressDialogViews = (DecompressDialogViews) this.receiver;
                    String name = ((DocumentFile) arg).i();
                    decompressDialogViews.showMessage(name);
                    return unit;
                }
                case 14: {
                    u1.h_2.p(previousResult);
                    SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) this.receiver;
                    FileListAdapter fileListAdapter = supportedFilesActivity.adapter;
                    fileListAdapter.setSelectionMode(false);
                    // Unlike the FileExplorerActivity case, a missing loading view is tolerated
                    // here.
                    View view = supportedFilesActivity.loadingView;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    l5.l_2 deletedCount = (l5.l_2) arg;
                    supportedFilesActivity.showToast(supportedFilesActivity.getString(R.string.core_files_deleted, String.valueOf(deletedCount.g)));
                    supportedFilesActivity.clearSelection();
                    supportedFilesActivity.loadFiles();
                    return unit;
                }
                case 15: {
                    InstallerActivity installerActivity = (InstallerActivity) this.receiver;
                    u1.h_2.p(previousResult);
                    String str = (String) arg;
                    // A null message falls back to error_unknown, so the user always sees some
                    // text.
                    if (str == null) {
                        str = installerActivity.getString(R.string.error_unknown);
                    }
                    installerActivity.showError(str);
                    return unit;
                }
                case 16: {
                    u1.h_2.p(previousResult);
                    // The receiver is the scope that k stored for mode 16. Its interceptor is cast
                    // to t5.p_2, so the calling context must carry one, or the cast and the later
                    // call fail.
                    CoroutineContext context = ((CoroutineScope) this.receiver).k();
                    a5.e_2 interceptorKey = a5.e_2.g;
                    a5.f_2 interceptor = context.q(interceptorKey);
                    t5.p_2 dispatcher = (t5.p_2) interceptor;
                    t5.l_2 deferred = t5.v_2.a();
                    BackgroundWorkCoroutine backgroundWorkCoroutine = new BackgroundWorkCoroutine(deferred, (Function2) (SuspendLambda) arg, null);
                    CoroutineContext newContext = t5.v_2.h(EmptyCoroutineContext.g, dispatcher, true);
                    a6.e_2 defaultDispatcher = Dispatchers.a;
                    // If the rebuilt context has no interceptor and is not the default dispatcher
                    // itself, the default dispatcher is added. Without this, the new coroutine
                    // would have no dispatcher to resume on.
                    CoroutineContext launchContext = newContext != defaultDispatcher && newContext.q(interceptorKey) == null ? newContext.n(defaultDispatcher) : newContext;
                    t5.a_2 coroutine = new t5.y_2(launchContext, true, 1);
                    // UNDISPATCHED runs backgroundWorkCoroutine on the calling thread up to its
                    // first suspension. So the deferred may already be finished before the loop
                    // below is reached.
                    coroutine.e0(CoroutineStart.UNDISPATCHED, coroutine, backgroundWorkCoroutine);
                    // Loop until the deferred's state is no longer an r0_2. Then an n_2 state
                    // rethrows its stored throwable, and any other state goes through t5.v_2.v and
                    // is returned. While the state is still an r0_2, t5.v_2.s is called on the
                    // captured dispatcher with a DeferredAwaitTask. An InterruptedException from
                    // that call restarts the loop instead of ending the task.
                    while (true) {
                        AtomicReferenceFieldUpdater stateUpdater = t5.b1_2.g;
                        if (!(stateUpdater.get(deferred) instanceof t5.r0_2)) {
                            Object state = stateUpdater.get(deferred);
                            if (!(state instanceof t5.r0_2)) {
                                if (state instanceof t5.n_2) {
                                    throw ((t5.n_2) state).a;
                                }
                                result = t5.v_2.v(state);
                            } else {
                                o1.a0_2.f("This job has not completed yet");
                            }
                            return result;
                        }
                        try {
                            // lets javac accept catching the InterruptedException thrown from Kotlin code
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            result = t5.v_2.s(dispatcher, new DeferredAwaitTask(deferred, null, 1));
                        } catch (InterruptedException e) {
                            continue;
                        }
                        return result;
                    }
                }
                default: {
                    String packageName = (String) this.receiver;
                    String appName = (String) arg;
                    u1.h_2.p(previousResult);
                    Activity activity = UptodownInstallerApplication.currentActivity;
                    // The dialog is shown only over a BackupActivityBase that is not an
                    // InstallerActivity and is not finishing. Otherwise the task does nothing.
                    if (activity != null && activity instanceof BackupActivityBase && !(activity instanceof InstallerActivity) && !activity.isFinishing()) {
                        Activity currentActivity = UptodownInstallerApplication.currentActivity;
                        // SupportedFilesActivity gets the variant with a delete-file checkbox.
                        // Every other BackupActivityBase gets the plain dialog.
                        if (currentActivity instanceof SupportedFilesActivity) {
                            SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) currentActivity;
                            String filePath = UptodownInstallerApplication.pendingFilePath;
                            Dialog dialog = supportedFilesActivity.dialog;
                            // Any earlier dialog is dismissed first, so two dialogs never stack on
                            // the same activity.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            View inflate = supportedFilesActivity.getLayoutInflater().inflate(R.layout.dialog_app_installed_with_delete_option, null, false);
                            TextView titleView = (TextView) inflate.findViewById(R.id.tv_dialog_title);
                            titleView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            titleView.setText(supportedFilesActivity.getString(R.string.installation_completed));
                            TextView messageView = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
                            messageView.setTypeface(UptodownInstallerApplication.textTypeface);
                            // An empty or null app name switches to the generic success message.
                            if (appName != null && appName.length() != 0) {
                                messageView.setText(supportedFilesActivity.getString(R.string.core_app_installed_message, appName));
                            } else {
                                messageView.setText(supportedFilesActivity.getString(R.string.xapk_installation_success));
                            }
                            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.cb_delete_check);
                            checkBox.setTypeface(UptodownInstallerApplication.textTypeface);
                            // Without a pending path, the checkbox keeps its layout text.
                            if (filePath != null && filePath.length() != 0) {
                                // A result of -1 keeps the whole path. Otherwise only the text
                                // after that index is shown. For example, a result of 16 on
                                // "/sdcard/Download/app.apk" leaves "app.apk".
                                int lastSlash = r5.e_2.j0(filePath, "/", 6);
                                checkBox.setText(supportedFilesActivity.getString(R.string.delete_file_dialog_checkbox_text, lastSlash == -1 ? filePath : filePath.substring(lastSlash + 1, filePath.length())));
                            }
                            TextView openView = (TextView) inflate.findViewById(R.id.tv_open_option);
                            openView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            openView.setOnClickListener(new OpenWithDeleteClickListener(checkBox, filePath, supportedFilesActivity, packageName, 1));
                            TextView acceptView = (TextView) inflate.findViewById(R.id.tv_accept_option);
                            acceptView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            acceptView.setOnClickListener(new AcceptWithDeleteClickListener(checkBox, filePath, supportedFilesActivity));
                            AlertDialog.Builder builder = new AlertDialog.Builder(supportedFilesActivity);
                            builder.setView(inflate);
                            builder.setCancelable(true);
                            supportedFilesActivity.dialog = builder.create();
                            // The dialog is created either way but only shown while the activity
                            // is alive, since showing it on a finishing activity can throw.
                            if (!supportedFilesActivity.isFinishing()) {
                                Dialog createdDialog = supportedFilesActivity.dialog;
                                Window window = createdDialog.getWindow();
                                if (window != null) {
                                    // Color 0 is fully transparent, so only the inflated layout's
                                    // own background is visible.
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                }
                                Dialog shownDialog = supportedFilesActivity.dialog;
                                shownDialog.show();
                            }
                            // Cleared after use, so a later completion does not offer to delete
                            // the same file again.
                            UptodownInstallerApplication.pendingFilePath = null;
                        } else {
                            BackupActivityBase backupActivityBase = (BackupActivityBase) currentActivity;
                            Dialog dialog = backupActivityBase.dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            View inflate = backupActivityBase.getLayoutInflater().inflate(R.layout.dialog_app_installed, null, false);
                            TextView titleView = (TextView) inflate.findViewById(R.id.tv_dialog_title);
                            titleView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            titleView.setText(backupActivityBase.getString(R.string.installation_completed));
                            TextView messageView = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
                            messageView.setTypeface(UptodownInstallerApplication.textTypeface);
                            if (appName != null && appName.length() != 0) {
                                messageView.setText(backupActivityBase.getString(R.string.core_app_installed_message, appName));
                            } else {
                                messageView.setText(backupActivityBase.getString(R.string.xapk_installation_success));
                            }
                            TextView openView = (TextView) inflate.findViewById(R.id.tv_open_option);
                            openView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            openView.setOnClickListener(new OpenAppClickListener(packageName, 0, backupActivityBase));
                            TextView acceptView = (TextView) inflate.findViewById(R.id.tv_accept_option);
                            acceptView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            acceptView.setOnClickListener(new ActivityClickListener(backupActivityBase, 4));
                            AlertDialog.Builder builder = new AlertDialog.Builder(backupActivityBase);
                            builder.setView(inflate);
                            builder.setCancelable(true);
                            // The plain dialog does not touch pendingFilePath.
                            backupActivityBase.dialog = builder.create();
                            if (!backupActivityBase.isFinishing()) {
                                Dialog createdDialog = backupActivityBase.dialog;
                                Window window = createdDialog.getWindow();
                                if (window != null) {
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                }
                                Dialog shownDialog = backupActivityBase.dialog;
                                shownDialog.show();
                            }
                        }
                    }
                    return unit;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as an IOException from the mode 9 copy, reach the caller
            // unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
