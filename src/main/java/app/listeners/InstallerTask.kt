/*
 * Runs many unrelated pieces of background work through one suspendable lambda type: file explorer
 * choices, installer screen updates, backup dialogs and bundle export, file copying with progress
 * callbacks, OBB extraction, listing installed apps for backup, a delayed status step, and flow
 * collection and emission. A constructor records the kind plus up to two captured values in first
 * and second, and sometimes an integer in label. create copies those captures into a new instance
 * bound to a completion, and invoke calls create and then invokeSuspend on the copy. invokeSuspend
 * branches on kind, and then on label as the resume point: before a suspending call it stores the
 * next label, and on resume it checks that label and rethrows any failure with getOrThrow. Kinds
 * 1, 2, 5 and 6 read label as data rather than as a resume point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package app.listeners
import kotlinx.coroutines.launch

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.TextView
import model.AppInfo
import com.syleria.core.activities.FileExplorerActivity
import com.syleria.core.activities.InstallerActivity
import com.syleria.installer.R
import com.syleria.installer.UptodownInstallerApplication
import com.syleria.installer.activity.AppsBackupActivity
import compat.PackageCompat
import installer.CopyAllTask
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import installer.CopyWorker
import installer.FileWorker
import installer.FinishTask
import installer.TotalSizeTask
import model.AppEntry
import storage.StoragePaths
import app.helpers.PermissionHelper
import tasks.ExtractObbTask
import app.listeners.CoroutineTask as BackgroundTask
import app.backup2.BackupProgressReporter
import app.backup2.AppsBackupSortListener
import app.backup2.AppsBackupLoadCoroutine
import app.apkfiles.ApkScanner
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Suspendable bodies for installer, backup and background work. [kind] selects the body
 * that runs and [label] is the point at which it resumes.
 */
class InstallerTask : kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    /**
     * Set once at construction and picks the branch in both create and invokeSuspend. create turns
     * any kind it does not list into 21, the emit branch.
     */
    val kind: Int
    /**
     * A var because create sets it to the incoming value after construction for kinds 0, 19, 20
     * and 21. invokeSuspend also clears it or stores into it around suspension points in kinds 0
     * and 4.
     */
    var first: Any? = null
    /**
     * The second capture. Its type depends on kind, and invokeSuspend casts it back to that type,
     * so a value of the wrong type fails with ClassCastException.
     */
    val second: Any?
    var label: Int = 0

    /**
     * Kind 17 keeps the block in first. invokeSuspend calls it as a Function2 on each run.
     */
    constructor(block: kotlin.jvm.functions.Function2<Any?, Any?, Any?>, store: Any?, completion: kotlin.coroutines.Continuation<*>?) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        // Kind 17 is the only kind this constructor builds, and create rebuilds kind 17 through
        // it.
        kind = 17
        // The cast requires the block to be a SuspendLambda. Any other Function2 fails here rather
        // than later in invokeSuspend.
        first = block as kotlin.coroutines.jvm.internal.SuspendLambda
        second = store
    }

    /**
     * completion defaults to null so a caller can build the task and call run() straight away,
     * with no coroutine around it.
     */
    constructor(position: Int, worker: CopyWorker, item: Any?, completion: kotlin.coroutines.Continuation<*>? = null) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        kind = 5
        // label holds a zero-based file position here, not a resume point; kind 5 adds one before
        // reporting it.
        label = position
        second = worker
        first = item
    }

    /**
     * create uses this form for kinds 1 and 6, where label carries data: a mode for kind 1 and a
     * progress value for kind 6.
     */
    constructor(target: Any?, position: Int, extra: Serializable?, completion: kotlin.coroutines.Continuation<*>?, kind: Int) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        this.kind = kind
        first = target
        label = position
        second = extra
    }

    // The form the copy steps use for kind 6 (progress), run at once with run().
    constructor(target: Any?, position: Int, extra: String?, kind: Int) : this(target, position, extra, null, kind)

    /**
     * Only second is filled in. For kinds 0, 19, 20 and 21, create later puts the value passed to
     * it into first.
     */
    constructor(target: Any?, completion: kotlin.coroutines.Continuation<*>?, kind: Int) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        this.kind = kind
        second = target
    }

    /**
     * The general two-capture form, used by create for kinds 3, 7, 9, 10, 15, 16 and 18. label
     * starts at 0.
     */
    constructor(target: Any?, extra: Any?, completion: kotlin.coroutines.Continuation<*>?, kind: Int) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        this.kind = kind
        first = target
        second = extra
    }

    /**
     * Kind 2 keeps the worker in first, the entry in second, and the position in label. Position 0
     * is what makes invokeSuspend build a new dialog.
     */
    constructor(position: Int, completion: kotlin.coroutines.Continuation<*>?, worker: FileWorker, entry: AppEntry) : super(2, completion as kotlin.coroutines.Continuation<Any?>?) {
        kind = 2
        first = worker
        second = entry
        label = position
    }

    /**
     * Every run starts from a fresh copy made by create, so a reused instance never carries a
     * stale label into invokeSuspend. For kind 1 the body never suspends, so the unit value can be
     * returned without looking at what invokeSuspend gave back.
     */
    /** Runs the body once, here and now; for the kinds that never suspend (5, 6). */
    fun run(): Any? = invokeSuspend(Result.success(Unit))

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // Only kinds 0, 19, 20 and 21 keep the scope argument, because their create branches store
        // it in first. The other kinds ignore it.
        val task = create(scope, completion as kotlin.coroutines.Continuation<*>) as InstallerTask
        if (kind == 1) {
            val unit = Unit
            task.invokeSuspend(Result.success(unit))
            return unit
        }
        return task.invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        // Each branch rebuilds an instance of the same kind from first, second and, where it is
        // data, label. The copy starts its own run, and the instance that holds the captures is
        // not advanced.
        when (kind) {
            0 -> {
                // The activity stays in second, and the coroutine scope passed in becomes first so
                // the body can launch children into it.
                val task = InstallerTask(second as FileExplorerActivity, completion, 0)
                task.first = value
                return task
            }
            // label is passed through because kind 1 reads label == 1 as a mode, not as a resume
            // state.
            1 -> return InstallerTask(first as InstallerActivity, label, second as kotlin.jvm.internal.Ref.ObjectRef<*>, completion, 1)
            2 -> {
                val worker = first as FileWorker
                val entry = second as AppEntry
                // The position is kept, so a copy made for the first entry (position 0) still
                // builds the backup dialog.
                return InstallerTask(label, completion, worker, entry)
            }
            3 -> return InstallerTask(first as FileWorker, second as ArrayList<*>, completion, 3)
            4 -> return InstallerTask(second as CopyWorker, completion, 4)
            // first is the item whose start is reported; it may be of any type and is passed on
            // without a cast.
            5 -> return InstallerTask(label, second as CopyWorker, first, completion)
            // label is the progress value reported with the string in second.
            6 -> return InstallerTask(first as CopyWorker, label, second as String, completion, 6)
            7 -> return InstallerTask(first as FileWorker, second as kotlin.jvm.internal.Ref.BooleanRef, completion, 7)
            9 -> return InstallerTask(first as PermissionHelper, second as File, completion, 9)
            10 -> return InstallerTask(first as Context, second as AppsBackupActivity, completion, 10)
            15 -> return InstallerTask(first as kotlin.jvm.functions.Function2<*, *, *>, second, completion, 15)
            16 -> return InstallerTask(first as kotlin.jvm.functions.Function2<*, *, *>, second as kotlin.jvm.internal.Ref.ObjectRef<*>, completion, 16)
            // Kind 17 goes back through the block constructor, which repeats the SuspendLambda
            // cast.
            17 -> return InstallerTask((first as kotlin.coroutines.jvm.internal.SuspendLambda) as kotlin.jvm.functions.Function2<Any?, Any?, Any?>, second, completion)
            18 -> return InstallerTask(first as String, second as String, completion, 18)
            19 -> {
                val task = InstallerTask(second as kotlinx.coroutines.flow.internal.ChannelFlow<*>, completion, 19)
                task.first = value
                return task
            }
            20 -> {
                val task = InstallerTask(second as kotlinx.coroutines.flow.internal.ChannelFlowOperator<*, *>, completion, 20)
                task.first = value
                return task
            }
            else -> {
                // Every kind not listed above becomes kind 21. It holds the collector in second
                // and, in first, the value to emit.
                val task = InstallerTask(second as kotlinx.coroutines.flow.FlowCollector<*>, completion, 21)
                task.first = value
                return task
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The suspension marker. Most suspending calls below compare their result to it by
        // identity and return it upward when the callee has suspended, after label already holds
        // the point to resume at.
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val activity = second as FileExplorerActivity
                val scope = first as kotlinx.coroutines.CoroutineScope?
                val state = label
                // On first entry only one child is launched: the job for the first checked option,
                // checked in the order first, second, third. If no option is checked, nothing is
                // launched and the body returns Unit.
                if (state == 0) {
                    result.getOrThrow()
                    if (activity.firstOption!!.isChecked) {
                        // The child runs in the captured scope; this body then waits for it with
                        // join and resumes at label 1.
                        val job = scope!!.launch(block = ExplorerTask(activity, null, 14) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                        // first is cleared before waiting, so the suspended instance no longer
                        // refers to the scope.
                        first = null
                        label = 1
                        // join is started directly on this continuation. If the job has already
                        // finished, it returns without suspending and control falls through to
                        // return Unit.
                        if (job::join.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    } else if (activity.secondOption!!.isChecked) {
                        val job = scope!!.launch(block = ExplorerTask(activity, null, 12) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                        first = null
                        label = 2
                        if (job::join.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    } else if (activity.thirdOption!!.isChecked) {
                        val job = scope!!.launch(block = ExplorerTask(activity, null, 13) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                        first = null
                        label = 3
                        if (job::join.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                } else {
                    // Labels 1 to 3 mean one of the joins has finished; any other label means a
                    // resume came without a start.
                    if (state != 1 && state != 2 && state != 3) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Rethrows a failure delivered by join, such as a cancellation, instead of
                    // returning Unit.
                    result.getOrThrow()
                }
                return Unit
            }
            1 -> {
                result.getOrThrow()
                val activity = first as InstallerActivity
                // If the activity is no longer running, it is finished and none of its views are
                // touched.
                if (activity.running) {
                    // label 1 is a mode handed over through the constructor. With any other value
                    // and a running activity, the body returns without changing the screen.
                    if (label == 1) {
                        activity.nextAppLayout?.visibility = View.VISIBLE
                        activity.progressLayout?.visibility = View.GONE
                        activity.errorLayout?.visibility = View.GONE
                        activity.buttonsLayout?.visibility = View.VISIBLE
                        activity.tvNextApp?.text = activity.getString(R.string.core_install_next_app)
                        // The message comes from an ObjectRef and is read now, so a value set
                        // after this task was built is shown. A null message empties the text but
                        // leaves its visibility as it was.
                        val message = (second as kotlin.jvm.internal.Ref.ObjectRef<*>).element
                        val tvMessage = activity.tvMessage
                        if (message != null) {
                            tvMessage?.text = message as CharSequence
                            activity.tvMessage?.visibility = View.VISIBLE
                        } else {
                            tvMessage?.text = ""
                        }
                        val path = activity.filePath
                        // With a null or empty filePath, the app name, icon and XAPK check are all
                        // skipped.
                        if (path != null && path.length != 0) {
                            val packageManager = activity.packageManager
                            // If the archive cannot be parsed, packageInfo or its applicationInfo
                            // is null, and the app name view is left unchanged.
                            val packageInfo: PackageInfo? = PackageCompat.getArchiveInfo(packageManager, activity.filePath!!, 128)
                            if (packageInfo?.applicationInfo != null) {
                                val path2 = activity.filePath
                                if (path2 != null && path2.length != 0) {
                                    val applicationInfo: ApplicationInfo = packageInfo.applicationInfo!!
                                    val path3 = activity.filePath!!
                                    val packageManager1 = activity.packageManager
                                    // PackageManager finds the label and icon of an uninstalled
                                    // archive through these paths, so both are pointed at the file
                                    // being installed.
                                    applicationInfo.sourceDir = path3
                                    applicationInfo.publicSourceDir = path3
                                    val appName = packageManager1.getApplicationLabel(applicationInfo).toString()
                                    activity.tvAppName?.text = appName
                                    activity.tvAppName?.visibility = View.VISIBLE
                                }
                            }
                            activity.ivAppIcon?.visibility = View.VISIBLE
                            // The suffix test is case-sensitive. For example, "game.xapk" gets the
                            // XAPK vector, while "game.XAPK" goes down the archive-parsing branch.
                            val isXapk = activity.filePath!!.endsWith(".xapk", false)
                            val icon = activity.ivAppIcon
                            if (isXapk) {
                                icon?.setImageResource(R.drawable.core_vector_xapk)
                            } else if (icon != null) {
                                val path3 = activity.filePath!!
                                val packageManager1 = activity.packageManager
                                // The archive is parsed a second time for the icon. When that
                                // fails, drawable stays null and setImageDrawable(null) clears the
                                // image.
                                val packageInfo2: PackageInfo? = PackageCompat.getArchiveInfo(packageManager1, path3, 128)
                                var drawable: Drawable? = null
                                if (packageInfo2?.applicationInfo != null) {
                                    packageInfo2.applicationInfo!!.sourceDir = path3
                                    packageInfo2.applicationInfo!!.publicSourceDir = path3
                                    drawable = packageInfo2.applicationInfo!!.loadIcon(activity.packageManager)
                                }
                                icon.setImageDrawable(drawable)
                            }
                        }
                    }
                } else {
                    activity.finish()
                }
                return Unit
            }
            2 -> {
                result.getOrThrow()
                // The listener is cast to BackupProgressReporter. A null listener returns null
                // with no UI change.
                val listener = (first as FileWorker).listener as BackupProgressReporter?
                if (listener != null) {
                    val entry = second as AppEntry
                    val state = label
                    val activity = listener.activity
                    val name = entry.name
                    // Only position 0 dismisses any earlier dialog and builds a new one. For
                    // example, when three apps are exported, positions 0, 1 and 2 all reset the
                    // name, the "0%" text and the bar, but only position 0 creates the dialog.
                    if (state == 0) {
                        activity.backupDialog?.dismiss()
                        val view = activity.layoutInflater.inflate(R.layout.dialog_backup_app, null, false)
                        view.findViewById<TextView>(R.id.tv_title_dialog_backup_app).typeface =
                            UptodownInstallerApplication.typefaceBold
                        val tvName: TextView? = view.findViewById(R.id.tv_name_dialog_backup_app)
                        // The same TextView is stored in two activity fields; the percentage view
                        // below is stored the same way. Code that updates either field reaches the
                        // same view.
                        activity.tvBackupName = tvName
                        activity.tvProgressTitle = tvName
                        tvName?.typeface = UptodownInstallerApplication.typefaceRegular
                        val tvPercentage: TextView? = view.findViewById(R.id.tv_percentage_dialog_backup_app)
                        activity.tvBackupPercentage = tvPercentage
                        activity.tvProgressPercent = tvPercentage
                        tvPercentage?.typeface = UptodownInstallerApplication.typefaceRegular
                        activity.pbBackup = view.findViewById(R.id.progressbar_dialog_backup_app)
                        val cancel = view.findViewById<View>(R.id.tv_cancel_dialog_backup_app) as TextView
                        cancel.typeface = UptodownInstallerApplication.typefaceRegular
                        // The cancel view is the only control wired here. With
                        // setCancelable(false) below, back presses and outside touches do not
                        // dismiss the dialog.
                        cancel.setOnClickListener(AppsBackupSortListener(activity, 4))

                        val builder = AlertDialog.Builder(activity)
                        builder.setView(view)
                        builder.setCancelable(false)
                        val dialog = builder.create()
                        activity.backupDialog = dialog
                        val window: Window? = dialog.window
                        // A ColorDrawable replaces the window background, so the inflated layout
                        // supplies the whole look of the dialog.
                        window?.setBackgroundDrawable(ColorDrawable(0))
                        activity.backupDialog?.show()
                    }
                    // These resets run for every position, including on views created just above.
                    activity.tvBackupName?.text = name
                    activity.tvBackupPercentage?.text = "0%"
                    activity.pbBackup?.progress = 0
                    return Unit
                }
                return null
            }
            3 -> {
                val unit = Unit
                val worker = first as FileWorker
                val context = worker.context
                val state = label
                // Only label 0 (start) and label 1 (resume after export) are valid here.
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (state == 0) {
                    // At the start, a pending failure is rethrown outside the try. At resume,
                    // getOrThrow runs inside the try, so a failure from the export reaches the
                    // catch blocks and the cleanup below.
                    result.getOrThrow()
                }
                var failure: Throwable? = null
                try {
                    if (state == 0) {
                        val files = second as ArrayList<*>
                        // label is set before starting, so a suspended export resumes in the else
                        // branch.
                        label = 1
                        // The export runs on the IO dispatcher with the entry list and the worker,
                        // which records progress, cancellation and the current path.
                        val copied = suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { app.backup.bundleExportCoroutine(files as ArrayList<model.AppEntry>, worker) } }.startCoroutineUninterceptedOrReturn(this as kotlin.coroutines.Continuation<Unit>)
                        if (copied === suspended) {
                            return suspended
                        }
                    } else {
                        result.getOrThrow()
                    }
                } catch (e: CancellationException) {
                    try {
                        worker.cancelled = true
                        e.printStackTrace()
                    } catch (t: Throwable) {
                        // Only a failure thrown while handling the cancellation is kept for
                        // rethrow.
                        failure = t
                    }
                } catch (t: Throwable) {
                    // Any other failure is held until the partial file has been removed, then
                    // rethrown.
                    failure = t
                }
                // A cancelled copy leaves a partial file behind; remove it.
                if (worker.cancelled && worker.path != null) {
                    // A null location skips cleanup; it depends only on the context.
                    val location = StoragePaths(context, 1).get()
                    if (location != null) {
                        // The backup location is either a plain File or a DocumentFile. Each kind has
                        // its own lookup and delete, and a missing partial file is left alone.
                        if (location is File) {
                            val partial = File(location, worker.path!!)
                            if (partial.exists()) {
                                partial.delete()
                            }
                        } else if (location is androidx.documentfile.provider.DocumentFile) {
                            val document = location.findFile(worker.path!!)
                            if (document != null && document.exists()) {
                                document.delete()
                            }
                        }
                    }
                }
                if (failure != null) {
                    // Rethrown after cleanup, so the caller still sees the export failure.
                    throw failure
                }
                return unit
            }
            4 -> {
                val worker = second as CopyWorker
                val state = label
                val size: Any?
                val target: CopyWorker
                // Label 1 is the resume after the size computation, and label 2 the resume after
                // the copy.
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            result.getOrThrow()
                            return Unit
                        }
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume, the worker is read back from first, where it was stored before
                    // suspending.
                    target = first as CopyWorker
                    size = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The worker is kept in first so it can be recovered at label 1 if the size
                    // task suspends.
                    first = worker
                    label = 1
                    // TotalSizeTask computes the total on the IO dispatcher. Its result is either
                    // returned at once or delivered on resume.
                    size = (suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, TotalSizeTask(worker, null, 0) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this)
                    if (size === suspended) {
                        return suspended
                    }
                    target = worker
                }
                // The result must be a Number and is widened to Long; for example, an Int 5000
                // becomes 5000L. totalSize is set before copying starts, so progress callbacks can
                // use it.
                target.totalSize = (size as Number).toLong()
                first = null
                label = 2
                // CopyAllTask performs the copy on the IO dispatcher. Resuming at label 2 only
                // checks for failure and returns Unit.
                if ((suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, CopyAllTask(worker, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
                return Unit
            }
            5 -> {
                result.getOrThrow()
                // Converts the zero-based position to a one-based one. For example, label 0 with
                // three files gives onFileStart(item, 1, 3, totalSize).
                val position = label + 1
                val worker = second as CopyWorker
                val callback = worker.callback
                if (callback != null) {
                    callback.onFileStart(first, position, worker.files.size, worker.totalSize)
                    return Unit
                }
                // With no callback, nothing is reported and the body returns null.
                return null
            }
            6 -> {
                result.getOrThrow()
                val worker = first as CopyWorker
                val callback = worker.callback
                if (callback != null) {
                    // label is the progress value, passed as is along with the string. copiedSize
                    // and totalSize are read at call time, not at construction.
                    callback.onProgress(label, second as String, worker.copiedSize, worker.totalSize)
                    return Unit
                }
                return null
            }
            7 -> {
                // obbWritable.element changes only when the archive contains OBB data. Otherwise the
                // value passed in decides whether extraction runs.
                val obbWritable = second as kotlin.jvm.internal.Ref.BooleanRef
                val worker = first as FileWorker
                val path = worker.path
                // The worker's context must be an InstallerActivity; any other context fails with
                // ClassCastException.
                val activity = worker.context as InstallerActivity
                val state = label
                if (state == 0) {
                    result.getOrThrow()
                    val tag = UptodownInstallerApplication.tag
                    val externalFilesDir = activity.getExternalFilesDir(null)
                    // Extraction goes to a tmp folder under the app's external files directory,
                    // which is created when it is missing.
                    val tmpDir = File(externalFilesDir, "tmp")
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs()
                    }
                    val file = File(path!!)
                    val name = file.name
                    val name1 = file.name
                    // Strips the last extension to name the target folder; for example,
                    // "game.xapk" becomes "game". The file name must contain a dot for this
                    // substring to succeed.
                    val baseName = name.substring(0, name1.lastIndexOf("."))
                    val targetDir = File(tmpDir, baseName)
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val helper = ApkScanner(21)
                    if (ApkScanner.containsObb(file)) {
                        // Writability is checked on the shared Android/obb folder under external
                        // storage, and the result overwrites the flag passed in.
                        val obbPath = Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/"
                        obbWritable.element = File(obbPath).canWrite()
                    }
                    // There are three outcomes. Extraction resumes at label 1, and no FinishTask
                    // runs here. A cancelled worker runs FinishTask mode 0 on Main (label 2).
                    // Otherwise FinishTask mode 1 runs on Main (label 3).
                    if (obbWritable.element) {
                        // The installer listener given to the extraction is taken from the
                        // worker's target and may be null.
                        val listener = worker.target as InstallerListener?
                        label = 1
                        if ((suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, ExtractObbTask(file, helper, targetDir, listener, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    } else if (worker.cancelled) {
                        val main = kotlinx.coroutines.Dispatchers.Main
                        val task = FinishTask(worker, null, 0)
                        label = 2
                        if ((suspend { kotlinx.coroutines.withContext(main, task as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    } else {
                        val main = kotlinx.coroutines.Dispatchers.Main
                        val task = FinishTask(worker, null, 1)
                        label = 3
                        if ((suspend { kotlinx.coroutines.withContext(main, task as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                } else {
                    // Any of the three resume labels just checks for failure and ends with Unit.
                    if (state != 1 && state != 2 && state != 3) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                }
                return Unit
            }
            9 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The helper and the file are handed to a background task run on the IO
                    // dispatcher. This body only waits for it and resumes at label 1.
                    val saver = first as PermissionHelper
                    val file = second as File
                    label = 1
                    if ((suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, BackgroundTask(saver, file, null, 11) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            10 -> {
                val context = first as Context
                val activity = second as AppsBackupActivity
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val list = ArrayList<AppInfo>()
                    try {
                        val packageManager = context.packageManager
                        // From API 33 on, the flags are wrapped in ApplicationInfoFlags; older
                        // versions take the plain int. The same value is used on both paths.
                        val installedApplications: List<ApplicationInfo> = if (Build.VERSION.SDK_INT >= 33) {
                            packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(128))
                        } else {
                            packageManager.getInstalledApplications(128)
                        }
                        for (info in installedApplications) {
                            var packageInfo: PackageInfo? = null
                            try {
                                // A lookup that throws NameNotFoundException leaves packageInfo
                                // null, so that app is skipped rather than stopping the loop.
                                packageInfo = PackageCompat.getInstalledInfo(context.packageManager, info.packageName, 0)
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                            if (packageInfo != null) {
                                // Without the system-apps option, skip system and updated system apps.
                                if (!activity.showSystemApps) {
                                    val applicationInfo = packageInfo.applicationInfo
                                    if (applicationInfo != null && (applicationInfo.flags and 0x81) != 0) {
                                        continue
                                    }
                                }
                                val app = AppsBackupActivity.createBackupApp(activity, packageInfo)
                                if (packageInfo.applicationInfo != null) {
                                    val sourceDir = packageInfo.applicationInfo!!.sourceDir
                                    // The size starts as the length of the base APK. File.length
                                    // gives 0 for a path that cannot be read.
                                    app.size = File(sourceDir).length()
                                }
                                app.installTime = packageInfo.firstInstallTime
                                // Split paths are taken from the listing's ApplicationInfo, not
                                // from packageInfo.
                                val splitSourceDirs = info.splitSourceDirs
                                if (splitSourceDirs != null && splitSourceDirs.size != 0) {
                                    // Sizes add up. For example, a 20 MB base APK with 5 MB of
                                    // splits and 100 MB of OBB data gives size and sizeBytes of
                                    // 125 MB, with both hasSplits and hasExtraData set.
                                    app.size += AppsBackupActivity.getSplitsSize(activity, splitSourceDirs)
                                    app.hasSplits = true
                                }
                                val obbSize = AppsBackupActivity.getObbSize(activity, info.packageName)
                                if (obbSize > 0L) {
                                    app.size += obbSize
                                    app.hasExtraData = true
                                }
                                app.sizeBytes = app.size
                                list.add(app)
                            }
                        }
                    } catch (e: Exception) {
                        // An exception here ends the loop early. Apps collected so far are kept,
                        // because finally assigns the partial list.
                        e.printStackTrace()
                    } finally {
                        // Both fields get the same list instance, even when loading failed
                        // partway.
                        activity.apps = list
                        activity.appList = list
                    }
                    // The visible list starts as the full list and is then shown through
                    // AppsBackupLoadCoroutine.
                    activity.visibleApps = activity.apps
                    // The loading step runs on the Main dispatcher, and this body resumes at label
                    // 1 once it is done.
                    val main = kotlinx.coroutines.Dispatchers.Main
                    val task = AppsBackupLoadCoroutine(activity, null, 2)
                    label = 1
                    if ((suspend { kotlinx.coroutines.withContext(main, task as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            15 -> {
                // Label 1 means the block suspended and has now resumed; its result is returned as
                // this body's result.
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        return result.getOrThrow()
                    }
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val block = first as kotlin.jvm.functions.Function2<Any?, Any?, Any?>
                val argument = second
                label = 1
                // The block gets this instance as its continuation. Its return value, whether a
                // value or the suspension marker, is passed straight to the caller.
                return block.invoke(argument, this)
            }
            16 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        return result.getOrThrow()
                    }
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val block = first as kotlin.jvm.functions.Function2<Any?, Any?, Any?>
                // The ObjectRef element is read when the body runs, so a value set after
                // construction is the one passed to the block.
                val argument = (second as kotlin.jvm.internal.Ref.ObjectRef<*>).element
                label = 1
                return block.invoke(argument, this)
            }
            17 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        // On resume, the block's result is returned directly, the same as for
                        // kinds 15 and 16.
                        return result.getOrThrow()
                    }
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val block = first as kotlin.coroutines.jvm.internal.SuspendLambda
                val argument = second
                label = 1
                // The block kept as a SuspendLambda is called as a Function2, and its result is returned
                // directly.
                return (block as kotlin.jvm.functions.Function2<Any?, Any?, Any?>).invoke(argument, this)
            }
            18 -> {
                val state = label
                // When true, the one-second wait is skipped and the Main-thread task runs straight
                // away.
                var skipDelay = false
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val current: Activity? = UptodownInstallerApplication.currentActivity
                        // With no current activity, the body ends and neither the delay nor the
                        // follow-up task runs.
                        if (current == null) {
                            return Unit
                        }
                        // Only an InstallerActivity shows the status first, followed by the
                        // one-second delay. Any other activity goes straight to the follow-up
                        // task.
                        if (current is InstallerActivity) {
                            label = 1
                            if (current.showStatus(1, this) === suspended) {
                                return suspended
                            }
                        } else {
                            skipDelay = true
                        }
                    }
                    1 -> result.getOrThrow()
                    // Label 2 is the resume after the delay, so the delay is not repeated.
                    2 -> {
                        result.getOrThrow()
                        skipDelay = true
                    }
                    3 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (!skipDelay) {
                    label = 2
                    if ((suspend { kotlinx.coroutines.delay(1000L) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                val main = kotlinx.coroutines.Dispatchers.Main
                // The two strings captured in first and second are handed to a background task run
                // on the Main dispatcher. Resuming at label 3 ends the body.
                val task = BackgroundTask(first as String, second as String, null, 17)
                label = 3
                if ((suspend { kotlinx.coroutines.withContext(main, task as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
                return Unit
            }
            19 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The producer scope received by create is the channel the upstream flow
                    // writes into.
                    val channel = first as kotlinx.coroutines.channels.ProducerScope<Any?>
                    val flow = second as kotlinx.coroutines.flow.internal.ChannelFlow<Any?>
                    label = 1
                    // collectTo runs until the flow is done, and this body resumes at label 1
                    // afterward.
                    if ((suspend { flow.collectTo(channel) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            20 -> {
                val unit = Unit
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val collector = first as kotlinx.coroutines.flow.FlowCollector<Any?>
                    // Collects the operator's upstream flow directly into the collector passed to
                    // create.
                    val flow = second as kotlinx.coroutines.flow.internal.ChannelFlowOperator<Any?, Any?>
                    label = 1
                    if ((suspend { flow.flow.collect(collector) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            else -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The value passed to create is emitted once to the collector captured at
                    // construction, resuming at label 1 if emit suspends.
                    val value = first
                    val collector = second as kotlinx.coroutines.flow.FlowCollector<Any?>
                    label = 1
                    if ((suspend { collector.emit(value) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
