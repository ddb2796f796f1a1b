/*
 * Robolectric tests of the Home screen, each built on a fresh AppDriver that is launched, driven
 * by clicks and permission answers, checked by nav destination and screen texts, and closed with
 * finish(). They cover which scanned boxes are listed, the refused-permission error screen and its
 * way back Home, a cancelled permission request, and the Bluetooth-off and location-off screens.
 * The two private helpers open an error screen straight from HomeFragment and check an error
 * screen's icon, texts and destination.
 */
package com.telderex.zlabs.ui.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.common.buttons.ActionButton
import com.telderex.zlabs.ui.home.fragments.HomeFragment
import com.telderex.zlabs.ui.home.fragments.HomeFragmentDirections
import com.telderex.zlabs.ui.home.models.HomeErrorType
import com.telderex.zlabs.ui.utilities.extensions.navigate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Jobs 2 and 3: Home lists the lab boxes found; refused permissions and the error screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    @Test
    fun homeListsOnlyBoxesWithALabPrefix() {
        val driver = AppDriver()
        // Only this box's name starts with a lab prefix; "Headphones" is the one that must stay
        // out of the list.
        val box = driver.switchOn(SimulatedLabBox("chem-find-1", 2, "00:11:22:33:03:01"))
        driver.switchOn(SimulatedLabBox("Headphones", 2, "00:11:22:33:03:02"))
        driver.launch()
        driver.waitForText(box.name)
        // After the first row shows, more time passes, so a missing "Headphones" row is not just a
        // late scan result.
        driver.advance(200)

        val texts = driver.screenTexts()
        // The first three texts are checked in order, so the heading, hint and section title must
        // come before any row.
        assertEquals(listOf("Lab boxes", "Switch on a box and tap it in the list to connect.", "Found nearby"), texts.take(3))
        // The whole text list is the failure message, showing what the screen held.
        assertTrue(texts.toString(), box.name in texts && "Headphones" !in texts)
        driver.screenshot("home_boxes")
        driver.finish()
    }

    @Test
    fun refusedPermissionsShowTheErrorAndAllowingLeadsHome() {
        // The driver starts without the permissions, so the request made at launch can be refused.
        val driver = AppDriver(granted = false)
        val box = driver.switchOn(SimulatedLabBox("bio-perm-1", 4, "00:11:22:33:03:03"))
        driver.launch()
        driver.answerPermissions(grant = false)

        driver.assertErrorScreen(
            R.drawable.gps,
            "The app needs the location and Bluetooth permissions to find lab boxes nearby.",
            "Allow access"
        )
        driver.screenshot("home_error_denied")
        // The action button's corners are half its height.
        val button = driver.activity.findViewById<ActionButton>(R.id.action_button)!!
        // Without a laid-out button the height would be 0 and 0 / 2 would match a zero radius, so
        // this guards the next check.
        assertTrue(button.height > 0)
        assertEquals(button.height / 2f, button.radius)

        // Allow access asks for location; back Home, the scan asks for the Bluetooth permissions.
        driver.click("Allow access")
        driver.answerPermissions(grant = true)
        // After the location grant the app is already back Home before the second request is
        // answered.
        assertEquals(R.id.homeFragment, driver.navController.currentDestination?.id)
        driver.answerPermissions(grant = true)
        driver.waitForText(box.name)
        driver.finish()
    }

    @Test
    fun cancelledLocationRequestStaysOnTheError() {
        val driver = AppDriver(granted = false)
        driver.launch()
        driver.answerPermissions(grant = false)
        driver.click("Allow access")
        // An interrupted request comes back with no permissions and no results.
        val request = shadowOf(driver.activity).nextStartedActivityForResult
        // The cancelled result carries no data, so the app gets neither permissions nor results.
        shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        driver.advance(50)
        assertEquals(R.id.homeErrorFragment, driver.navController.currentDestination?.id)
        driver.finish()
    }

    // SDK 35 takes HomeFragment's API 31+ branch, which never reports Bluetooth or location off,
    // so these error screens are opened with the action HomeFragment uses for them.
    @Test
    fun bluetoothOffAndLocationOffScreensActAndLeadHome() {
        val driver = AppDriver()
        driver.launch()
        val adapter = (driver.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The shadow adapter is turned off so its state matches the BLUETOOTH_OFF screen.
        shadowOf(adapter).setEnabled(false)

        driver.showError(HomeErrorType.BLUETOOTH_OFF)
        driver.assertErrorScreen(R.drawable.bluetooth, "Bluetooth is off. Turn it on to find lab boxes nearby.", "Turn on Bluetooth")
        driver.screenshot("home_error_bluetooth_off")
        // The system's enable dialog: refused, the screen stays; accepted, the app goes Home.
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            driver.click("Turn on Bluetooth")
            val enable = shadowOf(driver.activity).nextStartedActivityForResult.intent
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.action)
            assertEquals(R.id.homeErrorFragment, driver.navController.currentDestination?.id)
            // The adapter state is set before the result arrives, so the app sees Bluetooth on
            // only in the accepted round.
            shadowOf(adapter).setEnabled(result == Activity.RESULT_OK)
            shadowOf(driver.activity).receiveResult(enable, result, null)
            driver.advance(50)
        }
        assertEquals(R.id.homeFragment, driver.navController.currentDestination?.id)

        val location = shadowOf(driver.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Only the GPS provider is turned off for the LOCATION_OFF screen.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        driver.showError(HomeErrorType.LOCATION_OFF)
        driver.assertErrorScreen(R.drawable.gps, "Location is off. Turn it on to find lab boxes nearby.", "Open settings")
        driver.click("Open settings")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(driver.activity).nextStartedActivity.action)
        // Coming back with GPS still off keeps the error; the second return, with GPS on, leads
        // Home.
        driver.leaveAndReturn()
        assertEquals(R.id.homeErrorFragment, driver.navController.currentDestination?.id)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        driver.leaveAndReturn()
        assertEquals(R.id.homeFragment, driver.navController.currentDestination?.id)
        driver.finish()
    }

    /**
     * Casts the nav host's primary fragment to HomeFragment, so it throws unless Home is current,
     * then navigates with the same homeToError action and gives it 50 ms.
     */
    private fun AppDriver.showError(type: HomeErrorType) {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment
        (navHost.childFragmentManager.primaryNavigationFragment as HomeFragment).navigate(HomeFragmentDirections.homeToError(type))
        advance(50)
    }

    private fun AppDriver.assertErrorScreen(icon: Int, description: String, action: String) {
        assertEquals(R.id.homeErrorFragment, navController.currentDestination?.id)
        // The texts must be exactly the description and the action, in that order, with nothing
        // else on screen.
        assertEquals(listOf(description, action), screenTexts())
        val drawable = activity.findViewById<ImageView>(R.id.icon_imageView)!!.drawable
        // The icon is matched by the drawable resource it was created from.
        assertEquals(icon, shadowOf(drawable).createdFromResId)
        assertFalse(screenTexts().contains("Found nearby"))
    }
}
