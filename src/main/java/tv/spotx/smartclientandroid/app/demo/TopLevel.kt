/*
 * Hosts the demo app: a drawer-based activity that swaps ad demo pages into one content container
 * and pushes Settings or Info pages onto the back stack. onCreate seeds DebugSettings with five
 * URIs from string resources, sets the layout, wires the toolbar, drawer toggle and back-stack
 * listener, then starts AppCenter. Drawer picks replace the page without history, while
 * option-menu picks push a page and set menuItemType, whose setter locks the drawer, swaps the
 * title and rebuilds the options menu. Back-stack changes switch the toolbar's navigation button
 * between going back and opening the drawer.
 */
package tv.spotx.smartclientandroid.app.demo

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.navigation.NavigationView
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.distribute.Distribute
import tv.spotx.smartclientandroid.app.demo.pages.InfoFragment
import tv.spotx.smartclientandroid.app.demo.pages.SettingsPage
import tv.spotx.smartclientandroid.app.demo.pages.SxTestPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalMidRollPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.outstream.ScrollPage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.SinglePage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.VerticalAdPage
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.utils.DebugSettings
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.LogInitializer
import tv.spotx.smartclientandroid.lib.utils.blockApplyOverrideConfiguration

class TopLevel : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Which overlay page is open; null means a drawer page is showing.
     */
    enum class MenuItemType {
        SETTINGS,
        INFO
    }

    /**
     * Bar title saved when an overlay opens and restored when menuItemType returns to null.
     */
    private var titleBeforeSettings: String? = null
    internal var menuItemType: MenuItemType? = null
        set(value) {
            // The early return stops a repeat of the same value, such as tapping Settings while
            // Settings is open, from overwriting titleBeforeSettings with the settings title.
            if (value == field) return
            field = value
            // With the indicator off, the toggle stops drawing the drawer icon, so the bar can
            // show the up arrow enabled by the back-stack listener.
            toggle.isDrawerIndicatorEnabled = value == null
            var drawerLock = DrawerLayout.LOCK_MODE_UNLOCKED
            when (value) {
                null -> title = titleBeforeSettings
                MenuItemType.SETTINGS, MenuItemType.INFO -> {
                    // The bar's title is captured before it is replaced, so the null branch can put
                    // it back.
                    titleBeforeSettings = supportActionBar?.title.toString()
                    title = getString(R.string.action_settings)
                    // The drawer stays closed and cannot be swiped open while an overlay is shown.
                    drawerLock = DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                }
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(drawerLock)
            toggle.syncState()
            // Makes onCreateOptionsMenu run again so the menu matches the new menuItemType.
            invalidateOptionsMenu()
        }
    /**
     * Assigned in setupActionBar, so any use before onCreate has run throws.
     */
    private lateinit var toggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize logging first
        LogInitializer(this)

        // The same five resource URIs are passed to reset in TopLevelKt, so a reset returns to
        // these start values.
        val adTag5Sec = getString(R.string.ad_tag_5sec).toUri()
        val openerUrl = getString(R.string.default_opener_url).toUri()
        val closerUrl = getString(R.string.default_closer_url).toUri()
        val bumperUrl = getString(R.string.default_bumper_url).toUri()
        val midUrl = getString(R.string.bunny_mid).toUri()
        DebugSettings.initialize(
            adTag5Sec,
            openerUrl,
            closerUrl,
            bumperUrl,
            midUrl
        )

        // The layout must be set before setupActionBar, which looks up the toolbar, drawer and
        // navigation views by id.
        setContentView(R.layout.activity_top_level)
        setupActionBar()
        val secret = getString(R.string.app_center_secret_demo)
        // Starts AppCenter with its crash reporting and in-app distribution modules.
        AppCenter.start(application, secret, Crashes::class.java, Distribute::class.java)
    }

    /**
     * Only the support action bar title changes, so the title getter keeps returning the
     * activity's own title; the menuItemType setter therefore saves the bar's title.
     */
    override fun setTitle(title: CharSequence) {
        supportActionBar?.title = title
    }

    override fun onDestroy() {
        with(findViewById<DrawerLayout>(R.id.drawer_layout)) {
            // Detaches the toggle so the drawer no longer calls back into this activity after it
            // is destroyed.
            removeDrawerListener(toggle)
        }
        super.onDestroy()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // While the library's blockApplyOverrideConfiguration flag is set, override configurations
        // are dropped and the base configuration stays in effect.
        if (blockApplyOverrideConfiguration) return
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each pick builds a new page instance; drawer pages go in without a back-stack entry, so
        // Back does not return to the previous page.
        val pageFragment = when (item.itemId) {
            R.id.nav_instream -> HorizontalInstreamPage()
            R.id.nav_instream_with_decorators -> HorizontalInstreamPageDeprecated()
            R.id.nav_single_with_ui -> SinglePage()
            R.id.nav_scrolling_pane_v2 -> ScrollPage()
            R.id.nav_sx_video_test -> SxTestPage()
            R.id.nav_scrolling_pane_with_ui -> VerticalAdPage()
            R.id.nav_vertical_instream -> VerticalInstreamPage()
            R.id.nav_vertical_instream_with_ui -> VerticalInstreamPageDeprecated()
            R.id.nav_mid_roll_test -> HorizontalMidRollPage()
            else -> null
        }
        // An unknown id yields null and leaves the current page in place, yet the drawer still
        // closes and returning true marks the item selected.
        pageFragment?.apply { replaceContentFragment(this) }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return when {
            // With no overlay the full menu is added, Settings gets only its own menu, and Info or
            // a null menu falls to the default, which adds no items.
            menuItemType == null && menu != null -> {
                menuInflater.inflate(R.menu.main, menu); true
            }
            menuItemType == MenuItemType.SETTINGS && menu != null -> {
                menuInflater.inflate(R.menu.settings_only, menu); true
            }
            else -> super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_settings -> {
                replaceContentFragment(SettingsPage(), true)
                // If Settings is already shown, replaceContentFragment skips the push and the
                // unchanged type makes the setter return early, so nothing changes.
                menuItemType = MenuItemType.SETTINGS; true
            }
            R.id.action_reset_settings -> {
                // Calls the Context extension in TopLevelKt; nothing happens when no debugSettings
                // instance is set.
                IDebugSettings.debugSettings?.reset(this); true
            }
            R.id.action_info -> {
                replaceContentFragment(InfoFragment(), true)
                menuItemType = MenuItemType.INFO; true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun setupActionBar() {
        // Use the layout's Toolbar as the action bar
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setSupportActionBar(this)
        }
        // supportActionBar is now our local Toolbar
        supportActionBar?.title = getString(R.string.action_demo)
        // Binding the toggle to the toolbar lets it draw the drawer icon there; syncState below
        // matches the icon to the drawer's current open state.
        toggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            findViewById(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        with(findViewById<DrawerLayout>(R.id.drawer_layout)) {
            addDrawerListener(toggle)
            toggle.syncState()
        }
        with(findViewById<NavigationView>(R.id.nav_view)) {
            setNavigationItemSelectedListener(this@TopLevel)
        }
        // Keeps the navigation button in step with the back stack: any entry means an overlay
        // page, so the button goes back, while an empty stack restores the drawer icon and makes
        // the button open the drawer.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onBackPressed()
                        }
                    })
                } else {
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                    toggle.syncState()
                    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
                        }
                    })
                }
            }
        })
    }

    /**
     * Replace the content fragment within the activity. This is controlled by the menu contained
     * within the drawer layout.
     */
    private fun replaceContentFragment(fragment: Fragment, addToBackstack: Boolean = false) {
        if (addToBackstack) {
            val current = supportFragmentManager.findFragmentById(R.id.content_container)
            // A push of a page with the same class as the one shown is skipped, so tapping
            // Settings twice leaves one back-stack entry rather than two.
            if (current != null && current::class == fragment::class) {
                return
            }
        }
        val ft = supportFragmentManager.beginTransaction()
            .replace(R.id.content_container, fragment)
        if (addToBackstack) {
            // A null name records an unnamed entry that Back pops to reveal the prior page.
            ft.addToBackStack(null)
        }
        ft.commit()
    }
}
