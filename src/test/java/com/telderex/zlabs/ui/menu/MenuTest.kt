/*
 * Robolectric tests of tapping a listed box: the row's progress, the menu opening on its progress
 * bar, the requests sent, the menu items, and the back arrow that disconnects. They also cover a
 * box whose replies are invalid and two boxes tapped in turn. The private helpers find the
 * MenuFragment's view and tap a row without running the main looper, so each test can see states
 * that come before the box's replies.
 */
package com.telderex.zlabs.ui.menu

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.menu.fragments.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 4: tap a box, connect, GET_HARDWARE and GET_USER_DATA, the menu; back disconnects. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuTest {

    /**
     * The menu item labels a connected box's menu must show.
     */
    private val items = listOf("Measurements", "Graph", "Offline recording", "Settings", "Sensors")

    @Test
    fun tapConnectsAndOpensTheMenuAndBackDisconnects() {
        val driver = AppDriver()
        val box = driver.switchOn(SimulatedLabBox("chem-menu-1", 2, "00:11:22:33:03:11"))
        driver.launch()
        driver.waitForText(box.name)

        // Tapped, the box's row shows progress at the next layout, before the connection comes.
        val list = driver.tapRow(box.name)
        // Layout is forced at the list's current size, since no looper pass has laid out the
        // tapped row.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        assertTrue((0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.progressBar)?.isShown == true })

        // Then the menu opens on its progress bar, before any reply.
        val looper = shadowOf(Looper.getMainLooper())
        // Main-looper tasks run one at a time and stop once the menu exists, so the box's replies,
        // posted as later tasks, are still waiting; the 200 bound ends the loop if the menu never
        // comes.
        repeat(200) { if (driver.menu() == null) looper.runOneTask() }
        assertEquals(View.VISIBLE, driver.menuView(R.id.progressBar).visibility)
        assertEquals(View.GONE, driver.menuView(R.id.scrollView).visibility)

        driver.waitUntil { driver.menuView(R.id.scrollView).isShown }
        val texts = driver.screenTexts()
        assertEquals(box.name, texts.first())
        assertTrue(texts.toString(), texts.containsAll(items))
        assertTrue(driver.menuView(R.id.nav_bar_right_button).isShown)
        assertFalse(driver.menuView(R.id.progressBar).isShown)
        // Byte 3 of a request frame is the command, read unsigned; the first two must be
        // GET_HARDWARE then GET_USER_DATA.
        assertEquals(listOf(SimulatedLabBox.GET_HARDWARE, SimulatedLabBox.GET_USER_DATA), box.requests.map { it[3].toInt() and 0xFF }.take(2))
        driver.screenshot("menu")

        // The nav bar's back arrow leaves the menu and disconnects the box.
        val gatt = BluetoothDeviceManager.getBluetoothGatt(box.address)!!
        driver.menuView(R.id.nav_bar_left_button).performClick()
        driver.advance(100)
        assertEquals(R.id.homeFragment, driver.navController.currentDestination?.id)
        assertFalse(shadowOf(gatt).isConnected)
        assertEquals(BluetoothDeviceManager.DeviceConnectState.NONE, BluetoothDeviceManager.deviceConnectState)
        driver.finish()
    }

    @Test
    fun aBoxAnsweringInvalidRepliesShowsTheErrorLayout() {
        val driver = AppDriver()
        val box = driver.switchOn(SimulatedLabBox("phys-menu-2", 1, "00:11:22:33:03:12"))
        // Every reply is cut short of its declared length, so none is accepted.
        box.answersInvalid = true
        driver.launch()
        driver.waitForText(box.name)
        driver.click(box.name)

        driver.waitForText("This box is not supported or did not answer.")
        val texts = driver.screenTexts()
        // Only the name and the message show; no menu item is listed.
        assertEquals(listOf(box.name, "This box is not supported or did not answer."), texts)
        assertFalse(driver.menuView(R.id.progressBar).isShown)
        assertFalse(driver.menuView(R.id.nav_bar_right_button).isShown)
        driver.screenshot("menu_not_supported")
        driver.finish()
    }

    @Test
    fun tappingAnotherBoxWhileTheFirstConnectsOpensTheOneTappedLast() {
        val driver = AppDriver()
        val first = driver.switchOn(SimulatedLabBox("chem-menu-3", 2, "00:11:22:33:03:13"))
        val second = driver.switchOn(SimulatedLabBox("phys-menu-4", 1, "00:11:22:33:03:14"))
        driver.launch()
        driver.waitForText(second.name)
        driver.waitForText(first.name)

        // Both taps happen without running the looper, so the first box is still connecting when
        // the second is tapped.
        driver.tapRow(first.name)
        driver.tapRow(second.name)
        driver.waitUntil { driver.menu()?.findViewById<View>(R.id.scrollView)?.isShown == true }
        assertEquals(second.name, driver.screenTexts().first())
        // The manager's state names the second box's address, not the first one's.
        assertEquals(BluetoothDeviceManager.DeviceConnectState.Connected(second.address), BluetoothDeviceManager.deviceConnectState)
        driver.finish()
    }

    private fun AppDriver.menu(): View? {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment
        // Null until a MenuFragment is among the nav host's fragments, which the looper loop above
        // relies on.
        return navHost.childFragmentManager.fragments.firstOrNull { it is MenuFragment }?.view
    }

    /**
     * Throws if the menu or the view is missing, so a check on it fails loudly.
     */
    private fun AppDriver.menuView(id: Int): View = menu()!!.findViewById(id)!!

    // Taps the box's row without running the main looper.
    private fun AppDriver.tapRow(name: String): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        (0 until list.childCount).map { list.getChildAt(it) }.first { screenTexts(it) == listOf(name) }.performClick()
        return list
    }
}
