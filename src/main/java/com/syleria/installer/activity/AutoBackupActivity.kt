/*
 * Shows the apps chosen for automatic backup in one list and the installed apps not yet chosen in
 * a second list. onCreate builds the views and launches the first load in the background. The load
 * shows the loading overlay on the main thread, then runs AutoBackupLoadTask on Default. The lists
 * share state: installedApps and autoBackupApps feed filterAvailableApps, which produces
 * availableApps. updateBackupAdapter and refreshSelectedApps then push those lists into their
 * adapters. installedApps must be assigned before any filtering runs, or the lateinit read throws.
 */
package com.syleria.installer.activity

import app.listeners.BaseActivity
import android.content.Context
import app.backup2.AutoBackupClickListener
import app.backup2.AutoBackupLoadTask
import app.backup2.AutoBackupSearchTask
import viewmodel.AutoBackupViewModel
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleria.installer.R
import com.syleria.installer.UptodownInstallerApplication
import com.syleria.installer.database.ApkInstallerDatabase
import app.export.SpacingItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapter.AutoBackupAdapter
import format.FileSizeFormatter
import p4.AppItem

class AutoBackupActivity : BaseActivity() {
    private var selectedEntry: AppItem? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter for the selected-apps list; refreshSelectedApps creates it on first call and refills
     * it afterwards.
     */
    private var recyclerViewAdapter: AutoBackupAdapter? = null
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException;
     * filterAvailableApps depends on it.
     */
    lateinit var installedApps: ArrayList<AppItem>
    @JvmField var appsDialog: AlertDialog? = null
    @JvmField var loadingView: RelativeLayout? = null
    /**
     * Installed apps minus those already in autoBackupApps; filterAvailableApps replaces the whole
     * list each time.
     */
    @JvmField var availableApps: ArrayList<AppItem>? = null
    /**
     * Target of updateBackupAdapter; if it is null, the adapter is still created but attached to
     * no view.
     */
    @JvmField var rvAppsAvailable: RecyclerView? = null
    private val backupRecyclerView get() = rvAppsAvailable
    @JvmField var backupAdapter: AutoBackupAdapter? = null
    /**
     * Apps chosen for backup; they are matched to installed apps by package name, ignoring case.
     */
    @JvmField var autoBackupApps: ArrayList<AppItem> = ArrayList()
    @JvmField var appAutoBackupViewModel: AutoBackupViewModel? = null
    // The same view model under the name the loading task reads; set with it.
    @JvmField var viewModel: AutoBackupViewModel? = null
    @JvmField var viewModelFactory: androidx.lifecycle.ViewModelProvider.Factory? = null
    /**
     * Snapshot that prepareAppList saves and initialize restores into availableApps.
     */
    @JvmField var filteredApps: ArrayList<AppItem>? = null
    // loadingView and autoBackupApps under the names this file's own lines use.
    private var loadingLayout: RelativeLayout?
        get() = loadingView
        set(value) { loadingView = value }
    /**
     * The getter gives read-only access to the property, but the list it returns can still be
     * changed in place.
     */
    private val backupApps: ArrayList<AppItem> get() = autoBackupApps
    /**
     * Enabled from the start, so Back always closes the screen instead of using the default
     * handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.auto_backup_activity)

        val layout = findViewById<RelativeLayout>(R.id.rl_auto_backup)
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars; returning insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(layout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Registered with the activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val backDrawable = ContextCompat.getDrawable(this, R.drawable.core_vector_back)
        toolbar.navigationIcon = backDrawable
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val tvTitleToolbar = findViewById<TextView>(R.id.tv_title_toolbar_auto_backup)
        val robotoMedium = UptodownInstallerApplication.robotoMedium
        tvTitleToolbar.typeface = robotoMedium

        recyclerView = findViewById(R.id.recyclerview_autobackup)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@AutoBackupActivity)
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimension(R.dimen.margin_generic_item_recyclerview).toInt(),
                    1
                )
            )
            itemAnimator = DefaultItemAnimator()
        }

        val addApp = findViewById<LinearLayout>(R.id.ll_add_app)
        addApp.setOnClickListener(AutoBackupClickListener(this, 1))

        val tvAddApp = findViewById<TextView>(R.id.tv_add_app)
        tvAddApp.typeface = robotoMedium

        val tvExplanation = findViewById<TextView>(R.id.tv_explanation_auto_backup)
        val robotoLight = UptodownInstallerApplication.robotoLight
        tvExplanation.typeface = robotoLight

        loadingLayout = findViewById(R.id.rl_loading)
        // An empty listener makes the overlay consume taps, so views under it can't be pressed
        // while it is visible.
        loadingLayout?.setOnClickListener { }

        ApkInstallerDatabase.getInstance(this)

        val coroutineContext = Dispatchers.IO
        val scope = CoroutineScope(coroutineContext)
        // The coroutine starts on IO; loadAutoBackupApps then switches to Main and Default itself.
        scope.launch {
            loadAutoBackupApps(this@AutoBackupActivity)
        }
    }

    override fun onResume() {
        super.onResume()

        FileSizeFormatter.init(this)
    }

    override fun onStart() {
        super.onStart()

        refreshList()
    }

    override fun onInstallPermissionGranted() {}

    override fun onInstallPermissionDenied() {}

    override fun onStoragePermissionGranted() {}

    /**
     * Of the permission callbacks here, only a storage denial produces user feedback.
     */
    override fun onStoragePermissionDenied() {
        showMessage(getString(R.string.msg_permission_storage_denied))
    }

    override fun onNotificationPermissionGranted() {}

    // Keeps the installed apps whose package is not yet in the auto backup list
    fun filterAvailableApps() {
        val list = ArrayList<AppItem>()
        // Nested scan over both lists, with no early exit once a match is found. Example:
        // installed [a.b, C.D] and backup [c.d] give [a.b], because C.D equals c.d when case is
        // ignored.
        for (app in installedApps) {
            var alreadyAdded = false
            for (backupApp in backupApps) {
                if (backupApp.packageName.equals(app.packageName, true)) {
                    alreadyAdded = true
                }
            }
            if (!alreadyAdded) {
                list.add(app)
            }
        }
        // Replaces the reference instead of editing in place, so an adapter holding the old list
        // sees no change until updateBackupAdapter runs.
        availableApps = list
    }

    fun updateBackupAdapter() {
        val adapter = backupAdapter
        val apps = availableApps
        // On first use the adapter gets the availableApps object itself, which may be null. Later
        // calls hand it a fresh copy, or an empty list when availableApps is null.
        if (adapter == null) {
            val newAdapter = AutoBackupAdapter(apps, this, this)
            backupAdapter = newAdapter
            backupRecyclerView?.adapter = newAdapter
            backupAdapter?.notifyDataSetChanged()
            return
        }
        adapter.items = if (apps != null) ArrayList(apps) else ArrayList()
        adapter.notifyDataSetChanged()
    }

    fun refreshAvailableApps() {
        filterAvailableApps()
        updateBackupAdapter()
    }

    fun refreshSelectedApps() {
        val adapter = recyclerViewAdapter
        if (adapter == null) {
            // Hands the adapter a copy, so later edits to autoBackupApps show up only after the
            // next refresh.
            recyclerViewAdapter = AutoBackupAdapter(ArrayList(autoBackupApps), this as Context, this)
            recyclerView?.adapter = recyclerViewAdapter
            return
        }
        adapter.items = ArrayList(autoBackupApps)
        adapter.notifyDataSetChanged()
    }

    fun prepareAppList() {
        filterAvailableApps()
        // Holds the same list object as availableApps, not a copy.
        filteredApps = availableApps
    }

    fun initialize() {
        // Restores the snapshot from prepareAppList and redraws the available list, for example
        // after searchApps has changed availableApps.
        availableApps = filteredApps
        updateBackupAdapter()
    }

    fun searchApps(query: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            // The query is passed through unchanged, even when it is null.
            AutoBackupSearchTask(this@AutoBackupActivity, query, 1).invoke()
        }
    }

    /**
     * Public suspend entry to the same load that onCreate starts; the caller supplies the
     * coroutine.
     */
    suspend fun loadApps() {
        loadAutoBackupApps(this)
    }

    private suspend fun loadAutoBackupApps(activity: AutoBackupActivity) {
        // View changes have to run on the main thread. The installed apps below load on Default.
        withContext(Dispatchers.Main) {
            activity.loadingLayout?.visibility = View.VISIBLE
        }
        withContext(Dispatchers.Default) {
            AutoBackupLoadTask(activity, 0).invoke()
        }
    }

    private suspend fun addAutoBackupApp(activity: AutoBackupActivity, packageName: String) {
        withContext(Dispatchers.Main) {
            activity.loadingLayout?.visibility = View.VISIBLE
        }
        withContext(Dispatchers.Default) {
            for (app in activity.installedApps) {
                if (app.packageName.equals(packageName, true)) {
                    activity.backupApps.add(app)
                }
            }
            activity.filterAvailableApps()
        }
    }

    companion object {
        @JvmField
        val INITIAL_STATE = 0

        // The same value under the names the Java steps read.
        @JvmField
        val DEFAULT_VALUE = INITIAL_STATE
        @JvmField
        val FLAGS = INITIAL_STATE
    }
}
