/*
 * UI test that opens the demo app, goes through the navigation drawer to Single Page, then logs
 * the Exo, exo_state and Core readouts for five minutes. runBlocking holds the test until that
 * wait ends.
 */
package tv.spotx.smartclientandroid.app.demo

import androidx.test.uiautomator.By
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.log.Log
import de.galrovan.utils.time.delay
import de.galrovan.utils.time.duration.minutes
import de.galrovan.utils.time.duration.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Test
import tv.spotx.smartclientandroid.app.demo.utils.BaseTest
import tv.spotx.smartclientandroid.app.demo.utils.DEMO_PACKAGE_NAME

class SinglePageTest : BaseTest(DEMO_PACKAGE_NAME) {
    @Test fun testInit() = runBlocking {
        openApp()
        uiDevice.findObject(By.desc("Open navigation drawer")).click()
        // Gives the drawer and the next screen time to appear before the next lookup.
        delay(1.seconds)
        uiDevice.findObject(By.text("Single Page")).click()
        delay(1.seconds)
        // Reads the screen alongside the five-minute wait and is cancelled once that wait returns.
        val exoTimesJob = launchEx(repeatInterval = 1.seconds) {
            val exoTimes = uiDevice.findObject(By.textStartsWith("Exo: ")).text
            val exoStates = uiDevice.findObject(By.res("exo_state".resId)).text
            val coreTimes = uiDevice.findObject(By.textStartsWith("Core: ")).text
            Log.d("exoTimes=$exoTimes; exoStates=$exoStates; coreTimes=$coreTimes")
        }
        delay(5.minutes)
        exoTimesJob.cancel()
    }
}
