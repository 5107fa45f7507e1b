/*
 * Drives a screen that lists files with a search box, APK and XAPK filter checkboxes, name, size
 * and date sort buttons, and a toolbar that switches between a default menu and a multi-selection
 * menu. onCreate binds every view into the nullable fields and attaches shared listener classes,
 * each built with an integer code. Loading runs in coroutines: loadFilesAsync starts a refresh job
 * on the IO dispatcher, and fetchFilesSuspend runs a Main step, then an IO scan, then a Main step,
 * strictly one after another. Several methods use `!!` on the view fields, so onCreate must have
 * run before they are called.
 */
package com.syleria.installer.activity
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.syleria.core.view.WrapContentLinearLayoutManager
import com.syleria.installer.R
import com.syleria.installer.UptodownInstallerApplication
import app.adapter.FileListAdapter
import app.backup2.SupportedFilesCheckListener
import app.backup2.SupportedFilesClickListener
import app.backup2.SupportedFilesListener
import app.backup2.SupportedFilesLoadingTask
import app.backup2.SupportedFilesRefreshJob
import app.backup2.SupportedFilesSearchJob
import listeners.BaseActivity
import app.listeners.CoroutineTask
import app.listeners.FileScanTask
import listeners.InsetsListener
import app.listeners.ListenerRegistry
import app.listeners.MenuClickListener
import listeners.NoOpClickListener
import export.SpacingItemDecoration
import util.FileSizeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most views are held in nullable fields that are filled only in onCreate, and these start as
 * null.
 */
class SupportedFilesActivity : BaseActivity() {
    @JvmField
    val queryListener = SupportedFilesListener(this)
    @JvmField
    val listener = queryListener

    @JvmField
    var loadingLayout: RelativeLayout? = null
    @JvmField
    var noItemsText: TextView? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: FileListAdapter? = null
    /**
     * The selection and count methods below read only adapter, never filesAdapter.
     */
    @JvmField
    var filesAdapter: FileListAdapter? = null
    @JvmField
    var loadingView: RelativeLayout? = null
    var toolbar: Toolbar? = null
    var titleText: TextView? = null
    @JvmField
    var optionsLayout: RelativeLayout? = null
    @JvmField
    var killAppLayout: RelativeLayout? = null
    @JvmField
    var searchView: SearchView? = null
    @JvmField
    var filtersLayout: RelativeLayout? = null
    @JvmField
    var nameSortButton: RadioButton? = null
    @JvmField
    var dateSortButton: RadioButton? = null
    @JvmField
    var sizeSortButton: RadioButton? = null
    /**
     * Reading either checkbox before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cbApk: CheckBox
    lateinit var cbXapk: CheckBox

    /**
     * Chooses which drawable set updateSortIcons applies.
     */
    @JvmField
    var sortDescending: Boolean = false
    /**
     * Starts empty, so the first onResume after creation always triggers a load.
     */
    @JvmField
    var files: ArrayList<File> = ArrayList()

    companion object {
        const val defaultSortMode: Int = 0

        // Both companion functions only delegate, so code holding an activity reference can start
        // the suspend loaders.
        suspend fun fetchFilesSuspend(activity: SupportedFilesActivity) = activity.fetchFilesSuspend()

        suspend fun updateFilesSuspend(activity: SupportedFilesActivity) = activity.updateFilesSuspend()
    }

    @JvmField
    var tempFiles: ArrayList<File>? = null

    /**
     * Registered with the back-press dispatcher as the last step of onCreate, bound to this
     * activity's lifecycle.
     */
    val backPressedCallback = ListenerRegistry(this, 5)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.supported_files_activity)
        val rl: RelativeLayout = findViewById(R.id.rl_supported_files)
        ViewCompat.setOnApplyWindowInsetsListener(rl, InsetsListener(22))

        toolbar = findViewById(R.id.toolbar)
        if (toolbar != null) {
            toolbar!!.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.core_vector_back))
            // The integer passed to each shared listener selects its behaviour. Here 7 goes to
            // navigation, 8 to the search view and 0 to the options icon.
            toolbar!!.setNavigationOnClickListener(SupportedFilesClickListener(this, 7))
            toolbar!!.inflateMenu(R.menu.menu_install_apps)
            toolbar!!.overflowIcon = ContextCompat.getDrawable(this, R.drawable.vector_dots_menu)
            toolbar!!.setOnMenuItemClickListener(MenuClickListener(4, this))
        }

        titleText = findViewById(R.id.tv_title_toolbar_supported_files)
        // The `!!` throws if the layout has no view with this id.
        titleText!!.typeface = UptodownInstallerApplication.typeTitleLight

        searchView = findViewById(R.id.search_view_supported_files)
        searchView?.setOnQueryTextListener(SupportedFilesListener(this))

        val closeButton = searchView?.findViewById<ImageView>(R.id.search_close_btn)
        closeButton?.setBackgroundResource(R.drawable.core_shape_transparent)

        val searchText = searchView?.findViewById<EditText>(R.id.search_src_text)
        searchText?.typeface = UptodownInstallerApplication.typeBody
        searchText?.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
        searchText?.setHintTextColor(ContextCompat.getColor(this, R.color.core_search_view_color))

        searchView?.setOnClickListener(SupportedFilesClickListener(this, 8))

        val optionsButton = findViewById<ImageView>(R.id.iv_search_options_supported_files)
        optionsButton!!.setOnClickListener(SupportedFilesClickListener(this, 0))

        filtersLayout = findViewById(R.id.rl_filters_supported_files)
        cbApk = findViewById(R.id.cb_apk_filter)
        cbApk.typeface = UptodownInstallerApplication.typeTitleLight
        cbApk.setOnCheckedChangeListener(SupportedFilesCheckListener(this, 0))

        cbXapk = findViewById(R.id.cb_xapk_filter)
        cbXapk.typeface = UptodownInstallerApplication.typeTitleLight
        cbXapk.setOnCheckedChangeListener(SupportedFilesCheckListener(this, 1))


        nameSortButton = findViewById(R.id.rb_name_sort)
        nameSortButton!!.typeface = UptodownInstallerApplication.typeBody
        nameSortButton!!.setOnClickListener(SupportedFilesClickListener(this, 1))
        // Fetching the same button again and setting a new click listener replaces the one set
        // just above. Only the listener built with 2 stays attached, together with the check
        // listener.
        nameSortButton = findViewById(R.id.rb_name_sort)
        nameSortButton!!.typeface = UptodownInstallerApplication.typeBody
        nameSortButton!!.setOnClickListener(SupportedFilesClickListener(this, 2))
        nameSortButton!!.setOnCheckedChangeListener(SupportedFilesCheckListener(this, 2))

        sizeSortButton = findViewById(R.id.rb_size_sort)
        sizeSortButton!!.setOnCheckedChangeListener(SupportedFilesCheckListener(this, 3))

        dateSortButton = findViewById(R.id.rb_date_sort)
        dateSortButton!!.visibility = View.VISIBLE
        dateSortButton!!.setOnCheckedChangeListener(SupportedFilesCheckListener(this, 4))

        recyclerView = findViewById(R.id.recyclerview)
        // Both the item decoration and the animator are attached once, here, and are never
        // replaced later in this class.
        recyclerView!!.layoutManager = WrapContentLinearLayoutManager(1)

        recyclerView!!.addItemDecoration(
            SpacingItemDecoration(resources.getDimension(R.dimen.margin_m).toInt(), 1),
        )
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        noItemsText = findViewById(R.id.tv_no_items)
        noItemsText!!.typeface = UptodownInstallerApplication.typeBody

        loadingLayout = findViewById(R.id.rl_loading)
        // loadingView and loadingLayout refer to the same view, so changing the visibility of
        // either changes both.
        loadingView = loadingLayout
        loadingLayout!!.setOnClickListener(NoOpClickListener(3))

        // With permission held, only the loading overlay is shown; the list itself comes from
        // onResume. Without permission the request is made, and onDataLoaded later calls
        // showFilesList.
        if (this.hasPermissions()) {
            showFilesList()
        } else {
            this.requestPermissions()
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the list is empty, so returning to the screen with files already
        // loaded keeps them. For example, right after onCreate the size is 0, so loadFilesAsync
        // runs.
        if (files.isEmpty()) {
            loadFilesAsync()
        }
        FileSizeFormatter.refresh(this)
    }

    // Base class hooks that this screen does not use.
    override fun onInstallStarted() {
    }

    override fun onInstallFinished() {
    }

    override fun onInstallFailed() {
    }

    override fun onInstallCancelled() {
    }

    /**
     * Each withContext suspends until its block finishes, so the Main-thread task always completes
     * before the IO refresh job starts.
     */
    suspend fun updateFilesSuspend() {
        withContext(Dispatchers.Main) {
            SupportedFilesLoadingTask(this@SupportedFilesActivity, 3).onPostExecute()
        }
        withContext(Dispatchers.IO) {
            SupportedFilesRefreshJob(this@SupportedFilesActivity, 3).onPostExecute()
        }
    }

    suspend fun fetchFilesSuspend() {
        // The IntRef carries a count from the IO scan to the Main-thread task. The sequential
        // withContext calls guarantee the scan writes it before the task reads it.
        val deletedCount = Ref.IntRef()
        withContext(Dispatchers.Main) {
            SupportedFilesLoadingTask(this@SupportedFilesActivity, 1).onPostExecute()
        }
        withContext(Dispatchers.IO) {
            FileScanTask(1, this@SupportedFilesActivity, null, 0, 0, deletedCount).run()
        }
        withContext(Dispatchers.Main) {
            (CoroutineTask(this@SupportedFilesActivity, deletedCount, null, 14) as suspend CoroutineScope.() -> Any?).invoke(this)
        }
    }




    override fun onDataLoaded() {
        showFilesList()
    }

    fun clearSelection() {
        showDefaultToolbar()
    }

    fun loadFiles() {
        loadFilesAsync()
    }

    override fun onSelectionChanged() {
        updateSelectedCount()
    }

    override fun onStoragePermissionDenied() {
        showToast(getString(R.string.msg_permission_storage_denied))
    }

    /**
     * With the permission held the list is loaded by onResume; until it arrives the loading
     * layout shows.
     */
    fun showFilesList() {
        loadingLayout?.visibility = View.VISIBLE
    }


     /**
      * Skipped while the activity is finishing. Otherwise the overlay is shown on the calling
      * thread, and the search job then runs on IO with txt passed through unchanged, including
      * null.
      */
     override fun showMessage(txt: String?) {
        if (!isFinishing) {
            loadingLayout?.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO) {
                SupportedFilesSearchJob(this@SupportedFilesActivity, txt, 0).onPostExecute()
            }
        }
    }

    /**
     * Restores the title and leaves only the multi-selection item visible, hiding delete and
     * select-all.
     */
    public fun showDefaultToolbar() {
        titleText?.text = getString(R.string.install_apps)
        toolbar?.menu?.findItem(R.id.action_selection_multiple)?.isVisible = true
        toolbar?.menu?.findItem(R.id.action_delete)?.isVisible = false
        toolbar?.menu?.findItem(R.id.action_select_all)?.isVisible = false

    }

    public fun loadFilesAsync(){
        lifecycleScope.launch(Dispatchers.IO) {
            SupportedFilesRefreshJob(this@SupportedFilesActivity, 2).onPostExecute()
        }
    }

    /**
     * Reads the current mode before flipping it. If selection is on, it restores the default
     * toolbar. If selection is off, it shows delete and select-all and refreshes the count. The
     * flip happens last. With a null adapter nothing changes.
     */
    public fun toggleSelectionMode(){
        adapter?.let {
            if (it.selectionMode) {
                showDefaultToolbar()
            } else {
                toolbar?.menu?.findItem(R.id.action_selection_multiple)?.isVisible = false
                toolbar?.menu?.findItem(R.id.action_delete)?.isVisible = true
                toolbar?.menu?.findItem(R.id.action_select_all)?.isVisible = true
                updateSelectedCount()
            }
            adapter!!.setSelectionMode(!adapter!!.selectionMode)
        }
    }

    fun updateSelectedCount(){
        val adapter = this.adapter
        // A null adapter counts as 0 selected items.
        val selectedItems = adapter?.getCheckedCount() ?: 0
        // Delete stays disabled at 0. For example, with 3 checked items it is enabled and the
        // title is formatted with "3".
        toolbar?.menu?.findItem(R.id.action_delete)?.isEnabled = selectedItems > 0
        titleText?.text = getString(R.string.core_x_items_selected, selectedItems.toString())

    }

    /**
     * In both branches only the name button gets an "on" drawable, while size and date get "off"
     * drawables. Ascending shows A–Z, ascending size and descending date; descending swaps each
     * direction.
     */
    fun updateSortIcons(){
        if (!sortDescending) {
            nameSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_az_on)
            sizeSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_size_asc_off)
            dateSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_date_desc_off)
        } else {
            nameSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_za_on)
            sizeSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_size_desc_off)
            dateSortButton!!.background = ContextCompat.getDrawable(this, R.drawable.vector_sort_date_asc_off)
        }
    }

}
