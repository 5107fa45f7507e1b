package app.listeners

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
import backup.BackupApp
import com.syleria.core.activities.FileExplorerActivity
import com.syleria.core.activities.InstallerActivity
import com.syleria.installer.R
import com.syleria.installer.UptodownInstallerApplication
import com.syleria.installer.activity.AppsBackupActivity
import compat.PackageCompat
import installer.CopyAllTask
import installer.CopyFilesTask
import installer.CopyWorker
import installer.FileWorker
import installer.FinishTask
import installer.TotalSizeTask
import model.AppEntry
import storage.BackupDirectory
import storage.FileSaver
import tasks.ExtractObbTask
import tasks.RunListTask
import tasks.TaskRunner
import ui.BackupDialogListener
import ui.ClickHandler
import ui.RefreshTask
import xapk.XapkHelper
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Suspendable bodies for installer, backup and background work. [kind] selects the body
 * that runs and [label] is the point at which it resumes.
 */
class InstallerTask : c5.i, k5.p_2 {
    val kind: Int
    var first: Any? = null
    val second: Any?
    var label: Int = 0

    /**
     * Kind 17 keeps the block in first. k casts it back to k5.p_2 before each run.
     */
    constructor(block: k5.p_2, store: r1.r_2, completion: a5.d_2) : super(2, completion) {
        kind = 17
        first = block as c5.i
        second = store
    }

    /**
     * For kind 5, label holds the zero-based file index. The body reports it one-based, so index 0
     * is shown as file 1 of worker.files.size.
     */
    constructor(position: Int, worker: CopyWorker, item: Any?, completion: a5.d_2) : super(2, completion) {
        kind = 5
        label = position
        second = worker
        first = item
    }

    /**
     * For kinds 1 and 6, label carries a caller value and not a resume point. Those bodies never
     * suspend, so it is never overwritten.
     */
    constructor(target: Any?, position: Int, extra: Serializable?, completion: a5.d_2, kind: Int) : super(2, completion) {
        this.kind = kind
        first = target
        label = position
        second = extra
    }

    constructor(target: Any?, completion: a5.d_2, kind: Int) : super(2, completion) {
        this.kind = kind
        second = target
    }

    constructor(target: Any?, extra: Any?, completion: a5.d_2, kind: Int) : super(2, completion) {
        this.kind = kind
        first = target
        second = extra
    }

    /**
     * For kind 2, label is 0 to build a new dialog. Any other value reuses the existing dialog.
     */
    constructor(position: Int, completion: a5.d_2, worker: FileWorker, entry: AppEntry) : super(2, completion) {
        kind = 2
        first = worker
        second = entry
        label = position
    }

    /**
     * Every run starts from a fresh copy made by k, so a reused instance never carries a stale
     * label into n. For kind 1 the body never suspends, so the unit value can be returned without
     * looking at what n gave back.
     */
    override fun i(scope: Any?, completion: Any?): Any? {
        val task = k(completion as a5.d_2, scope) as InstallerTask
        if (kind == 1) {
            val unit = w4.l_2.a
            task.n(unit)
            return unit
        }
        return task.n(w4.l_2.a)
    }

    /**
     * This copies this instance for a new run, so each kind must rebuild from the same fields its
     * body reads. Kinds 0, 12, 14, 19, 20 and every kind above 20 also take value into first as
     * the receiver. Any kind not listed becomes 21.
     */
    override fun k(completion: a5.d_2, value: Any?): a5.d_2 {
        when (kind) {
            0 -> {
                val task = InstallerTask(second as FileExplorerActivity, completion, 0)
                task.first = value
                return task
            }
            1 -> return InstallerTask(first as InstallerActivity, label, second as l5.n_2, completion, 1)
            2 -> {
                val worker = first as FileWorker
                val entry = second as AppEntry
                return InstallerTask(label, completion, worker, entry)
            }
            3 -> return InstallerTask(first as FileWorker, second as ArrayList<*>, completion, 3)
            4 -> return InstallerTask(second as CopyWorker, completion, 4)
            5 -> return InstallerTask(label, second as CopyWorker, first, completion)
            6 -> return InstallerTask(first as CopyWorker, label, second as String, completion, 6)
            7 -> return InstallerTask(first as FileWorker, second as l5.k_2, completion, 7)
            8 -> return InstallerTask(first as TaskRunner, second as ArrayList<*>, completion, 8)
            9 -> return InstallerTask(first as FileSaver, second as File, completion, 9)
            10 -> return InstallerTask(first as Context, second as AppsBackupActivity, completion, 10)
            11 -> return InstallerTask(first as o2.g_2, second as v5.s_2, completion, 11)
            12 -> {
                val task = InstallerTask(second as k5.l_2, completion, 12)
                task.first = value
                return task
            }
            13 -> return InstallerTask(first as p1.q0_2, second as k5.a_2, completion, 13)
            14 -> {
                val task = InstallerTask(second as p2.b_2, completion, 14)
                task.first = value
                return task
            }
            15 -> return InstallerTask(first as k5.p_2, second as r1.d0_2, completion, 15)
            16 -> return InstallerTask(first as k5.p_2, second as l5.n_2, completion, 16)
            17 -> return InstallerTask((first as c5.i) as k5.p_2, second as r1.r_2, completion)
            18 -> return InstallerTask(first as String, second as String, completion, 18)
            19 -> {
                val task = InstallerTask(second as x5.e_2, completion, 19)
                task.first = value
                return task
            }
            20 -> {
                val task = InstallerTask(second as x5.f_2, completion, 20)
                task.first = value
                return task
            }
            else -> {
                val task = InstallerTask(second as w5.h_2, completion, 21)
                task.first = value
                return task
            }
        }
    }

    override fun n(result: Any?): Any? {
        val suspended = b5.a_2.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val activity = second as FileExplorerActivity
                val scope = first as t5.s_2
                val state = label
                if (state == 0) {
                    u1.h_2.p(result)
                    // Only the first checked option runs. If none is checked, the body finishes at
                    // once.
                    if (activity.firstOption!!.isChecked) {
                        val job = t5.v_2.e(scope, ExplorerTask(activity, null, 14))
                        // first is cleared before waiting on the job. Resuming at labels 1 to 3
                        // does not read it.
                        first = null
                        label = 1
                        if (job.v(this) === suspended) {
                            return suspended
                        }
                    } else if (activity.secondOption!!.isChecked) {
                        val job = t5.v_2.e(scope, ExplorerTask(activity, null, 12))
                        first = null
                        label = 2
                        if (job.v(this) === suspended) {
                            return suspended
                        }
                    } else if (activity.thirdOption!!.isChecked) {
                        val job = t5.v_2.e(scope, ExplorerTask(activity, null, 13))
                        first = null
                        label = 3
                        if (job.v(this) === suspended) {
                            return suspended
                        }
                    }
                } else {
                    // Labels other than those this body sets before suspending are rejected here.
                    if (state != 1 && state != 2 && state != 3) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                }
                return w4.l_2.a
            }
            1 -> {
                u1.h_2.p(result)
                val activity = first as InstallerActivity
                if (activity.running) {
                    if (label == 1) {
                        activity.nextAppLayout?.visibility = View.VISIBLE
                        activity.progressLayout?.visibility = View.GONE
                        activity.errorLayout?.visibility = View.GONE
                        activity.buttonsLayout?.visibility = View.VISIBLE
                        activity.tvNextApp?.text = activity.getString(R.string.core_install_next_app)
                        val message = (second as l5.n_2).g
                        val tvMessage = activity.tvMessage
                        // A null message clears any earlier text but leaves the view's visibility
                        // unchanged.
                        if (message != null) {
                            tvMessage?.text = message as CharSequence
                            activity.tvMessage?.visibility = View.VISIBLE
                        } else {
                            tvMessage?.text = ""
                        }
                        val path = activity.filePath
                        if (path != null && path.length != 0) {
                            val packageManager = activity.packageManager
                            // The archive's ApplicationInfo points at no file until sourceDir and
                            // publicSourceDir are set to the archive path. The label and icon can
                            // only be resolved from resources after that.
                            val packageInfo: PackageInfo? = PackageCompat.getArchiveInfo(packageManager, activity.filePath!!, 128)
                            if (packageInfo?.applicationInfo != null) {
                                val path2 = activity.filePath
                                if (path2 != null && path2.length != 0) {
                                    val applicationInfo: ApplicationInfo = packageInfo.applicationInfo!!
                                    val path3 = activity.filePath!!
                                    val packageManager1 = activity.packageManager
                                    applicationInfo.sourceDir = path3
                                    applicationInfo.publicSourceDir = path3
                                    val appName = packageManager1.getApplicationLabel(applicationInfo).toString()
                                    activity.tvAppName?.text = appName
                                    activity.tvAppName?.visibility = View.VISIBLE
                                }
                            }
                            activity.ivAppIcon?.visibility = View.VISIBLE
                            val isXapk = r5.m_2.Y(activity.filePath!!, ".xapk", false)
                            val icon = activity.ivAppIcon
                            // An .xapk path gets the fixed xapk icon instead of an icon read from
                            // the archive.
                            if (isXapk) {
                                icon?.setImageResource(R.drawable.core_vector_xapk)
                            } else if (icon != null) {
                                val path3 = activity.filePath!!
                                val packageManager1 = activity.packageManager
                                val packageInfo2: PackageInfo? = PackageCompat.getArchiveInfo(packageManager1, path3, 128)
                                var drawable: Drawable? = null
                                if (packageInfo2?.applicationInfo != null) {
                                    packageInfo2.applicationInfo!!.sourceDir = path3
                                    packageInfo2.applicationInfo!!.publicSourceDir = path3
                                    drawable = packageInfo2.applicationInfo!!.loadIcon(activity.packageManager)
                                }
                                // When the archive cannot be read, the icon is cleared by setting
                                // a null drawable.
                                icon.setImageDrawable(drawable)
                            }
                        }
                    }
                } else {
                    // Once the activity is no longer running, the result is not shown and the
                    // screen is closed.
                    activity.finish()
                }
                return w4.l_2.a
            }
            2 -> {
                u1.h_2.p(result)
                val listener = (first as FileWorker).listener as BackupDialogListener?
                if (listener != null) {
                    val entry = second as AppEntry
                    val state = label
                    val activity = listener.activity
                    val name = entry.name
                    if (state == 0) {
                        // Any earlier backup dialog is dismissed first so that only one stays on
                        // screen.
                        activity.backupDialog?.dismiss()
                        val view = activity.layoutInflater.inflate(R.layout.dialog_backup_app, null, false)
                        view.findViewById<TextView>(R.id.tv_title_dialog_backup_app).typeface =
                            UptodownInstallerApplication.typefaceBold
                        val tvName: TextView? = view.findViewById(R.id.tv_name_dialog_backup_app)
                        activity.tvBackupName = tvName
                        tvName?.typeface = UptodownInstallerApplication.typefaceRegular
                        val tvPercentage: TextView? = view.findViewById(R.id.tv_percentage_dialog_backup_app)
                        activity.tvBackupPercentage = tvPercentage
                        tvPercentage?.typeface = UptodownInstallerApplication.typefaceRegular
                        activity.pbBackup = view.findViewById(R.id.progressbar_dialog_backup_app)
                        val cancel = view.findViewById<View>(R.id.tv_cancel_dialog_backup_app) as TextView
                        cancel.typeface = UptodownInstallerApplication.typefaceRegular
                        cancel.setOnClickListener(ClickHandler(activity, 4))

                        val builder = AlertDialog.Builder(activity)
                        builder.setView(view)
                        // The dialog cannot be dismissed by back or by an outside tap. Only the
                        // cancel view closes it.
                        builder.setCancelable(false)
                        val dialog = builder.create()
                        activity.backupDialog = dialog
                        val window: Window? = dialog.window
                        // A transparent background lets the inflated layout draw its own shape and
                        // edges.
                        window?.setBackgroundDrawable(ColorDrawable(0))
                        activity.backupDialog?.show()
                    }
                    // Name, percentage and progress are reset for every entry, including when the
                    // existing dialog is reused.
                    activity.tvBackupName?.text = name
                    activity.tvBackupPercentage?.text = "0%"
                    activity.pbBackup?.progress = 0
                    return w4.l_2.a
                }
                // Without a listener there is no dialog to update, and null is returned instead of
                // the unit value.
                return null
            }
            3 -> {
                val unit = w4.l_2.a
                val worker = first as FileWorker
                val context = worker.context
                val state = label
                if (state != 0 && state != 1) {
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (state == 0) {
                    u1.h_2.p(result)
                }
                var failure: Throwable? = null
                // The copy call and its resume both sit inside this try. A cancellation or failure
                // from CopyFilesTask is therefore caught here on either path, and the cleanup
                // below still runs.
                try {
                    if (state == 0) {
                        val files = second as ArrayList<*>
                        label = 1
                        t5.e0_2.a
                        val copied = t5.v_2.x(a6.d_2.i_2, CopyFilesTask(files, worker, null), this)
                        if (copied === suspended) {
                            return suspended
                        }
                    } else {
                        u1.h_2.p(result)
                    }
                } catch (e: CancellationException) {
                    try {
                        // Cancellation is recorded on the worker instead of being rethrown, so the
                        // partial-file cleanup sees it. Only a Throwable from this handler itself
                        // is kept for rethrow.
                        worker.cancelled = true
                        e.printStackTrace()
                    } catch (t: Throwable) {
                        failure = t
                    }
                } catch (t: Throwable) {
                    failure = t
                }
                // A cancelled copy leaves a partial file behind; remove it.
                if (worker.cancelled && worker.path != null) {
                    val location = BackupDirectory(context, 1).get()
                    if (location != null) {
                        // The backup location is either a plain File or a y0.a_2. Each kind has
                        // its own lookup and delete, and a missing partial file is left alone.
                        if (location is File) {
                            val partial = File(location, worker.path!!)
                            if (partial.exists()) {
                                partial.delete()
                            }
                        } else if (location is y0.a_2) {
                            val document = location.g(worker.path!!)
                            if (document != null && document.f()) {
                                document.e()
                            }
                        }
                    }
                }
                // Any failure is rethrown only after the cleanup, so a failed copy still removes
                // its partial output.
                if (failure != null) {
                    throw failure
                }
                return unit
            }
            4 -> {
                val worker = second as CopyWorker
                val state = label
                val size: Any?
                val target: CopyWorker
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            u1.h_2.p(result)
                            return w4.l_2.a
                        }
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    target = first as CopyWorker
                    u1.h_2.p(result)
                    size = result
                } else {
                    u1.h_2.p(result)
                    // The worker is stashed in first across the size suspension because the
                    // resumed run reads it back from there at label 1.
                    first = worker
                    label = 1
                    t5.e0_2.a
                    size = t5.v_2.x(a6.d_2.i_2, TotalSizeTask(worker, null, 0), this)
                    if (size === suspended) {
                        return suspended
                    }
                    target = worker
                }
                // The size step must produce a Number. The total is stored before the copy starts
                // so that progress callbacks can divide by it. first is cleared because label 2 no
                // longer needs it.
                target.totalSize = (size as Number).toLong()
                first = null
                label = 2
                t5.e0_2.a
                if (t5.v_2.x(a6.d_2.i_2, CopyAllTask(worker, null), this) === suspended) {
                    return suspended
                }
                return w4.l_2.a
            }
            5 -> {
                u1.h_2.p(result)
                val position = label + 1
                val worker = second as CopyWorker
                val callback = worker.callback
                if (callback != null) {
                    // The callback gets the item, its one-based position, the file count and the
                    // stored total size.
                    callback.onFileStart(first, position, worker.files.size, worker.totalSize)
                    return w4.l_2.a
                }
                return null
            }
            6 -> {
                u1.h_2.p(result)
                val worker = first as CopyWorker
                val callback = worker.callback
                if (callback != null) {
                    // Progress is reported with the caller's label value, the current name, the
                    // bytes copied so far and the total.
                    callback.onProgress(label, second as String, worker.copiedSize, worker.totalSize)
                    return w4.l_2.a
                }
                return null
            }
            7 -> {
                // obbWritable.g changes only when the archive contains OBB data. Otherwise the
                // value passed in decides whether extraction runs.
                val obbWritable = second as l5.k_2
                val worker = first as FileWorker
                val path = worker.path
                val activity = worker.context as InstallerActivity
                val state = label
                if (state == 0) {
                    u1.h_2.p(result)
                    val tag = UptodownInstallerApplication.tag
                    u1.h_2.e(activity, path)
                    val externalFilesDir = activity.getExternalFilesDir(null)
                    val tmpDir = File(externalFilesDir, "tmp")
                    // The tmp folder is created on demand, since the external files directory may
                    // not contain it yet.
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs()
                    }
                    // path must be non-null here. worker.path is passed on as is, but this line
                    // throws on null.
                    val file = File(path!!)
                    val name = file.name
                    val name1 = file.name
                    val baseName = name.substring(0, r5.e_2.j0(name1, ".", 6))
                    // Each archive is extracted into its own folder under tmp, named after the
                    // archive's base name.
                    val targetDir = File(tmpDir, baseName)
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val helper = XapkHelper(21)
                    if (XapkHelper.containsObb(file)) {
                        val obbPath = Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/"
                        obbWritable.g = File(obbPath).canWrite()
                    }
                    // When the OBB folder is writable, extraction runs and no FinishTask is
                    // started here. Otherwise FinishTask gets 0 for a cancelled worker and 1 for
                    // any other worker.
                    if (obbWritable.g) {
                        val listener = worker.listener as InstallProgressListener?
                        label = 1
                        t5.e0_2.a
                        if (t5.v_2.x(a6.d_2.i_2, ExtractObbTask(file, helper, targetDir, listener, null), this) === suspended) {
                            return suspended
                        }
                    } else if (worker.cancelled) {
                        t5.e0_2.a
                        val main = y5.o_2.a
                        val task = FinishTask(worker, null, 0)
                        label = 2
                        if (t5.v_2.x(main, task, this) === suspended) {
                            return suspended
                        }
                    } else {
                        t5.e0_2.a
                        val main = y5.o_2.a
                        val task = FinishTask(worker, null, 1)
                        label = 3
                        if (t5.v_2.x(main, task, this) === suspended) {
                            return suspended
                        }
                    }
                } else {
                    if (state != 1 && state != 2 && state != 3) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                }
                return w4.l_2.a
            }
            8 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val runner = first as TaskRunner
                    val items = second as ArrayList<*>
                    label = 1
                    val running: ConcurrentHashMap<*, *> = TaskRunner.running
                    t5.e0_2.a
                    if (t5.v_2.x(a6.d_2.i_2, RunListTask(runner, items, null), this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
            9 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val saver = first as FileSaver
                    val file = second as File
                    label = 1
                    t5.e0_2.a
                    if (t5.v_2.x(a6.d_2.i_2, BackgroundTask(saver, file, null, 11), this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
            10 -> {
                val context = first as Context
                val activity = second as AppsBackupActivity
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val list = ArrayList<BackupApp>()
                    try {
                        val packageManager = context.packageManager
                        // API 33 and later take the flags wrapped in ApplicationInfoFlags. Older
                        // levels take the plain int.
                        val installedApplications: List<ApplicationInfo> = if (Build.VERSION.SDK_INT >= 33) {
                            packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(128))
                        } else {
                            packageManager.getInstalledApplications(128)
                        }
                        for (info in installedApplications) {
                            var packageInfo: PackageInfo? = null
                            try {
                                // A package that cannot be looked up here is skipped without
                                // failing the whole listing.
                                packageInfo = PackageCompat.getInstalledInfo(context.packageManager, info.packageName, 0)
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                            if (packageInfo != null) {
                                // Without the system-apps option, skip system and updated system apps.
                                if (!activity.showSystemApps) {
                                    val applicationInfo = packageInfo.applicationInfo
                                    // 0x81 combines the bits 0x01 and 0x80 of
                                    // ApplicationInfo.flags. An app with either bit set is
                                    // skipped.
                                    if (applicationInfo != null && (applicationInfo.flags and 0x81) != 0) {
                                        continue
                                    }
                                }
                                val app = AppsBackupActivity.createBackupApp(activity, packageInfo)
                                if (packageInfo.applicationInfo != null) {
                                    val sourceDir = packageInfo.applicationInfo!!.sourceDir
                                    // The reported size adds up the base APK, the split APKs and
                                    // the OBB data. For example, 20 MB + 5 MB + 100 MB gives 125
                                    // MB.
                                    app.size = File(sourceDir).length()
                                }
                                app.installTime = packageInfo.firstInstallTime
                                val splitSourceDirs = info.splitSourceDirs
                                if (splitSourceDirs != null && splitSourceDirs.size != 0) {
                                    app.size += AppsBackupActivity.getSplitsSize(activity, splitSourceDirs).toInt().toLong()
                                    app.hasSplits = true
                                }
                                val obbSize = AppsBackupActivity.getObbSize(activity, info.packageName)
                                if (obbSize > 0L) {
                                    app.size += obbSize
                                    app.hasExtraData = true
                                }
                                list.add(app)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        activity.apps = list
                    }
                    // The visible list starts as the full list and is then shown through
                    // RefreshTask.
                    activity.visibleApps = activity.apps
                    t5.e0_2.a
                    val main = y5.o_2.a
                    val task = RefreshTask(activity, null, 2)
                    label = 1
                    if (t5.v_2.x(main, task, this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
            11 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    label = 1
                    // If this body is not cancelled within 1000 ms, it logs and sends the state
                    // named in the message below to the channel.
                    if (t5.v_2.f(1000L, this) === suspended) {
                        return suspended
                    }
                }
                k2.y_2.e().a(
                    o2.p_2.a,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (second as v5.s_2).m(o2.b_2(7))
                return w4.l_2.a
            }
            12 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        u1.h_2.p(result)
                        // At label 1 the block's own result is handed back unchanged.
                        return result
                    }
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                u1.h_2.p(result)
                // The block runs only when the coroutine context holds p1.d0_2.h. Otherwise the
                // body stops with the message below and returns null.
                if ((first as t5.s_2).k().q(p1.d0_2.h) != null) {
                    val block = second as k5.l_2
                    label = 1
                    return block.j(this)
                }
                o1.a0_2.f("Expected a TransactionElement in the CoroutineContext but none was found.")
                return null
            }
            13 -> {
                // onDone.a() runs on every exit: after a failure while waiting, after a failed Set
                // cast, and after success. It runs once per path, and the failure is rethrown
                // afterwards.
                val onDone = second as k5.a_2
                val state = label
                var value: Any? = null
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        u1.h_2.p(result)
                        value = result
                    } catch (t: Throwable) {
                        onDone.a()
                        throw t
                    }
                } else {
                    u1.h_2.p(result)
                    try {
                        val tracker = first as p1.q0_2
                        label = 1
                        value = p1.q0_2.b(tracker, this)
                        if (value === suspended) {
                            return suspended
                        }
                    } catch (t: Throwable) {
                        onDone.a()
                        throw t
                    }
                }
                try {
                    // The awaited value must be a Set. Nothing else is taken from it.
                    value as Set<*>
                } catch (t: Throwable) {
                    onDone.a()
                    throw t
                }
                onDone.a()
                return w4.l_2.a
            }
            14 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val channel = first as v5.s_2
                    val controller = second as p2.b_2
                    val listener = p2.a_2(controller, channel)
                    val tracker = controller.a
                    // Adding the listener and reading the initial state happen under one lock.
                    // Because of this, a second listener cannot see tracker.e before the first one
                    // sets it.
                    synchronized(tracker.c) {
                        // If the listener is already registered, add returns false and no state is
                        // sent to the channel.
                        if (tracker.d.add(listener)) {
                            // The first listener starts tracking and reads the initial state.
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                k2.y_2.e().a(q2.g_2.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                                tracker.c()
                            }
                            val constraintState: o2.c_2 = if (controller.e(tracker.e)) {
                                o2.b_2(controller.d())
                            } else {
                                o2.a_2.a
                            }
                            channel.m(constraintState)
                        }
                    }
                    val controller1 = second as p2.b_2
                    val closer = o2.j_2(controller1, 1, listener)
                    label = 1
                    // Label 1 is reached only after u1.h_2.b returns for this channel. Until then
                    // the listener stays registered.
                    if (u1.h_2.b(channel, closer, this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
            15 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        u1.h_2.p(result)
                        return result
                    }
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                u1.h_2.p(result)
                val block = first as k5.p_2
                val argument = second as r1.d0_2
                label = 1
                return block.i(argument, this)
            }
            16 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        u1.h_2.p(result)
                        return result
                    }
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                u1.h_2.p(result)
                val block = first as k5.p_2
                // The argument is read from the holder when the block is called, not when this
                // task was created.
                val argument = (second as l5.n_2).g
                label = 1
                return block.i(argument, this)
            }
            17 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        u1.h_2.p(result)
                        return result
                    }
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                u1.h_2.p(result)
                val block = first as c5.i
                val argument = second as r1.r_2
                label = 1
                // The block kept as c5.i is called through k5.p_2, and its result is returned
                // directly.
                return (block as k5.p_2).i(argument, this)
            }
            18 -> {
                val state = label
                var skipDelay = false
                when (state) {
                    0 -> {
                        u1.h_2.p(result)
                        // With no current activity, the body ends without the delay or the
                        // follow-up task.
                        val current: Activity? = UptodownInstallerApplication.currentActivity
                        if (current == null) {
                            return w4.l_2.a
                        }
                        if (current is InstallerActivity) {
                            label = 1
                            if (current.showStatus(1, this) === suspended) {
                                return suspended
                            }
                        } else {
                            // A current activity that is not an InstallerActivity skips both the
                            // status call and the 1000 ms wait.
                            skipDelay = true
                        }
                    }
                    1 -> u1.h_2.p(result)
                    2 -> {
                        u1.h_2.p(result)
                        // Resuming after the wait sets skipDelay so that the 1000 ms delay does
                        // not run a second time.
                        skipDelay = true
                    }
                    3 -> {
                        // Label 3 is set only after the follow-up task has been started, so
                        // resuming here ends the body.
                        u1.h_2.p(result)
                        return w4.l_2.a
                    }
                    else -> {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (!skipDelay) {
                    label = 2
                    if (t5.v_2.f(1000L, this) === suspended) {
                        return suspended
                    }
                }
                t5.e0_2.a
                val main = y5.o_2.a
                // The follow-up task always gets the same two strings this task was created with,
                // whichever path led here.
                val task = BackgroundTask(first as String, second as String, null, 17)
                label = 3
                if (t5.v_2.x(main, task, this) === suspended) {
                    return suspended
                }
                return w4.l_2.a
            }
            19 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val channel = first as v5.s_2
                    val flow = second as x5.e_2
                    label = 1
                    if (flow.c(channel, this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
            20 -> {
                val unit = w4.l_2.a
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val collector = first as w5.h_2
                    val flow = second as x5.f_2
                    label = 1
                    if (flow.j.b(collector, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            else -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val value = first
                    val collector = second as w5.h_2
                    label = 1
                    if (collector.e(value, this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
        }
    }
}
