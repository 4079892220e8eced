/*
 * Hosts the main screen: a toolbar with a side drawer, a bottom bar that swaps fragments inside
 * one frame, and a banner slot. onCreate sets up the toolbar, then the navigation, starts an
 * update check, and picks the first fragment from the "click_value" extra. Every switch goes
 * through changeFragment, which keeps one fragment per class tag and hides the previous primary
 * one. The bottom bar, back button, broadcast receiver and launch extra all share that fragment
 * set and the static WA_StatusFragment fields. Storage access is checked with permittedPermission,
 * which also fires the system permission request.
 */
package com.melsanor.vidmaker.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.adshandler.AHandler
import app.adshandler.PromptHander
import app.inapp.InAppUpdateManager
import app.listener.InAppUpdateListener
import app.serviceprovider.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.melsanor.vidmaker.R
import com.melsanor.vidmaker.fragment.WA_StatusFragment

class MainDashboardActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    InAppUpdateListener {

    private lateinit var navigationView: NavigationView
    private var drawer: DrawerLayout? = null
    private lateinit var toolbar: Toolbar
    private var navView: BottomNavigationView? = null

    private var mapperValue: String? = null

    private var inAppUpdateManager: InAppUpdateManager? = null
    override fun onUpdateAvailable() {}
    override fun onUpdateNotAvailable() {
        AHandler.getInstance().v2CallonAppLaunch(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dashboard)

        // setToolbar must run before initNavigation, because the drawer toggle and the navigation
        // icon read the lateinit toolbar, which would throw if it were still unassigned.
        setToolbar()
        initNavigation()

        inAppUpdateManager = InAppUpdateManager(this)
        // The manager is kept in a field because onResume and onActivityResult dereference it with
        // !!, so it has to be created here before either of them runs.
        inAppUpdateManager!!.checkForAppUpdate(this)

        // An absent or unrecognised value falls back to MainActivity. "app_gallery" starts the
        // gallery and adds no fragment. A status link without storage permission asks for it and
        // also falls back to MainActivity.
        mapperValue = intent.getStringExtra("click_value")
        // The && short-circuits, so the permission check and its request only happen for values
        // starting with "DL_WA_STATUS". For example, with "DL_WA_STATUS_VIDEOS", read granted and
        // write denied, permittedPermission requests both and returns false, so statusDenied is
        // true.
        val statusDenied = mapperValue?.startsWith("DL_WA_STATUS") == true &&
                !permittedPermission(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE)
        if (mapperValue != null && !statusDenied) {
            if (mapperValue == "DL_WA_STATUS") {
                changeFragment(WA_StatusFragment(), WA_StatusFragment::class.java.simpleName)
                // Setting selectedItemId also runs the bottom listener: it shows ads, checks
                // permission again, and changeFragment finds the fragment by its tag and shows it
                // instead of adding a second one.
                navView?.selectedItemId = R.id.navigation_wa_status
                // pagerPosition is 0 for DL_WA_STATUS and DL_WA_STATUS_IMAGES, 1 for videos and 2
                // for saved.
                WA_StatusFragment.pagerPosition = 0
            } else if (mapperValue == "DL_WA_STATUS_IMAGES") {
                changeFragment(WA_StatusFragment(), WA_StatusFragment::class.java.simpleName)
                navView?.selectedItemId = R.id.navigation_wa_status
                WA_StatusFragment.pagerPosition = 0
            } else if (mapperValue == "DL_WA_STATUS_VIDEOS") {
                changeFragment(WA_StatusFragment(), WA_StatusFragment::class.java.simpleName)
                navView?.selectedItemId = R.id.navigation_wa_status
                WA_StatusFragment.pagerPosition = 1
            } else if (mapperValue == "DL_WA_STATUS_SAVED") {
                changeFragment(WA_StatusFragment(), WA_StatusFragment::class.java.simpleName)
                navView?.selectedItemId = R.id.navigation_wa_status
                WA_StatusFragment.pagerPosition = 2
            } else if (mapperValue == "app_gallery") {
                startGalleryActivity()
            } else {
                changeFragment(MainActivity(), MainActivity::class.java.simpleName)
            }
        } else {
            changeFragment(MainActivity(), MainActivity::class.java.simpleName)
        }
        //refresh receiver, unregistered in onDestroy
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter("saved_delete_refresh"))

    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    private fun initNavigation() {
        drawer = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.side_nav_view)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer?.addDrawerListener(toggle)
        // A null tint list keeps each drawer icon in its own drawable colours.
        navigationView.setItemIconTintList(null)

        navigationView.setNavigationItemSelectedListener(this)
        toggle.syncState()
        // Set after syncState, so this icon replaces the one drawn by the toggle, while the toggle
        // still opens the drawer on toolbar taps.
        toolbar.setNavigationIcon(R.drawable.ic_sort)
        navView = findViewById(R.id.nav_view)

        if (navView != null) {
            navView!!.setOnNavigationItemSelectedListener(
                BottomNavigationView.OnNavigationItemSelectedListener { item ->
                    when (item.itemId) {
                        R.id.navigation_video_creator -> {
                            showFullAds()
                            // When the status fragment has raised this static flag, every fragment
                            // is removed so the switch starts from new instances. The flag is
                            // cleared first, so this happens once per long click.
                            if (WA_StatusFragment.isLongClicked) {
                                WA_StatusFragment.isLongClicked = false
                                clearStack()
                            }
                            toolbar.title = resources.getString(R.string.app_name)
                            toolbar.setTitleTextColor(resources.getColor(R.color.black))

                            changeFragment(MainActivity(), MainActivity::class.java.simpleName)
                            return@OnNavigationItemSelectedListener true
                        }
                        R.id.navigation_wa_status -> {
                            showFullAds()
                            if (WA_StatusFragment.isLongClicked) {
                                WA_StatusFragment.isLongClicked = false
                                clearStack()
                            }
                            toolbar.title = resources.getString(R.string.title_wa_status)
                            toolbar.setTitleTextColor(resources.getColor(R.color.black))

                            // Returning false when a permission is missing leaves the previous
                            // bottom item selected. REQUEST_CODE_STORAGE is used.
                            if (permittedPermission(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE)) {
                                changeFragment(
                                    WA_StatusFragment(),
                                    WA_StatusFragment::class.java.simpleName
                                )
                                return@OnNavigationItemSelectedListener true
                            }

                        }

                    }
                    // Reached for the status item without storage permission and for any unlisted
                    // id, so the selection does not move.
                    false
                }
            )
        }
        // The banner view is appended to the adsbanner layout once per onCreate.
        val adsBanner: RelativeLayout = findViewById(R.id.adsbanner)
        adsBanner.addView(getBannerHeader())
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this array
     * is ready there even though it is declared further down. Both permissions are requested
     * together.
     */
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The order is: close an open drawer first, then move from the status tab back to the creator
     * tab, which goes through the bottom listener to MainActivity. Only from any other tab does
     * the exit prompt show.
     */
    override fun onBackPressed() {
        val navV = findViewById<BottomNavigationView>(R.id.nav_view)
        val selectedItemId = navV.selectedItemId
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            if (selectedItemId == R.id.navigation_wa_status) {
                val navView = findViewById<BottomNavigationView>(R.id.nav_view)
                navView.selectedItemId = R.id.navigation_video_creator
            } else {
                showExitPrompt()
            }
        }
    }

    private fun setToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = resources.getString(R.string.app_name)
        toolbar.setTitleTextColor(resources.getColor(R.color.black))
    }

    private fun clearStack() {
        //Here we are removing all the fragment that are shown here
        if (supportFragmentManager.fragments.size > 0) {
            // commitAllowingStateLoss() is asynchronous, so the fragments list keeps its size while
            // this loop runs. It also works while the dashboard is stopped behind a viewer.
            for (i in 0 until supportFragmentManager.fragments.size) {
                val mFragment = supportFragmentManager.fragments[i]
                if (mFragment != null) {
                    supportFragmentManager.beginTransaction().remove(mFragment).commitAllowingStateLoss()
                }
            }
            // The removals run now, so changeFragment does not find and reuse a removed fragment.
            supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * Tags are simple class names, so each class has at most one instance here. When the tag
     * already exists, the passed instance is discarded and the existing one is reused.
     */
    private fun changeFragment(fragment: Fragment, tagFragmentName: String) {

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // The fragment marked primary by the previous call is hidden, not removed, so it keeps its
        // state while another screen is shown, and is shown again when its tag comes back.
        val currentFragment = manager.primaryNavigationFragment
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }

        var fragmentTemp =
            supportFragmentManager.findFragmentByTag(tagFragmentName)

        if (fragmentTemp == null) {
            fragmentTemp = fragment
            transaction.add(R.id.frame_layout, fragmentTemp, tagFragmentName)
        } else {
            transaction.show(fragmentTemp)
        }
        // The shown instance is made primary, so the next call hides this one.
        transaction.setPrimaryNavigationFragment(fragmentTemp)
        transaction.setReorderingAllowed(true)
        // Committing synchronously updates the primary fragment and the tag lookup before the next
        // call. For example, in onCreate, changeFragment is followed at once by a selectedItemId
        // change that calls changeFragment again.
        transaction.commitNowAllowingStateLoss()

    }

    /**
     * Returns true for every id, including ids not listed, so the tapped drawer item always shows
     * as selected. The drawer is not closed here.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_rate_app -> {
                PromptHander().rateUsDialog(this)
            }
            R.id.menu_share_app -> {
                Utils().shareUrl(this)
            }
            R.id.menu_feedback -> {
                Utils().sendFeedback(this)
            }
            R.id.menu_about -> {
                AHandler.getInstance().showAboutUs(this)
            }
            R.id.menu_more_app -> {
                Utils().moreApps(this)
            }

        }
        return true

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 530 is the in-app update request code
        if (requestCode == 530) {
            // Any other result leaves the install listener registered and skips the launch call.
            if (resultCode == RESULT_OK) {
                inAppUpdateManager!!.unregisterInstallStateUpdListener()
                onUpdateNotAvailable()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreate always runs before onResume, so the manager is already assigned when this line
        // runs.
        inAppUpdateManager!!.checkNewAppVersionState()
    }

    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as false, so the broadcast is ignored unless the sender sets
            // it to true.
            val delSaved = intent.getBooleanExtra("intent_saved_delete", false)
            if (delSaved) {
                // refresh fragments
                changeFragment(WA_StatusFragment(), WA_StatusFragment::class.java.simpleName)
                navView?.selectedItemId = R.id.navigation_wa_status
                WA_StatusFragment.pagerPosition = 0
            }
        }
    }

    private fun enableBottomBar(enable: Boolean) {
        // Only menu indices 0 and 1 are toggled. The safe calls skip the loop body when navView or
        // its menu is null.
        for (i in 0..1) {
            navView?.menu?.getItem(i)?.isEnabled = enable
        }
    }

    /**
     * Locks the drawer closed and disables the first two bottom items. disableSelection undoes
     * both, so the two calls are meant to be used as a pair.
     */
    fun enableSelection() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        enableBottomBar(false)
    }

    fun disableSelection() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        enableBottomBar(true)
    }

    // Requests all given permissions if any of them is not granted yet
    fun permittedPermission(permissions: Array<String>, code: Int): Boolean {
        // An empty array returns true without any request. Because the request is asynchronous, a
        // false result only means a dialog was started, so the caller has to act again once
        // permission is granted.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, including permissions that are already granted,
                // and the loop stops at the first missing one.
                ActivityCompat.requestPermissions(this, permissions, code)
                return false
            }
        }
        return true
    }
}
