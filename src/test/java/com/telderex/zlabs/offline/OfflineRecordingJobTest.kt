package com.telderex.zlabs.offline

import androidx.appcompat.app.AlertDialog
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.settings.views.SettingsInputView
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job: offline recording with the interval and record count set on the Settings screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineRecordingJobTest {

    @Test
    fun startRecordsAtTheSetIntervalAndCountStopAndFinished() {
        val driver = AppDriver()
        val box = driver.openBoxMenu()
        driver.click("Settings")
        driver.activity.findViewById<SettingsInputView>(R.id.records_count_input_view)!!.editText.setText("3")
        driver.activity.findViewById<SettingsInputView>(R.id.interval_input_view)!!.editText.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 3, 3)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.activity.onBackPressedDispatcher.onBackPressed()
        driver.advance(100)

        // Opening the screen asks the box's state: none, so ready to start.
        driver.click("Offline recording")
        driver.waitForText("Start")
        assertEquals(listOf(0xAA, 6, 0, 0x20), box.requests.last().take(4).map { it.toInt() and 0xFF })
        assertEquals("Offline recording", driver.screenTexts()[1])

        // Start sends interval 250 ms, 3 records and the time now in GMT; Stop ends only the polling.
        driver.click("Start")
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Recording", "The box is recording readings.", "Stop"), driver.screenTexts().drop(1))
        // (The box's answers held meanwhile: a poll's reply still on its way would show Recording again.)
        fun polls() = box.requests.count { it[3] == SimulatedLabBox.ARCHIVE_CONTROL.toByte() }
        box.answering = false
        Thread.sleep(300) // replies go on to the screen through background threads
        driver.advance(300)
        driver.click("Stop")
        assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.screenTexts().contains("Start"))
        val stopped = polls()
        Thread.sleep(1200)
        driver.advance(50)
        assertEquals(stopped, polls())
        box.answering = true
        driver.click("Start")
        // The user leaves the app and comes back while the box records (no answer left on its way
        // meanwhile): polling goes on.
        box.answering = false
        Thread.sleep(300)
        driver.advance(300)
        driver.leaveAndReturn()
        box.answering = true
        driver.screenshot("offline_recording")
        val start = box.requests.last { it[3] == SimulatedLabBox.ARCHIVE_CONTROL.toByte() && it.size == 19 }
        val bytes = start.map { it.toInt() and 0xFF }
        assertEquals(listOf(0xAA, 0x13, 0, 0x20, 0xFA, 0, 0, 0, 3, 0, 0), bytes.take(11))
        val sent = LocalDateTime.of(2000 + bytes[11], bytes[12], bytes[13], bytes[14], bytes[15], bytes[16])
        val now = LocalDateTime.now(ZoneOffset.UTC)
        assertTrue("$sent vs $now", Duration.between(sent, now).abs().seconds < 5)

        // The box records 3 readings, reports the archive full, and the screen shows Finished.
        driver.waitForText("Start new")
        assertEquals(3, box.archive.size)
        assertEquals(
            listOf("Recording finished", "Show the recorded data or start a new recording.", "Show", "Start new"),
            driver.screenTexts().drop(1)
        )
        driver.screenshot("offline_finished")
        // Polling ended with Finished.
        val finished = polls()
        Thread.sleep(1200)
        driver.advance(50)
        assertEquals(finished, polls())
    }
}
