/*
 * Packs many small jobs into one coroutine body: each instance holds a mode number, a receiver and
 * an argument, and invokeSuspend switches on the mode to do one job. Most jobs update Android
 * views, toasts and dialogs on activities; others copy one file stream into another or choose how
 * to install a file. A coroutine builder drives it through invoke, which asks create for a fresh
 * instance holding the same receiver and argument and runs that copy's invokeSuspend once with
 * Unit. The two installer constructors skip that path: they pass no continuation and are started
 * through run, which calls invokeSuspend directly on the calling thread. No branch suspends, and
 * mode 3 hands its work to a separately launched coroutine and returns at once; shared state lives
 * only in the activities, listeners and application-class statics the branches reach into.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdServiceInfo;
import android.view.Gravity;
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

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import app.adapter.FileListAdapter;
import app.backup2.BackupProgressReporter;
import selection.FileSelection;
import app.helpers.PermissionHelper;
import storage.StoragePaths;
import app.models.BackupResult;
import nsd.DeviceRegistry;
import app.tasks.BackupTask;
import app.backup.PasteTask;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.Unit;
import androidx.documentfile.provider.DocumentFile;

/**
 * Suspend lambda that runs one of several UI or background tasks, selected by {@code mode}.
 */
public final class CoroutineTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses the branch in invoke, create and invokeSuspend. The meaning of receiver and argument
     * depends on it, and each branch casts them to its own types, so a wrong pairing fails with
     * ClassCastException.
     */
    public final int mode;
    /**
     * Mode-specific input, such as a message string, a file, a stream, an EditText or a counter
     * holder; it is final, so every copy made by create refers to the same object.
     */
    public final Object argument;
    /**
     * The object the branch acts on, usually an activity, task, helper or input stream; mode 10
     * checks it for null and returns null when it is.
     */
    public Object receiver;

    /**
     * Stores the three values as given; the superclass arity of 2 matches Function2, so a builder
     * can call invoke with a scope and a completion.
     */
    public CoroutineTask(Object receiver, Object argument, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Same fields, but the argument comes first in the parameter list. Java picks this overload
     * whenever the first value is statically a String, as in create's mode 15 and default paths
     * and in the message constructor, so a String passed first here is always stored as the
     * argument, never as the receiver.
     */
    public CoroutineTask(String argument, Object receiver, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.argument = argument;
        this.receiver = receiver;
    }

    // The forms the installer tasks use, run at once with run(): mode 4 (message index) and
    // mode 15 (error message).
    public CoroutineTask(InstallerActivity activity, int index) {
        // Wraps the index in an IntRef because mode 4 reads its element field; the null
        // continuation means this instance is meant to be started with run.
        this(activity, indexRef(index), null, 4);
    }

    public CoroutineTask(String message, InstallerActivity activity) {
        // Resolves to the String-first constructor, so the message becomes the argument and the
        // activity the receiver, which is the layout mode 15 reads.
        this(message, activity, null, 15);
    }

    /**
     * Boxes a plain int in the holder type that modes 2, 4 and 14 cast their argument to and read
     * through element.
     */
    private static kotlin.jvm.internal.Ref.IntRef indexRef(int index) {
        kotlin.jvm.internal.Ref.IntRef ref = new kotlin.jvm.internal.Ref.IntRef();
        ref.element = index;
        return ref;
    }

    /**
     * Runs the branch synchronously on the caller's thread with Unit as the previous result, so
     * throwOnFailure lets it through; unlike invoke, no copy is made. Whatever the branch throws
     * comes out unchanged, checked exceptions included, through rethrow.
     */
    public final Object run() {
        return invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Every mode builds a fresh copy through create and runs it once with Unit. Modes 6, 7, 10, 11 and
     * 16 pass on what invokeSuspend returned, which is null for 6, 7, 10 and 11 when their
     * listener is missing. The other modes always return Unit.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is handed to create, which does not use it; only the completion ends up in the
        // copy. Since no branch returns a suspension marker, the value returned here is always a
        // finished result.
        switch (this.mode) {
            case 0:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 3:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                return ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 8:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 10:
                return ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 12:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 13:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 14:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 15:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            // Any mode without its own case lands here, and create gives that copy mode 17, which
            // invokeSuspend handles in its default branch.
            default:
                ((CoroutineTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each case re-casts the stored fields to the types its invokeSuspend branch expects, so a
        // mismatched pairing is caught in this copy step, before any branch work starts; the value
        // parameter is ignored.
        switch (this.mode) {
            case 0:
                return new CoroutineTask((BaseActivity) this.receiver, (String) this.argument, continuation, 0);
            case 1:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (String) this.argument, continuation, 1);
            case 2:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (kotlin.jvm.internal.Ref.IntRef) this.argument, continuation, 2);
            case 3:
                return new CoroutineTask((FileExplorerActivity) this.receiver, (EditText) this.argument, continuation, 3);
            case 4:
                return new CoroutineTask((InstallerActivity) this.receiver, (kotlin.jvm.internal.Ref.IntRef) this.argument, continuation, 4);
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
                return new CoroutineTask((SupportedFilesActivity) this.receiver, (kotlin.jvm.internal.Ref.IntRef) this.argument, continuation, 14);
            case 15:
                // The argument is listed first because this is the String-first constructor,
                // chosen since the first value is a String.
                return new CoroutineTask((String) this.argument, (InstallerActivity) this.receiver, continuation, 15);
            default:
                // Both values are Strings, so the String-first overload is used and each field
                // lands back in its own slot.
                return new CoroutineTask((String) this.argument, (String) this.receiver, continuation, 17);
        }
    }

    @Override
    public final Object invokeSuspend(Object previousResult) {
        // Every throwable, checked or not, is passed to rethrow and leaves unchanged; nothing is
        // caught for recovery at this level.
        try {
            int mode = this.mode;
            // Stays null unless a listener-dependent branch sets it, which is how modes 6, 7, 10
            // and 11 report a missing listener.
            Object result = null;
            Unit unit = Unit.INSTANCE;
            Object arg = this.argument;
            // Index computed by mode 1's name search; the other branches ignore it.
            int position = 0;
            switch (mode) {
                case 0: {
                    // On the run and invoke paths the previous result is Unit and this passes; a
                    // failed Result would have its exception thrown before any view is touched.
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    BaseActivity backupActivityBase = (BaseActivity) this.receiver;
                    // Inflates the custom toast layout with no parent, then styles its text view
                    // with the shared text typeface before setting the message.
                    View inflate = backupActivityBase.getLayoutInflater().inflate(R.layout.uptodown_toast, null, false);
                    View findViewById = inflate.findViewById(R.id.tv_text_uptodown_toast);
                    String str = (String) arg;
                    TextView textView = (TextView) findViewById;
                    textView.setTypeface(UptodownInstallerApplication.textTypeface);
                    textView.setText(str);
                    Toast toast = new Toast(backupActivityBase);
                    // The toast sits centred 100 px above the bottom edge.
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    toast.setView(inflate);
                    toast.show();
                    return unit;
                }
                case 1: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    View view = fileExplorerActivity.rlLoading;
                    if (view == null) {
                        // If it returned, "throw null" would still throw a NullPointerException,
                        // so a missing view always ends the task.
                        Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    // Finds the index of the first entry whose name equals the argument ignoring
                    // case; each entry before it adds one to position. A null argument leaves
                    // position at 0. Example: names a, B, c with argument "b" give 1; with no
                    // match, position ends equal to the list size.
                    String str = (String) arg;
                    if (str != null) {
                        // The DocumentFile list takes priority whenever it exists; the plain File
                        // list is searched only when documentFiles is null, and with both null
                        // position stays 0.
                        ArrayList<DocumentFile> documentFiles = fileExplorerActivity.documentFiles;
                        if (documentFiles != null) {
                            Iterator<DocumentFile> it = documentFiles.iterator();
                            while (it.hasNext()) {
                                DocumentFile documentFile = it.next();
                                // Entries with a null name never match but still advance position,
                                // keeping it equal to the list index.
                                if (documentFile.getName() != null && kotlin.text.StringsKt.equals(documentFile.getName(), str, true)) {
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
                                    if (kotlin.text.StringsKt.equals(next.getName(), str, true)) {
                                        break;
                                    }
                                    position++;
                                }
                            }
                        }
                    }
                    RecyclerView recyclerView = fileExplorerActivity.rvFiles;
                    if (recyclerView == null) {
                        // Same guard as for rlLoading: a list view that was never set ends the
                        // task with an exception.
                        Intrinsics.throwUninitializedPropertyAccessException("rvFiles");
                        throw null;
                    }
                    // Scrolling happens whether or not a match was found.
                    recyclerView.scrollToPosition(position);
                    FileSelection fileSelection = fileExplorerActivity.adapter;
                    // An empty adapter updates the empty view from whether the current directory
                    // can be read, checking the DocumentFile directory before the File one; if
                    // both are null, nothing changes.
                    if (fileSelection.getItemCount() == 0) {
                        DocumentFile currentDocument = fileExplorerActivity.currentDocumentFile;
                        if (currentDocument != null) {
                            fileExplorerActivity.updateEmptyView(currentDocument.canRead());
                        } else {
                            File file = fileExplorerActivity.currentFile;
                            if (file != null) {
                                fileExplorerActivity.updateEmptyView(file.canRead());
                            }
                        }
                    } else {
                        // A non-empty list hides the empty-directory message, throwing if that
                        // view was never set.
                        View emptyView = fileExplorerActivity.tvEmptyDirectory;
                        if (emptyView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEmptyDirectory");
                            throw null;
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    return unit;
                }
                case 2: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    // Order of steps: selection mode off, loading view hidden, count toast,
                    // selection cleared, listing reloaded with null passed to loadFiles.
                    FileSelection fileSelection = fileExplorerActivity.adapter;
                    fileSelection.setSelectionMode(false);
                    View view = fileExplorerActivity.rlLoading;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    // The element field of the argument is shown as a decimal string inside
                    // core_files_deleted.
                    kotlin.jvm.internal.Ref.IntRef deletedCount = (kotlin.jvm.internal.Ref.IntRef) arg;
                    // Example: an element of 3 puts "3" into the deleted-files message.
                    fileExplorerActivity.showToast(fileExplorerActivity.getString(R.string.core_files_deleted, String.valueOf(deletedCount.element)));
                    fileExplorerActivity.clearSelection();
                    fileExplorerActivity.loadFiles(null);
                    return unit;
                }
                case 3: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.receiver;
                    // Reads the typed text before launching, so the background task receives a
                    // plain string rather than the view.
                    String text = ((EditText) arg).getText().toString();
                    int selectedMode = FileExplorerActivity.selectedMode;
                    // A fresh flag holder passed to FileNameTask along with the activity and the
                    // text.
                    kotlin.jvm.internal.Ref.BooleanRef ref = new kotlin.jvm.internal.Ref.BooleanRef();
                    // Launches on the IO dispatcher in a scope built on the spot, with the default
                    // start, and returns Unit without waiting for the launched work.
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FileNameTask(fileExplorerActivity, ref, text, null));
                    return unit;
                }
                case 4: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    InstallerActivity installerActivity = (InstallerActivity) this.receiver;
                    TextView textView = installerActivity.tvStatus;
                    if (textView != null) {
                        ArrayList<String> messages = installerActivity.messages;
                        // The element field is used as an index into messages; a value outside the list
                        // throws IndexOutOfBoundsException. A null tvStatus skips both the text
                        // and the visibility change.
                        textView.setText(messages.get(((kotlin.jvm.internal.Ref.IntRef) arg).element));
                    }
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    return unit;
                }
                case 6: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    // The task's listener is read as a BackupProgressReporter; when it is null the
                    // whole branch is skipped and null is returned.
                    BackupProgressReporter reporter = (BackupProgressReporter) ((BackupTask) this.receiver).listener;
                    if (reporter != null) {
                        AppsBackupActivity appsBackupActivity = reporter.activity;
                        ArrayList<BackupResult> results = (ArrayList) arg;
                        ArrayList fileNames = new ArrayList();
                        // Exactly one result either finishes a pending restore or shows a
                        // single-app result dialog; more than one shows a count dialog; an empty
                        // list shows nothing but still returns Unit.
                        if (results.size() == 1) {
                            // A pending restore sets the toolbar title to the app's name and
                            // clears the flag, so the next single result takes the dialog path;
                            // any restore dialog is then closed before the backup is located.
                            if (appsBackupActivity.restorePending) {
                                Toolbar toolbar = appsBackupActivity.toolbar;
                                if (toolbar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                                    throw null;
                                }
                                toolbar.setTitle(results.get(0).name);
                                appsBackupActivity.restorePending = false;
                                Dialog dialog = appsBackupActivity.dialog2;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The backup directory comes back either as a File or as a
                                // DocumentFile and each type takes its own path; any other value
                                // ends the branch with nothing more done.
                                Object directory = new StoragePaths(appsBackupActivity, 1).getDirectory();
                                if (directory instanceof File) {
                                    // Stores the full backup path on the activity, where the later
                                    // checks and the install read it; a null file name throws
                                    // NullPointerException here.
                                    File file = appsBackupActivity.backupFile = new File((File) directory, Objects.requireNonNull(results.get(0).fileName));
                                    NsdServiceInfo serviceInfo = null;
                                    DeviceRegistry deviceRegistry = UptodownInstallerApplication.deviceRegistry;
                                    if (deviceRegistry != null) {
                                        serviceInfo = (NsdServiceInfo) deviceRegistry.serviceInfo;
                                    }
                                    // When sending to another device is requested and the registry
                                    // holds no service, onNoDeviceFound is called instead of a
                                    // local install.
                                    if (appsBackupActivity.sendToDevice && serviceInfo == null) {
                                        appsBackupActivity.onNoDeviceFound();
                                    } else if (file.exists()) {
                                        File backupFile = appsBackupActivity.backupFile;
                                        if (!backupFile.isDirectory()) {
                                            Application application = appsBackupActivity.getApplication();
                                            UptodownInstallerApplication uptodownApplication = (UptodownInstallerApplication) application;
                                            // The install goes through the application class's
                                            // static installFile with the stored backup path.
                                            UptodownInstallerApplication.installFile(appsBackupActivity.backupFile);
                                        } else {
                                            appsBackupActivity.showMessageDialog(appsBackupActivity.getString(R.string.msg_cant_find_backup_file));
                                        }
                                    } else {
                                        appsBackupActivity.showMessageDialog(appsBackupActivity.getString(R.string.msg_cant_find_backup_file));
                                    }
                                } else if (directory instanceof DocumentFile) {
                                    // Looks up the backup by name in the tree. When found, a tmp
                                    // folder under the app's external files directory is created
                                    // if absent, and the document, that folder and a
                                    // PermissionHelper holding 16 and the results are passed to
                                    // PasteTask; a missing document ends the branch without a
                                    // message.
                                    DocumentFile documentFile = (DocumentFile) directory;
                                    String fileName = results.get(0).fileName;
                                    DocumentFile backupDocument = documentFile.findFile(fileName);
                                    if (backupDocument != null) {
                                        ArrayList documents = new ArrayList();
                                        documents.add(backupDocument);
                                        File tmpDir = new File(appsBackupActivity.getExternalFilesDir(null), "tmp");
                                        if (!tmpDir.exists()) {
                                            tmpDir.mkdirs();
                                        }
                                        PermissionHelper permissionHelper = new PermissionHelper(appsBackupActivity, 16, results);
                                        new PasteTask(tmpDir, documents, permissionHelper, false, appsBackupActivity);
                                    }
                                }
                            } else {
                                // Only a non-empty file name is listed, so the dialog may receive
                                // an empty list; the app's name becomes the dialog title.
                                String fileName = results.get(0).fileName;
                                if (fileName != null && fileName.length() != 0) {
                                    fileNames.add(results.get(0).fileName);
                                }
                                AppsBackupActivity.showBackupResultDialog(appsBackupActivity, results.get(0).name, fileNames);
                            }
                        } else if (results.size() > 0) {
                            // Example: three results format msg_backup_x_apps with "3"; file names
                            // are gathered from every result that has a non-empty one, in list
                            // order.
                            String string = appsBackupActivity.getString(R.string.msg_backup_x_apps);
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
                        // Set only when the reporter exists, marking the branch as completed.
                        result = unit;
                    }
                    return result;
                }
                case 7: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    // Resets the progress area for a new step: the title takes the argument, the
                    // percent label reads 0% and the bar returns to 0, with each view skipped when
                    // it is null.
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
                            // Formats 0 as "0%" with the device locale; the doubled percent sign
                            // prints a literal one.
                            percentView.setText(String.format(Locale.getDefault(), "%d%%", Arrays.copyOf(new Object[]{0}, 1)));
                        }
                        ProgressBar progressBar = appsBackupActivity.progressBar2;
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        result = unit;
                    }
                    return result;
                }
                case 8: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    Context context = (Context) this.receiver;
                    // Any other context, such as an application context, gets no toast and the
                    // branch still returns Unit.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showToast((String) arg);
                    }
                    return unit;
                }
                case 9: {
                    // Both casts run before throwOnFailure, so a wrong stream type raises
                    // ClassCastException before a failed previous result is examined.
                    OutputStream outputStream = (FileOutputStream) arg;
                    InputStream inputStream = (FileInputStream) this.receiver;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    try {
                        // Copies in 8192-byte chunks until read returns -1 at end of stream, or 0,
                        // writing only the bytes read each time. Example: a 20000-byte file is
                        // written as 8192, 8192 and 3616 bytes.
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    } finally {
                        // Both streams are closed whether the copy finishes or throws, and a
                        // failing close is swallowed so the other stream still gets closed; a copy
                        // error then propagates through rethrow.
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
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    // A null listener returns null with no message; otherwise its activity shows
                    // the argument followed by " could not be parsed.", for example "base.apk
                    // could not be parsed.".
                    InstallerListener installerListener = (InstallerListener) this.receiver;
                    if (installerListener != null) {
                        String str = (String) arg;
                        installerListener.activity.showError(str.concat(" could not be parsed."));
                        result = unit;
                    }
                    return result;
                }
                case 11: {
                    File file = (File) arg;
                    PermissionHelper permissionHelper = (PermissionHelper) this.receiver;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    try {
                        // Any exception in the install decision, including a helper activity that
                        // is not an Activity, is printed and the branch returns Unit.
                        Context context = (Activity) permissionHelper.activity;
                        boolean systemApp = false;
                        try {
                            // Reads the system_app flag from the private CoreSettings preferences;
                            // a missing key or any exception while reading leaves it false.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("CoreSettings", 0);
                            if (sharedPreferences.contains("system_app")) {
                                systemApp = sharedPreferences.getBoolean("system_app", false);
                            }
                        } catch (Exception ignored) {
                        }
                        // True hands the file to installAsSystemApp; false reports through the
                        // helper's listener, and a null listener returns null without reporting.
                        if (systemApp) {
                            PermissionHelper.installAsSystemApp(permissionHelper, file);
                        } else {
                            InstallerListener installerListener = (InstallerListener) permissionHelper.listener;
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
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    DecompressDialogViews decompressDialogViews = (DecompressDialogViews) this.receiver;
                    String name = ((File) arg).getName();
                    // Shows the extracted file's name in the decompress dialog views.
                    decompressDialogViews.showMessage(name);
                    return unit;
                }
                case 13: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    DecompressDialogViews decompressDialogViews = (DecompressDialogViews) this.receiver;
                    // DocumentFile.getName can return null, and that value is passed to
                    // showMessage unchanged.
                    String name = ((DocumentFile) arg).getName();
                    decompressDialogViews.showMessage(name);
                    return unit;
                }
                case 14: {
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    // Same steps as mode 2 for the supported-files list, except a missing loading
                    // view is skipped instead of throwing and loadFiles takes no argument; 8 is
                    // View.GONE.
                    SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) this.receiver;
                    FileListAdapter fileListAdapter = supportedFilesActivity.adapter;
                    fileListAdapter.setSelectionMode(false);
                    View view = supportedFilesActivity.loadingView;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    kotlin.jvm.internal.Ref.IntRef deletedCount = (kotlin.jvm.internal.Ref.IntRef) arg;
                    supportedFilesActivity.showToast(supportedFilesActivity.getString(R.string.core_files_deleted, String.valueOf(deletedCount.element)));
                    supportedFilesActivity.clearSelection();
                    supportedFilesActivity.loadFiles();
                    return unit;
                }
                case 15: {
                    InstallerActivity installerActivity = (InstallerActivity) this.receiver;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    String str = (String) arg;
                    // A null message falls back to the error_unknown string, so showError always
                    // receives text.
                    if (str == null) {
                        str = installerActivity.getString(R.string.error_unknown);
                    }
                    installerActivity.showError(str);
                    return unit;
                }
                default: {
                    // The receiver is the installed package name and the argument the display
                    // name; both casts run before throwOnFailure.
                    String packageName = (String) this.receiver;
                    String appName = (String) arg;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    Activity activity = UptodownInstallerApplication.currentActivity;
                    // The dialog is shown only over a BaseActivity that is not an
                    // InstallerActivity and is not finishing. Otherwise the task does nothing.
                    if (activity != null && activity instanceof BaseActivity && !(activity instanceof InstallerActivity) && !activity.isFinishing()) {
                        // Reads the static current activity again to pick the dialog variant.
                        Activity currentActivity = UptodownInstallerApplication.currentActivity;
                        // SupportedFilesActivity gets the variant with a delete-file checkbox.
                        // Every other BaseActivity gets the plain dialog.
                        if (currentActivity instanceof SupportedFilesActivity) {
                            SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) currentActivity;
                            // The pending file path supplies the checkbox label and is given to
                            // both click listeners.
                            String filePath = UptodownInstallerApplication.pendingFilePath;
                            // Any dialog the activity already holds is dismissed before the field
                            // is replaced, so the field only ever holds the newest dialog.
                            Dialog dialog = supportedFilesActivity.dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            View inflate = supportedFilesActivity.getLayoutInflater().inflate(R.layout.dialog_app_installed_with_delete_option, null, false);
                            TextView titleView = (TextView) inflate.findViewById(R.id.tv_dialog_title);
                            titleView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            titleView.setText(supportedFilesActivity.getString(R.string.installation_completed));
                            TextView messageView = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
                            messageView.setTypeface(UptodownInstallerApplication.textTypeface);
                            // A null or empty app name falls back to the generic success text.
                            if (appName != null && appName.length() != 0) {
                                messageView.setText(supportedFilesActivity.getString(R.string.core_app_installed_message, appName));
                            } else {
                                messageView.setText(supportedFilesActivity.getString(R.string.xapk_installation_success));
                            }
                            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.cb_delete_check);
                            checkBox.setTypeface(UptodownInstallerApplication.textTypeface);
                            if (filePath != null && filePath.length() != 0) {
                                int lastSlash = filePath.lastIndexOf("/");
                                // Shows only the last path segment. Example:
                                // "/sdcard/Download/game.apk" gives "game.apk"; a path with no
                                // slash is used whole; a null or empty path leaves the layout's
                                // default checkbox text.
                                checkBox.setText(supportedFilesActivity.getString(R.string.delete_file_dialog_checkbox_text, lastSlash == -1 ? filePath : filePath.substring(lastSlash + 1, filePath.length())));
                            }
                            TextView openView = (TextView) inflate.findViewById(R.id.tv_open_option);
                            openView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            // Open gets the package name and variant 1, accept gets null and
                            // variant 0; both listeners receive the checkbox, the file path and
                            // the activity.
                            openView.setOnClickListener(new OpenWithDeleteClickListener(checkBox, filePath, supportedFilesActivity, packageName, 1));
                            TextView acceptView = (TextView) inflate.findViewById(R.id.tv_accept_option);
                            acceptView.setTypeface(UptodownInstallerApplication.titleTypeface);
                            acceptView.setOnClickListener(new OpenWithDeleteClickListener(checkBox, filePath, supportedFilesActivity, null, 0));
                            AlertDialog.Builder builder = new AlertDialog.Builder(supportedFilesActivity);
                            builder.setView(inflate);
                            builder.setCancelable(true);
                            // The dialog is kept on the activity so a later call can dismiss it;
                            // it is created even if the activity is finishing but shown only
                            // otherwise.
                            supportedFilesActivity.dialog = builder.create();
                            if (!supportedFilesActivity.isFinishing()) {
                                Dialog createdDialog = supportedFilesActivity.dialog;
                                Window window = createdDialog.getWindow();
                                if (window != null) {
                                    // Colour 0 is fully transparent, so only the inflated layout's
                                    // own background shows around the content.
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                }
                                Dialog shownDialog = supportedFilesActivity.dialog;
                                shownDialog.show();
                            }
                            // Both pending paths are cleared after setup whether or not the dialog
                            // was shown; the plain variant below leaves them as they are.
                            UptodownInstallerApplication.pendingFilePath = null;
                            UptodownInstallerApplication.lastInstalledPath = null;
                        } else {
                            // Plain variant: same title and message logic without the checkbox;
                            // open passes the package name to OpenAppClickListener and accept uses
                            // ActivityClickListener with 4.
                            BaseActivity backupActivityBase = (BaseActivity) currentActivity;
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
            // rethrow never returns; the throw keyword only tells the compiler that this path ends
            // here.
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original throwable,
        // checked or not, is thrown as is; T is inferred as an unchecked type at the call site, so
        // callers need no throws clause.
        throw (T) thrown;
    }
}
