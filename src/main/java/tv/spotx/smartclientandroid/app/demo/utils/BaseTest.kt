/*
 * Launches the app under test from the home screen for instrumented UI tests on API 18 and later,
 * through a shared UiDevice. JUnit runs before() first to fill the lateinit uiDevice, which
 * openApp needs. openApp presses home and waits for the launcher's window. It then starts the
 * launch intent for packageName and waits for that package's window.
 */
package tv.spotx.smartclientandroid.app.demo.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.filters.SdkSuppress
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import androidx.test.uiautomator.By
import androidx.test.uiautomator.UiDevice
import androidx.test.uiautomator.Until
import org.hamcrest.CoreMatchers.notNullValue
import org.hamcrest.MatcherAssert.assertThat
import org.junit.Before
import org.junit.runner.RunWith

@SdkSuppress(minSdkVersion = 18)
@RunWith(AndroidJUnit4::class)
open class BaseTest(protected val packageName: String) {

    companion object {
        /**
         * Milliseconds that each uiDevice.wait in openApp allows; the Boolean result of those
         * waits is not checked.
         */
        private const val LAUNCH_TIMEOUT = 5000L
    }

    /**
     * Reading this before before() has run throws UninitializedPropertyAccessException.
     */
    lateinit var uiDevice: UiDevice
        protected set

    @Before
    fun before() {
        uiDevice = UiDevice.getInstance(getInstrumentation())
    }

    fun openApp() {
        uiDevice.pressHome()

        val launcherPackage = getLauncherPackageName()
        assertThat(launcherPackage, notNullValue())
        // depth(0) matches only the launcher's root window, so this waits until the home screen
        // itself is showing.
        uiDevice.wait(Until.hasObject(By.pkg(launcherPackage).depth(0)), LAUNCH_TIMEOUT)

        val context = getApplicationContext<Context>()
        // CLEAR_TASK wipes any existing task of the package so each launch starts fresh; the safe
        // call leaves intent null when the package has no launch activity.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)

        uiDevice.wait(Until.hasObject(By.pkg(packageName).depth(0)), LAUNCH_TIMEOUT)
    }

    protected open fun getLauncherPackageName(): String? {
        val intent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) }
        val applicationContext = getApplicationContext<Context>()
        val pm = applicationContext.packageManager
        // Resolves which activity handles the HOME intent; a null result fails the assertThat in
        // openApp.
        val resolveInfo: ResolveInfo? = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo?.activityInfo?.packageName
    }
}
