/*
 * Tests ARCHIVE_CONTROL three ways. A start sent through the box's BluetoothSensorDataManager is
 * checked byte for byte, and so is the echo the box returns. Hand-built replies are parsed
 * directly, including an unknown state and a truncated reply. The offline recording screen is
 * driven through archive states set on a SimulatedLabBox. gmt builds expected Dates in GMT, and
 * reply builds 19-byte replies whose date is given as two-digit year, month, day, hour, minute and
 * second.
 */
package com.telderex.zlabs.offline

import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.models.ArchiveState
import com.telderex.zlabs.models.commands.ArchiveControlCommand
import com.telderex.zlabs.stubs.SimulatedLabBox
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ARCHIVE_CONTROL: the start frame, its reply, and the offline screen's reading of the box's states. */
@RunWith(RobolectricTestRunner::class)
class ArchiveControlTest {

    /**
     * Fields are year, 1-based month, day, hour, minute, second; clear() zeroes unset fields and
     * the month is lowered by one for Calendar.
     */
    private fun gmt(vararg f: Int, ms: Int = 0): Date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply {
        clear()
        set(f[0], f[1] - 1, f[2], f[3], f[4], f[5])
        set(Calendar.MILLISECOND, ms)
    }.time

    /**
     * Layout: F4 01 00 00 is the interval 500 in little-endian, then count 7, the state byte, last
     * record index 6, six date bytes and two zero bytes at the end.
     */
    private fun reply(state: Int, date: List<Int> = listOf(24, 3, 15, 10, 30, 5)) = byteArrayOf(
        0xAA.toByte(), 19, 0, 0x20, 0xF4.toByte(), 1, 0, 0, 7, state.toByte(), 6, *date.map { it.toByte() }.toByteArray(), 0, 0
    )

    @Test
    fun startFrameCarriesIntervalCountAndGmtDateAndTheBoxEchoesIt() {
        val local = TimeZone.getDefault()
        // A zone far from GMT makes a local-time encoding differ from the GMT fields expected in
        // the frame; restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val driver = AppDriver()
            val box = driver.openBoxMenu()
            val manager = BluetoothDeviceManager.getBluetoothGattManager(box.address).bluetoothSensorDataManager!!
            // The 678 ms are dropped: the frame carries whole seconds, and the echo's date below
            // has no milliseconds.
            manager.sendStartArchiveCommand(500, 7, gmt(2024, 3, 15, 10, 30, 5, ms = 678))
            driver.advance(50)

            val frame = byteArrayOf(0xAA.toByte(), 0x13, 0, 0x20, 0xF4.toByte(), 1, 0, 0, 7, 0, 0, 24, 3, 15, 10, 30, 5)
            val crc = SimulatedLabBox.crc16(frame)
            // The CRC is appended low byte first.
            assertEquals((frame + byteArrayOf(crc.toByte(), (crc shr 8).toByte())).toList(), box.requests.last().toList())
            driver.waitUntil { manager.commandReceived.value?.peekContent() is ArchiveControlCommand }
            val echo = manager.commandReceived.value!!.peekContent() as ArchiveControlCommand
            assertEquals(listOf(500, 7, 0), listOf(echo.timeInterval, echo.recordsCount, echo.lastRecordIndex))
            assertEquals(ArchiveState.IS_SAVING, echo.state)
            assertEquals(gmt(2024, 3, 15, 10, 30, 5), echo.lastRecordStartDate)
        } finally {
            TimeZone.setDefault(local)
        }
    }

    @Test
    fun replyGivesItsFieldsAndAnUnknownStateOrShortReplyIsRejected() {
        val command = ArchiveControlCommand(reply(3))
        assertEquals(listOf(500, 7, 6), listOf(command.timeInterval, command.recordsCount, command.lastRecordIndex))
        assertEquals(ArchiveState.SAVED_AND_LOADED, command.state)
        assertEquals(gmt(2024, 3, 15, 10, 30, 5), command.lastRecordStartDate)
        // State 4 maps to no ArchiveState and throws NullPointerException; ten bytes cut the reply
        // before its fields and throw IndexOutOfBoundsException.
        assertThrows(NullPointerException::class.java) { ArchiveControlCommand(reply(4)) }
        assertThrows(IndexOutOfBoundsException::class.java) { ArchiveControlCommand(reply(3).copyOf(10)) }
    }

    @Test
    fun screenShowsTheBoxStateAndIgnoresRepliesOfAnotherStart() {
        val driver = AppDriver()
        val box = driver.openBoxMenu()
        fun open(expected: String) {
            driver.click("Offline recording")
            // Text 1 is the state label, right after the box name.
            driver.waitUntil { driver.screenTexts().getOrNull(1) == expected }
        }
        fun back() {
            driver.activity.onBackPressedDispatcher.onBackPressed()
            driver.advance(100)
        }

        // A reply the app cannot read: state unknown, no buttons.
        box.answersInvalid = true
        open("State unknown")
        // Three texts in all: box name, state and one more, none a button.
        assertEquals(2, driver.screenTexts().size - 1)
        back()
        box.answersInvalid = false

        // Recording (started elsewhere): shown and polled; SAVED is still recording, SAVED_AND_LOADED done.
        box.archiveState = SimulatedLabBox.ARCHIVE_IS_SAVING
        open("Recording")
        box.archiveState = SimulatedLabBox.ARCHIVE_SAVED
        val polls = box.requests.size
        // Waits for another request, showing the screen polls while recording, before checking
        // that SAVED still shows Recording.
        driver.waitUntil { box.requests.size > polls }
        driver.advance(50)
        assertEquals("Recording", driver.screenTexts()[1])
        box.archiveState = SimulatedLabBox.ARCHIVE_SAVED_AND_LOADED
        driver.waitForText("Start new")

        // Start new, which the box misses: its replies still carry the old start date and are ignored.
        box.answering = false
        driver.click("Start new")
        box.answering = true
        val sent = box.requests.size
        driver.waitUntil { box.requests.size >= sent + 2 }
        driver.advance(50)
        // The box never saw the start, so its own state is unchanged, yet the screen still shows
        // Recording despite those replies.
        assertEquals(SimulatedLabBox.ARCHIVE_SAVED_AND_LOADED, box.archiveState)
        assertTrue(driver.screenTexts().contains("Recording"))
    }
}
