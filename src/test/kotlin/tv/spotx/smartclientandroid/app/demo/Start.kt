package tv.spotx.smartclientandroid.app.demo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, on Robolectric: `mvn -q test -Dtest=Start [-Dpage="Single Page"]`.
 * A page named by its drawer or options-menu title is opened the way a user does; then the bar's
 * title and every visible text are printed and the screen is saved to target/screen.png.
 * Surefire's default includes skip this class, so it does not run with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val activity = launchTopLevel()
        // An absent or blank page property leaves the start screen as launched.
        System.getProperty("page")?.takeIf { it.isNotBlank() }?.let { page ->
            val menus = listOf(
                activity.findViewById<NavigationView>(R.id.nav_view).menu,
                activity.findViewById<Toolbar>(R.id.toolbar).menu
            )
            // Drawer items are searched before toolbar items, and the first exact title match
            // wins. A title found in both menus opens the drawer entry.
            val (menu, item) = menus.flatMap { menu -> (0 until menu.size()).map { menu to menu.getItem(it) } }
                .firstOrNull { it.second.title.toString() == page }
                ?: error("No drawer or menu entry titled \"$page\"")
            menu.performIdentifierAction(item.itemId, 0)
        }
        // Idled even when no page was picked, so the start screen has settled before anything is
        // printed.
        idleMainLooper()

        println("Title: ${activity.supportActionBar?.title}")
        printTexts(activity.window.decorView)

        val screen = activity.window.decorView
        // Needs a laid-out decor view. A zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory. If target does not exist, opening the
        // stream fails.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    private fun printTexts(view: View) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (view.visibility != View.VISIBLE) return
        view.contentDescription?.let { println("description: $it") }
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
