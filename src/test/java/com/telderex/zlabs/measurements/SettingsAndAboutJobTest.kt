/*
 * Drives the Settings and About screens against simulated boxes through AppDriver. The polling
 * test picks an interval in a dialog, checks it lands in KeyStoreManager, is read back by a new
 * Settings screen, and speeds up READ_DATA polling on Measurements. The record-count test types
 * values and checks that only 2 to 100 are stored and that an error text shows otherwise. The
 * About test fixes the box's serial and firmware and checks the listed texts and that firmware is
 * requested once. Each test uses its own driver, closed by the @After method.
 */
package com.telderex.zlabs.measurements

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.BuildConfig
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.stubs.SimulatedLabBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.util.TimeZone

/** App settings (polling interval, offline record count) and the About screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsAndAboutJobTest {

    /**
     * JUnit creates a new instance per test method, so each test gets a fresh driver.
     */
    private val driver = AppDriver()

    @After
    fun leave() {
        driver.leave()
    }

    @Test
    fun pollingIntervalIsKeptAndUsedByTheMeasurements() {
        val box = SimulatedLabBox("chem-m4-poll", 2, "00:4A:00:00:00:11")
        driver.openFromMenu("Settings", box).waitForText("Polling interval")
        // Texts come in screen order: box name, title, then each label with its value; 1 s and 100
        // are the defaults.
        assertEquals(listOf("chem-m4-poll", "Settings", "Polling interval", "1 s", "Offline records", "From 2 to 100", "100"), driver.screenTexts())

        driver.click("1 s")
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // drop(1) skips the dialog title, leaving the four interval options in order.
        assertEquals(listOf("1 s", "0.75 s", "0.50 s", "0.25 s"), driver.screenTexts(picker.window!!.decorView).drop(1).take(4))
        // Position 3 is the fourth option, 0.25 s.
        picker.listView.performItemClick(null, 3, 3)
        driver.click("OK", picker.window!!.decorView)
        driver.waitForText("0.25 s")
        driver.screenshot("settings")
        assertEquals(IntervalType.MILLI_SECOND_250, KeyStoreManager.intervalType)

        // Kept: a new settings screen reads it back; the measurements poll at it.
        driver.back()
        driver.click("Settings")
        driver.waitForText("0.25 s")
        driver.back()
        driver.click("Measurements")
        // Timing starts only once polling has begun, so screen start-up does not count.
        driver.waitUntil { box.readDataCount() >= 1 }
        val (first, start) = box.readDataCount() to System.nanoTime()
        driver.waitUntil { box.readDataCount() >= first + 6 }
        // Six more polls a second apart would take at least 5 s.
        assertTrue((System.nanoTime() - start) / 1_000_000 < 4_000)
    }

    @Test
    fun offlineRecordCountAcceptsOnlyTwoToAHundred() {
        driver.openFromMenu("Settings", SimulatedLabBox("chem-m4-count", 2, "00:4A:00:00:00:12")).waitForText("Offline records")
        val field = driver.activity.findViewById<View>(R.id.records_count_input_view)!!.child(R.id.value_editText) as EditText
        // Invalid text keeps the last valid count: 2 stays through 1, 101 and empty, and 100 stays
        // through 0.
        for ((text, stored) in listOf("2" to 2, "1" to 2, "101" to 2, "" to 2, "100" to 100, "0" to 100, "50" to 50)) {
            field.setText(text)
            // toIntOrNull gives null for empty text, and null is not in 2..100, so empty text
            // counts as invalid.
            val valid = text.toIntOrNull() in 2..100
            assertEquals(text, valid, "Enter a number from 2 to 100" !in driver.screenTexts())
            assertEquals(text, stored, KeyStoreManager.recordsCount)
        }
        field.setText("7")
        driver.screenshot("settings_count")
        driver.back()
        driver.click("Settings")
        driver.waitForText("Offline records")
        // The count field is the last text on screen, so this shows 7 was kept after leaving
        // Settings.
        assertEquals("7", driver.screenTexts().last())
    }

    @Test
    fun aboutShowsTheBoxAppAndFirmware() {
        val zone = TimeZone.getDefault()
        // UTC makes the shown firmware date independent of the host's zone; the old zone is
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val box = SimulatedLabBox("bio-m4-about", 4, "00:4A:00:00:00:13").apply {
                serial = 40961234
                firmwareVersion = 7
                firmwareDate = LocalDate.of(2023, 11, 5)
            }
            driver.switchOn(box)
            driver.launch()
            driver.tapBox(box.name)
            driver.waitForText("Measurements")
            // The right navigation button opens About.
            driver.activity.findViewById<View>(R.id.nav_bar_right_button)!!.performClick()
            driver.waitForText("40961234")
            driver.screenshot("about")
            assertEquals(
                listOf(
                    "bio-m4-about", "App version", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})",
                    "Serial number", "40961234", "Firmware", "7 (05.11.2023)", "All rights reserved."
                ),
                driver.screenTexts()
            )
            // The firmware is asked for once, not again after each reply.
            driver.runFor(1000)
            // Byte 3 of each request is the command byte, after the start byte and the two length
            // bytes.
            assertEquals(1, box.requests.count { it[3] == SimulatedLabBox.GET_FIRMWARE_CONFIG.toByte() })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
