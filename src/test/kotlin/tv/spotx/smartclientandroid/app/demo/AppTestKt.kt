@file:JvmName("AppTestKt")

package tv.spotx.smartclientandroid.app.demo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.microsoft.appcenter.AppCenter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts TopLevel as Android would, with AppCenter kept off the network.
 */
fun launchTopLevel(): TopLevel {
    // Set before the activity is built, so the AppCenter setup TopLevel performs makes no network
    // requests.
    AppCenter.setNetworkRequestsAllowed(false)
    return Robolectric.buildActivity(TopLevel::class.java).setup().get()
}

/**
 * Runs everything queued on the main looper, so posted view updates are applied before a test
 * reads views.
 */
fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Opens the drawer (without animation, which never settles here) and picks the entry.
 */
fun TopLevel.pickDrawerEntry(id: Int) {
    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    idleMainLooper()
}

/**
 * Picks an entry of the options menu in the toolbar.
 */
fun TopLevel.pickMenuEntry(id: Int) {
    findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    idleMainLooper()
}

val TopLevel.page: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.content_container)

/**
 * Picks the drawer entry and returns the view of the page it opened.
 */
fun TopLevel.open(id: Int): View = pickDrawerEntry(id).let { page!!.requireView() }

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
