/*
 * Checks that MainActivity opens on the splash destination and that its nav host reaches Home once
 * 2100 ms of main-looper time have passed. The check runs on a plain launch and again after a
 * pause and resume during the splash.
 */
package com.telderex.zlabs

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.telderex.zlabs.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashPassesToHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment
        assertEquals(R.id.splashFragment, navHost.navController.currentDestination?.id)

        // idleFor runs every main-looper task due within 2100 ms of simulated time.
        // AppDriver.launch waits the same 2100 ms for the splash to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals(R.id.homeFragment, navHost.navController.currentDestination?.id)
    }

    @Test
    fun splashPausedAndResumedStillPassesToHome() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val navHost = controller.get().supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment
        // A pause and resume while the splash is showing must not cancel or hold back the move to
        // Home.
        controller.pause().resume()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals(R.id.homeFragment, navHost.navController.currentDestination?.id)
    }
}
