/*
 * onCreate binds the views and starts two lifecycleScope coroutines: one collects
 * CacheManager.flow through InstallEventHandler, the other runs readIntent. readIntent resolves
 * the file through InstallerPathCoroutine, copies a content Uri via processInstall, and then
 * either reports an unparsable APK or shows the app through InstallerTask. The install and retry
 * buttons go through startInstall to installFile, which sends bundles to the unzip path and plain
 * APKs through the system-install question to installFiles. installFiles hands the first file to
 * PermissionHelper when the root setting is on, otherwise commitSession writes every file into one
 * session on the IO dispatcher and reports start, progress and failure only as CacheManager
 * events.
 */
package com.syleria.core.activities

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.PermissionHelper
import app.listeners.ActionClickListener
import app.listeners.ApiHelpers
import app.listeners.BaseActivity
import app.listeners.CompatUtils
import app.listeners.CoroutineTask
import app.listeners.FileActionDialogListener
import app.listeners.InstallEventHandler
import app.listeners.InstallPermissionListener
import app.listeners.InstallerListener
import app.listeners.InstallerPathCoroutine
import app.listeners.InstallerPollTask
import app.listeners.InstallerTask
import app.listeners.ReceiverCoroutine
import app.listeners.RootFileItem
import app.listeners.UiUpdateRunnable
import app.services.CacheManager
import com.syleria.core.service.SplitApksEventsService
import com.syleria.installer.R
import install.InstallFailed
import install.InstallProgress
import install.InstallStarted
import install.SelectionAdapter
import install.SelectionHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.FileItem
import util.Closeables

/**
 * The installer screen. It takes a file as intent data (or extra "uri") or as extra "realPath",
 * shows the app it holds and installs it through one PackageInstaller session: a plain APK as
 * it is, a bundle (.xapk, .apks, .apkm, .zip) after unzipping and the split selection. A file
 * given only as a content Uri is copied first and handed back with result 10 and "realPath".
 */
class InstallerActivity : BaseActivity() {
    @JvmField var tvStatus: TextView? = null
    @JvmField var statusText: TextView? = null
    @JvmField var messageView: TextView? = null
    @JvmField var tvNextApp: TextView? = null
    @JvmField var tvMessage: TextView? = null
    @JvmField var tvAppName: TextView? = null
    @JvmField var ivAppIcon: ImageView? = null
    @JvmField var statusIcon: ImageView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var optionsView: View? = null
    @JvmField var cancelView: View? = null
    @JvmField var nextAppLayout: View? = null
    @JvmField var progressLayout: View? = null
    @JvmField var progressContainer: View? = null
    @JvmField var statusContainer: View? = null
    @JvmField var errorLayout: View? = null
    @JvmField var buttonsLayout: View? = null
    @JvmField var progressDialog: AlertDialog? = null

    /** Status tips that InstallerPollTask rotates in tvStatus while installing. */
    @JvmField var messages = ArrayList<String>()
    /** The same list under the name InstallerPollTask reads. */
    @JvmField var items: ArrayList<String>? = messages
    /**
     * Absolute path of the file to install; processInstall sets it to the copy of a content Uri,
     * and startInstall does nothing while it is null.
     */
    @JvmField var realPath: String? = null
    @JvmField var fileUri: Uri? = null
    /**
     * The file currently being handled; notifyInstalledFile and processSelection read it with !!,
     * so readIntent or installFile must have set it first.
     */
    @JvmField var filePath: String? = null
    /**
     * True between onCreate and onDestroy.
     */
    @JvmField var running = false
    /**
     * Cleared before an unzip starts and cancelled by resetViews.
     */
    @JvmField var unzipJob: Job? = null
    /**
     * From the launch intent; when false, commitSession asks on API 31 and later for an install
     * without user action.
     */
    @JvmField var requireUserAction = false
    @JvmField var backgroundInstallation = false
    /**
     * Holds at most one tips poller: showInstalling starts it only while this is null, and
     * stopPolling cancels it and clears it.
     */
    private var pollJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.installer_activity)
        tvAppName = findViewById(R.id.tv_app_name_installer)
        ivAppIcon = findViewById(R.id.iv_app_icon_installer)
        nextAppLayout = findViewById(R.id.ll_next_app_installer)
        tvNextApp = findViewById(R.id.tv_next_app_installer)
        tvMessage = findViewById(R.id.tv_message_installer)
        progressContainer = findViewById(R.id.ll_progress_installer)
        // Both fields point at the same view, so hiding or showing either one changes both.
        progressLayout = progressContainer
        progressBar = findViewById(R.id.pb_installer)
        statusText = findViewById(R.id.tv_status_text_installer)
        statusContainer = findViewById(R.id.ll_status_installer)
        statusIcon = findViewById(R.id.iv_status_installer)
        tvStatus = findViewById(R.id.tv_status_installer)
        errorLayout = findViewById(R.id.ll_error_installer)
        messageView = findViewById(R.id.tv_error_installer)
        optionsView = findViewById(R.id.tv_retry_installer)
        cancelView = findViewById(R.id.tv_close_installer)
        buttonsLayout = findViewById(R.id.ll_buttons_installer)
        // The tips are loaded before either coroutine starts, so the poller never sees an empty
        // list because of ordering.
        messages.addAll(resources.getStringArray(R.array.installer_tips))
        requireUserAction = intent.getBooleanExtra("requireUserAction", false)
        backgroundInstallation = intent.getBooleanExtra("backgroundInstallation", false)
        findViewById<View>(R.id.tv_install_installer)!!.setOnClickListener { startInstall() }
        findViewById<View>(R.id.tv_cancel_installer)!!.setOnClickListener { finish() }
        // Retry runs the same install of realPath again.
        optionsView?.setOnClickListener { startInstall() }
        cancelView?.setOnClickListener { finish() }
        running = true
        // Both coroutines belong to lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { CacheManager.flow.collect(InstallEventHandler(0, this@InstallerActivity)) }
        lifecycleScope.launch { readIntent() }
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    /** Reads the launch intent, copies a content Uri to a file, then shows the file's app. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun readIntent() {
        // Shared holder for the InstallerPathCoroutine steps; the rest of readIntent runs only
        // when its element is non-null after the Main step, and that element is used as a String
        // for the parse-error message.
        val fileName = Ref.ObjectRef<Any?>()
        // The IO step (mode 1) runs first; only when it leaves both fileUri and realPath null is
        // the "uri" extra used as the source.
        withContext(Dispatchers.IO, InstallerPathCoroutine(this, fileName, null, 1) as suspend CoroutineScope.() -> Any?)
        if (fileUri == null && realPath == null) {
            fileUri = intent.getParcelableExtra("uri")
        }
        // Returns at once when realPath is already known or there is no Uri; otherwise the copy
        // sets realPath.
        processInstall(this, realPath, fileUri)
        withContext(Dispatchers.Main, InstallerPathCoroutine(this, fileName, null, 0) as suspend CoroutineScope.() -> Any?)
        if (fileName.element != null && !isFinishing) {
            filePath = realPath
            // Only names ending in .apk are parsed ahead of time; bundles go on to InstallerTask
            // without this check.
            if (isApk(realPath!!) && Closeables.getArchivePackageInfo(packageManager, realPath, 0) == null) {
                // An APK the package manager cannot read: "<name> could not be parsed."
                withContext(Dispatchers.Main, CoroutineTask(InstallerListener(this), fileName.element as String, null, 10) as suspend CoroutineScope.() -> Any?)
                return
            }
            withContext(Dispatchers.Main, InstallerTask(this, 1, fileName, null, 1) as suspend CoroutineScope.() -> Any?)
            // With this extra the install starts without the user pressing the install button.
            if (backgroundInstallation) {
                startInstall()
            }
        }
    }

    private fun startInstall() {
        // Nothing happens before a file path is known.
        val path = realPath ?: return
        installFile(this, File(path))
    }

    /** Installs one file: an APK at once (after the system-install question), a bundle after unzipping. */
    fun installFile(activity: InstallerActivity, file: File) {
        // Set first, because the unzip path, processSelection and the notification read this path.
        activity.filePath = file.absolutePath
        nextAppLayout?.visibility = View.GONE
        buttonsLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        // Chosen by extension alone: "game.xapk" takes the unzip path, "game.apk" goes on to the
        // question or straight to installFiles.
        if (isBundle(file.name)) {
            // UiUpdateRunnable 0 starts the unzip (UnzipTask) and shows its progress.
            activity.unzipJob = null
            activity.runOnUiThread(UiUpdateRunnable(0, 0, activity))
            return
        }
        // Until the preference user_asked_for_show_permissions is true, the question is shown
        // instead, and its two listeners (kinds 0 and 1) decide what follows.
        if (!asked()) {
            showSystemInstallDialog(FileActionDialogListener(activity, file, 0), FileActionDialogListener(activity, file, 1))
            return
        }
        installFiles(activity, arrayListOf(file))
    }

    /** installFiles under the name the install-permission dialog calls. */
    fun installFileList(activity: InstallerActivity, files: ArrayList<*>) = installFiles(activity, files)

    /** Writes all files (APKs) into one PackageInstaller session and commits it. */
    fun installFiles(activity: InstallerActivity, files: ArrayList<*>) {
        // Checked here as well because processSelection calls installFiles directly, without
        // passing through installFile.
        if (!asked()) {
            showSystemInstallDialog(InstallPermissionListener(activity, files, 0), InstallPermissionListener(activity, files, 1))
            return
        }
        // An empty list, for example a bundle whose folder held no APK, shows this error instead
        // of creating an empty session.
        if (files.isEmpty()) {
            showError(getString(R.string.installer_no_apk_found))
            return
        }
        // With the root/system setting on, only files[0] is handed on and no session is created.
        if (getSharedPreferences("CoreSettings", 0).getBoolean("install_apk_as_root_system", false)) {
            lifecycleScope.launch(Dispatchers.Main, block = CoroutineTask(PermissionHelper(activity, 0, InstallerListener(activity)), files[0] as File, null, 11) as suspend CoroutineScope.() -> Unit)
            return
        }
        // Runs on IO because commitSession does blocking file copies.
        lifecycleScope.launch(Dispatchers.IO) { commitSession(files, requireUserAction) }
    }

    /**
     * Notification 255 for the file being installed; its tap asks whether to delete the file
     * (ConfirmDeleteActivity). Failure, cancel, timeout and removal cancel it, and so does the main
     * screen's receiver when the package is added; where no such receiver runs, it stays.
     */
    private fun notifyInstalledFile() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(ApiHelpers.createNotificationChannel(getString(R.string.supported_notification_channel)))
        }
        val name = File(filePath!!).name
        // The same id 255 serves as notification id and PendingIntent request code, so with
        // FLAG_UPDATE_CURRENT a new install replaces the earlier notification and its extras.
        val intent = Intent(this, ConfirmDeleteActivity::class.java).putExtra("realPath", filePath).putExtra("notificationId", 255)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(this, 255, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, "com.syleria.installer.channel")
            .setSmallIcon(R.mipmap.ic_launcher_icon)
            .setContentTitle(name)
            .setContentText(getString(R.string.installer_delete_file_question, name))
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(255, notification)
    }

    /** The session: one entry per file, then a commit whose status goes to SplitApksEventsService. */
    fun commitSession(files: List<*>, userAction: Boolean) {
        // InstallStarted is sent and the notification posted before the session exists, so both
        // happen even when the session later fails.
        CacheManager.send(InstallStarted(null))
        notifyInstalledFile()
        try {
            val installer = packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            // Below API 31, or when user action is requested, the system shows its own
            // confirmation for the commit.
            if (Build.VERSION.SDK_INT >= 31 && !userAction) {
                params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
            }
            if (Build.VERSION.SDK_INT >= 33) {
                CompatUtils.setStorePackageSource(params)
            }
            val sessionId = installer.createSession(params)
            val session = installer.openSession(sessionId)
            var total = 0L
            // Sum of all file lengths, for example 30 MB plus 10 MB gives 40 MB.
            for (f in files) total += (f as File).length()
            var written = 0L
            for ((index, f) in files.withIndex()) {
                val file = f as File
                FileInputStream(file).use { input ->
                    session.openWrite(index.toString() + "_" + file.name, 0, file.length()).use { out ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read != -1) {
                            out.write(buffer, 0, read)
                            written += read
                            read = input.read(buffer)
                        }
                        // Flushes the written bytes to disk before the stream is closed.
                        session.fsync(out)
                    }
                }
                // Sent once per file, not per buffer: with 30 MB then 10 MB this gives 75 and then
                // 100; the total > 0 guard avoids a division by zero when every file is empty.
                if (total > 0) CacheManager.send(InstallProgress((written * 100 / total).toInt()))
            }
            var flags = PendingIntent.FLAG_UPDATE_CURRENT
            // The installer adds status extras to the intent it sends, which needs a mutable
            // PendingIntent, and API 31 and later require the mutability to be stated.
            if (Build.VERSION.SDK_INT >= 31) flags = flags or PendingIntent.FLAG_MUTABLE
            // Using sessionId as request code keeps each session's PendingIntent distinct.
            val pendingIntent = PendingIntent.getService(this, sessionId, Intent(this, SplitApksEventsService::class.java), flags)
            session.commit(pendingIntent.intentSender)
            session.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while creating, writing or committing becomes InstallFailed with
            // STATUS_FAILURE, and an empty text when the exception has no message.
            CacheManager.send(InstallFailed(e.message ?: "", PackageInstaller.STATUS_FAILURE))
        }
    }

    /**
     * Read fresh on each call, so an answer saved by a dialog listener takes effect on the next
     * install.
     */
    private fun asked(): Boolean =
        getSharedPreferences("CoreSettings", 0).getBoolean("user_asked_for_show_permissions", false)

    private fun showSystemInstallDialog(yes: android.content.DialogInterface.OnClickListener, no: android.content.DialogInterface.OnClickListener) {
        // Dismisses any earlier dialog so only one question is on screen.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.installer_system_question)
            .setPositiveButton(R.string.installer_yes, yes)
            .setNegativeButton(R.string.installer_no, no)
            .create()
        dialog.show()
    }

    /** The split-selection dialog over the APKs unzipped from the bundle (or an install of the lone APK). */
    suspend fun processSelection(label: Int): Any? = withContext(Dispatchers.Main) {
        // Same folder as bundleDir for this file, so the unzip must already have written its APKs
        // there.
        val dir = bundleDir(this@InstallerActivity, File(filePath!!))
        // A missing folder gives an empty list; sorting by name keeps the order stable between
        // runs.
        val apks = dir.listFiles { f -> isApk(f.name) }?.sortedBy { it.name } ?: emptyList()
        val holder = SelectionHolder()
        for (apk in apks) {
            val type = splitType(apk.name)
            // Only the first base-kind APK becomes the root; a later one, e.g. "com.x.apk" after
            // "base.apk", falls through to thirdList.
            if (type < 0 && holder.rootItem == null) {
                holder.rootItem = RootFileItem(apk)
                continue
            }
            val item = FileItem(apk)
            // Kind 0 goes to firstList, 1 to secondList, 2 to fourthList, and 3 or a second base
            // to thirdList.
            when (type) {
                0 -> holder.firstList.add(item)
                1 -> holder.secondList.add(item)
                2 -> holder.fourthList.add(item)
                else -> holder.thirdList.add(item)
            }
        }
        // With zero or one APK no dialog is shown; the list goes straight to installFiles, which
        // reports the empty case.
        if (apks.size <= 1) {
            installFiles(this@InstallerActivity, ArrayList(apks))
            return@withContext Unit
        }
        val view = layoutInflater.inflate(R.layout.dialog_split_selection, null, false)
        val list = view.findViewById<RecyclerView>(R.id.rv_splits_selection)!!
        list.layoutManager = LinearLayoutManager(this@InstallerActivity)
        // The adapters are listed as ABI, density, language, feature; the third argument is the
        // split kind each list holds.
        list.adapter = ConcatAdapter(
            SelectionAdapter(holder, holder.firstList, 0), SelectionAdapter(holder, holder.secondList, 1),
            SelectionAdapter(holder, holder.thirdList, 3), SelectionAdapter(holder, holder.fourthList, 2)
        )
        view.findViewById<TextView>(R.id.tv_base_selection)!!.text = (holder.rootItem as RootFileItem?)?.file?.name ?: ""
        view.findViewById<View>(R.id.tv_accept_selection)!!.setOnClickListener(ActionClickListener(this@InstallerActivity, 3, holder))
        view.findViewById<View>(R.id.tv_cancel_selection)!!.setOnClickListener {
            progressDialog?.dismiss()
            resetViews()
        }
        // Not cancelable, so only the accept and cancel buttons close it.
        progressDialog = AlertDialog.Builder(this@InstallerActivity).setView(view).setCancelable(false).create()
        progressDialog!!.show()
        Unit
    }

    /** Shows the installed state (1) once the package is added while this screen is in front. */
    fun showStatus(status: Int, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
        // Polling stops for every status; only status 1 changes the views.
        stopPolling()
        if (status == 1) {
            progressBar?.isIndeterminate = false
            progressBar?.progress = progressBar?.max ?: 100
            statusText?.text = getString(R.string.installation_completed)
            tvStatus?.visibility = View.GONE
        }
        return Unit
    }

    /** The installing state (InstallStarted): indeterminate bar and the rotating tips. */
    fun showInstalling() {
        nextAppLayout?.visibility = View.GONE
        buttonsLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        progressContainer?.visibility = View.VISIBLE
        statusContainer?.visibility = View.VISIBLE
        progressBar?.isIndeterminate = true
        statusText?.text = getString(R.string.installer_installing)
        // The same window flag is cleared again in resetViews.
        window.addFlags(128)
        // The null check keeps a repeated InstallStarted from starting a second poller.
        if (pollJob == null) {
            pollJob = lifecycleScope.launch(Dispatchers.IO) { InstallerPollTask(this@InstallerActivity).run() }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    fun showError(message: String) {
        progressContainer?.visibility = View.GONE
        statusContainer?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        messageView?.text = message
        // Both retry and close are offered after an error.
        optionsView?.visibility = View.VISIBLE
        cancelView?.visibility = View.VISIBLE
    }

    /** Back to a still screen after an install ended without success. */
    fun resetViews() {
        stopPolling()
        unzipJob?.cancel()
        unzipJob = null
        window.clearFlags(128)
        progressBar?.isIndeterminate = false
        progressBar?.progress = 0
        progressContainer?.visibility = View.GONE
        statusContainer?.visibility = View.GONE
        // While an error is shown, the install buttons stay hidden so the message remains in view.
        if (errorLayout?.visibility != View.VISIBLE) {
            nextAppLayout?.visibility = View.VISIBLE
            buttonsLayout?.visibility = View.VISIBLE
        }
    }

    /** The install cannot go on here (OBB folder not writable): shows messageView and the close button. */
    fun finishInstall() {
        stopPolling()
        progressContainer?.visibility = View.GONE
        statusContainer?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        // Retry is hidden because the install cannot go on; only close is left.
        optionsView?.visibility = View.GONE
        cancelView?.visibility = View.VISIBLE
    }

    companion object {
        /** A file given only as a Uri is copied into files/tmp; realPath then names the copy. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun processInstall(activity: InstallerActivity, path: String?, uri: Uri?): Any? {
            // Nothing to copy when a path is already given or there is no Uri.
            if (path != null || uri == null) return Unit
            withContext(Dispatchers.Main, ReceiverCoroutine(activity, null, 0) as suspend CoroutineScope.() -> Any?)
            withContext(Dispatchers.IO) {
                try {
                    // Without a display name the copy is skipped and realPath stays as it was.
                    val name = Closeables.getFileName(uri, activity) ?: return@withContext
                    val dir = File(activity.getExternalFilesDir(null), "tmp")
                    if (!dir.exists()) dir.mkdirs()
                    // Named after the Uri's display name, so an earlier copy with the same name in
                    // tmp is overwritten.
                    val target = File(dir, name)
                    activity.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(target).use { output -> input.copyTo(output) }
                        // Set only after the whole copy succeeds; on an exception, or when no
                        // stream opens, realPath is left unchanged.
                        activity.realPath = target.absolutePath
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Unit
        }

        /** The file names this installer takes. */
        @JvmStatic
        fun isInstallable(name: String): Boolean = isApk(name) || isBundle(name)

        @JvmStatic
        fun isApk(name: String): Boolean = name.endsWith(".apk", true)

        @JvmStatic
        fun isBundle(name: String): Boolean =
            name.endsWith(".xapk", true) || name.endsWith(".apks", true) || name.endsWith(".apkm", true) || name.endsWith(".zip", true)

        /** Where a bundle's APKs are unzipped: files/tmp/<name without extension>. */
        @JvmStatic
        fun bundleDir(activity: InstallerActivity, file: File): File {
            val name = file.name
            // The > 0 test keeps a name like ".xapk" whole; "game.v2.xapk" gives "game.v2".
            val base = if (name.lastIndexOf('.') > 0) name.substring(0, name.lastIndexOf('.')) else name
            return File(File(activity.getExternalFilesDir(null), "tmp"), base)
        }

        /**
         * Underscore forms, as they appear in split names such as config.arm64_v8a.
         */
        private val ABIS = setOf("armeabi", "armeabi_v7a", "arm64_v8a", "x86", "x86_64", "mips", "mips64")
        private val DENSITIES = setOf("ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "nodpi", "anydpi")

        /**
         * Kind of an APK of a bundle, from its name: -1 base, 0 ABI split, 1 density split,
         * 3 language split, 2 other (feature) split. "config.<q>.apk", "split_config.<q>.apk" and
         * "base-<q>.apk" name a config split; "base.apk", "base-master.apk" or "<package>.apk" the base.
         */
        @JvmStatic
        fun splitType(fileName: String): Int {
            // Lowercased first, so "Config.XXHDPI.APK" is read as "config.xxhdpi".
            val name = fileName.lowercase().removeSuffix(".apk")
            val qualifier = when {
                // substringAfterLast also covers "split_config.", e.g.
                // "split_config.arm64_v8a.apk" gives arm64_v8a and kind 0.
                name.contains("config.") -> name.substringAfterLast("config.")
                name.startsWith("base-") -> name.substringAfter("base-")
                // Checked after the "base-" rule, so "base-xhdpi" is still a density split;
                // "split_feature.apk" gives 2, and "base.apk" with no dash gives -1.
                name.startsWith("split_") || name.contains("-") -> return 2
                else -> return -1
            }
            return when {
                // "base-master.apk" names the base.
                qualifier == "master" -> -1
                qualifier in ABIS -> 0
                qualifier in DENSITIES -> 1
                // Two or three letters ("en", "fil") or a region form with '_' at index 2
                // ("pt_br", "es_419") count as a language split.
                qualifier.length in 2..3 || (qualifier.length in 5..6 && qualifier[2] == '_') -> 3
                else -> 2
            }
        }
    }
}
