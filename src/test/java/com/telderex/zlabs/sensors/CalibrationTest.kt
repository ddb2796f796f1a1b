/*
 * Drives the Calibration screen against a SimulatedLabBox. Each test reaches a sensor's
 * Calibration screen through the sensors list, enters true values with Apply and checks the
 * preview field. It then taps Save or Reset and checks the write request the box got and the user
 * floats it keeps. The save helper listens to the Bluetooth data events while it steps the main
 * looper one task at a time, so the app sees each finished reply before the next one is let
 * through. After a save, most tests wait for the reading to change, which shows the coefficients
 * were read back.
 */
package com.telderex.zlabs.sensors

import android.os.Looper
import android.view.View
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager
import com.telderex.zlabs.bluetooth.connection.BluetoothDataEventListener
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.common.buttons.ActionImageButton
import com.telderex.zlabs.ui.settings.views.SettingsInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Calibration on the box: points, true values, preview, Save and Reset, and what the readings show then. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class CalibrationTest {

    @Test
    fun onePointCalibrationChangesTheMeasurements() {
        val driver = AppDriver()
        // Channel 2 at 20 gives the temperature reading "20.0" that the next line waits for.
        val box = SimulatedLabBox("chem-02", 2, "00:11:22:33:67:01").apply { setChannel(2, 20f) }
        driver.openCalibration(box, "Temperature")
        driver.waitUntil { driver.reading() == "20.0" }
        // Temperature allows one or two points; one is chosen first.
        assertEquals(
            listOf("Calibration", "Temperature probe", "Number of points", "1", "2", "Current reading", "20.0",
                "True value", "point 1", "Apply", "Reading after calibration", "Save", "Reset"),
            driver.screenTexts().drop(1)
        )

        driver.apply(R.id.first_calibration_step_view, "21.5")
        // With one point, the true value 21.5 against the reading 20 gives delta 1.5 while k stays
        // 1, so the preview is 20 × 1 + 1.5 = 21.50. The assertions after Save read the same pair
        // back from user floats 12 and 16.
        assertEquals("21.50", driver.preview())
        driver.screenshot("calibration_one_point")
        driver.save(box)
        // Compared against the last request whose byte 3 is 0x40, the write that Save sends; hex()
        // leaves out its last two bytes.
        assertEquals("AA 11 00 40 0C 08 01 00 00 80 3F 00 00 C0 3F", box.requests.last { it[3] == 0x40.toByte() }.hex())
        assertEquals(listOf(1f, 1.5f), listOf(box.userFloat(12), box.userFloat(16)))
        // Waits until one of the requests after that write matches "AA 08 00 41 00 92", so the app
        // has asked the box for its user data again.
        driver.waitUntil { box.requests.takeLastWhile { it[3] != 0x40.toByte() }.any { it.hex() == "AA 08 00 41 00 92" } }
        assertEquals(listOf("Calibration saved", "OK"), driver.dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        // Three backs lead from Calibration through the sensor info screen and the sensors list to
        // the box menu, where Live readings is.
        repeat(3) { driver.activity.onBackPressedDispatcher.onBackPressed(); driver.advance(100) }
        driver.click("Live readings")
        // windowed(3) needs the label, value and unit side by side; the raw 20 now reads 20 + 1.5
        // = 21.5.
        driver.waitUntil { driver.screenTexts().windowed(3).contains(listOf("Temperature", "21.5", "°C")) }
        driver.screenshot("calibration_measurements")
    }

    @Test
    fun stepButtonCornersAreHalfTheirHeight() {
        val driver = AppDriver()
        driver.openCalibration(SimulatedLabBox("chem-05", 2, "00:11:22:33:67:07"), "Temperature")
        val minus = driver.viewById<View>(R.id.first_calibration_step_view).findViewById<ActionImageButton>(R.id.minus_button)!!
        // Checked first, because at height 0 a radius of 0 would equal 0 / 2 and pass with no
        // layout at all.
        assertTrue(minus.height > 0)
        assertEquals(minus.height / 2f, minus.radius)
    }

    @Test
    fun readingsUseTheCoefficientsEachLabKeeps() {
        val driver = AppDriver()
        // pH k 1.5, d 1 at 0 (biology) and 44 (ecology ionomer); conductometer k 1, d -110 at 8 for range K1 (ecology).
        val biology = driver.switchOn(SimulatedLabBox("bio-01", 4, "00:11:22:33:67:05").apply {
            setChannel(0, 0.007f); setUserFloat(0, 1.5f); setUserFloat(4, 1f)
        })
        val ecology = driver.switchOn(SimulatedLabBox("eco-02", 3, "00:11:22:33:67:06").apply {
            setChannel(0, 0.007f); setUserFloat(44, 1.5f); setUserFloat(48, 1f)
            // Scale 1 is range K1, whose k and d sit at user floats 8 and 12. Raw 1.988951 is the
            // table point of 100 µS/cm, so (1 + k) × s + d gives 2 × 100 − 110 = 90.0.
            conductometerScale = 1; setChannel(3, 1.988951f); setUserFloat(8, 1f); setUserFloat(12, -110f)
        })
        driver.launch()
        // Each box is paired with the label, value and unit triples its Live readings screen must
        // show as consecutive texts.
        val cards = listOf(
            biology to listOf(listOf("pH", "11.50", "pH")),
            ecology to listOf(listOf("Ionomer, pH", "11.50", "pH"), listOf("Conductivity", "90.0", "µS/cm")),
        )
        // Both boxes stay on, so each pass starts on the Home list, opens that box's menu and then
        // its Live readings.
        for ((box, expected) in cards) {
            driver.waitForText(box.name)
            driver.click(box.name)
            driver.waitForText("Live readings")
            driver.click("Live readings")
            driver.waitUntil { driver.screenTexts().windowed(3).containsAll(expected) }
            driver.screenshot("readings_${box.name}")
            // Two backs return from Live readings through the menu to the Home list for the next
            // box.
            repeat(2) { driver.activity.onBackPressedDispatcher.onBackPressed(); driver.advance(100) }
        }
    }

    @Test
    fun twoPointsThenResetForEachPayloadForm() {
        val driver = AppDriver()
        val box = SimulatedLabBox("phys-02", 1, "00:11:22:33:67:02").apply { setChannel(0, 1f) }
        driver.openCalibration(box, "Voltage")
        driver.waitUntil { driver.reading() == "1.000" }
        // The lookup is held to the points selector, so no other "2" on the screen is hit.
        driver.click("2", driver.viewById(R.id.calibration_steps_view))
        driver.apply(R.id.first_calibration_step_view, "2")
        // The second point is taken at a new raw value; the wait makes sure Apply records 3 and
        // not 1.
        box.setChannel(0, 3f)
        driver.waitUntil { driver.reading() == "3.000" }
        driver.apply(R.id.second_calibration_step_view, "5")
        // k = (5 - 2) / (3 - 1) = 1.5, d = 2 - 1.5 * 1 = 0.5: 3 reads 5.
        assertEquals("5.000", driver.preview())
        driver.screenshot("calibration_two_points")
        driver.save(box)
        assertEquals("AA 11 00 40 18 08 01 00 00 C0 3F 00 00 00 3F", box.requests.last { it[3] == 0x40.toByte() }.hex())
        ShadowDialog.getLatestDialog().dismiss()
        // Once the app reads the coefficients back, the raw 3 shows 1.5 × 3 + 0.5 = 5.000.
        driver.waitUntil { driver.reading() == "5.000" }

        // Reset writes the neutral k = 1, d = 0, and the reading is the raw one again.
        driver.save(box, R.id.reset_button)
        assertEquals("AA 11 00 40 18 08 01 00 00 80 3F 00 00 00 00", box.requests.last { it[3] == 0x40.toByte() }.hex())
        assertEquals(listOf("Calibration saved", "OK"), driver.dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        driver.waitUntil { driver.reading() == "3.000" }

        // A one-point-only sensor sends its delta alone: pressure 1000 (× 0.1) reads 100.0, true 101.3.
        box.setPressure(1000f)
        // Two backs lead from Calibration to the sensors list, where Pressure is picked.
        driver.activity.onBackPressedDispatcher.onBackPressed()
        driver.activity.onBackPressedDispatcher.onBackPressed()
        driver.advance(100)
        driver.click("Pressure")
        driver.waitForText("Pressure sensor")
        driver.click("Calibration")
        driver.waitUntil { driver.reading() == "100.0" }
        // No "2" choice is shown, so this sensor allows one point only.
        assertTrue(!driver.screenTexts().contains("2"))
        driver.apply(R.id.first_calibration_step_view, "101.3")
        driver.save(box)
        // A 1e-4 tolerance is used because 101.3f − 100f is not exactly 1.3 in floats.
        assertEquals(101.3f - 100f, box.userFloat(48), 1e-4f)
        // take(20) keeps only the text of the first seven bytes and leaves the float's bytes to
        // the check above.
        assertEquals("AA 0D 00 40 30 04 01", box.requests.last { it[3] == 0x40.toByte() }.hex().take(20))
        ShadowDialog.getLatestDialog().dismiss()
        driver.waitUntil { driver.reading() == "101.3" }
    }

    @Test
    fun conductometerTwoPointsAtTheRangeOffset() {
        val driver = AppDriver()
        // Raw 2.0628123 and 1.988951 are table points of 55 and 100 µS/cm.
        val box = SimulatedLabBox("chem-03", 2, "00:11:22:33:67:03").apply { setChannel(3, 2.0628123f) }
        driver.openCalibration(box, "Conductivity")
        driver.waitUntil { driver.reading() == "2.1" }
        // Texts 3 and 4 show that conductivity offers only the two-point choice.
        assertEquals(listOf("Number of points", "2"), driver.screenTexts().let { it.subList(3, 5) })
        driver.apply(R.id.first_calibration_step_view, "0")
        box.setChannel(3, 1.988951f)
        driver.waitUntil { driver.reading() == "2.0" }
        driver.apply(R.id.second_calibration_step_view, "90")
        // The line (1 + k) * s + d through (55, 0) and (100, 90): k = 90 / 45 - 1 = 1, d = -55 * 90 / 45 = -110.
        assertEquals("90.0", driver.preview())

        // In the full range (K0) the box keeps no coefficients for it.
        driver.click("Save")
        assertEquals(listOf("Error", "Could not work out the calibration. Check the values you entered.", "OK"), driver.dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        // Range K1 turns raw 1.988951 into the table value 100.0 and gives Save an offset to write
        // to.
        box.conductometerScale = 1
        driver.waitUntil { driver.reading() == "100.0" }
        driver.save(box)
        assertEquals("AA 11 00 40 18 08 01 00 00 80 3F 00 00 DC C2", box.requests.last { it[3] == 0x40.toByte() }.hex())
        ShadowDialog.getLatestDialog().dismiss()
        // With k 1 and d −110, table value 100 reads 2 × 100 − 110 = 90.0, and the raw value of 55
        // then reads 2 × 55 − 110 = 0.0.
        driver.waitUntil { driver.reading() == "90.0" }
        box.setChannel(3, 2.0628123f)
        driver.waitUntil { driver.reading() == "0.0" }
    }

    @Test
    fun invalidTrueValueAndARejectedWrite() {
        val driver = AppDriver()
        val box = SimulatedLabBox("chem-04", 2, "00:11:22:33:67:04").apply { setChannel(2, 20f) }
        driver.openCalibration(box, "Temperature")
        driver.waitUntil { driver.reading() == "20.0" }
        // Earlier requests are set aside, so the checks below look only at what the edits and
        // Saves send.
        val sent = box.requests.size

        // An empty value and one with a comma are both refused with the Enter a number hint.
        driver.apply(R.id.first_calibration_step_view, "")
        assertTrue(driver.screenTexts().contains("Enter a number"))
        driver.apply(R.id.first_calibration_step_view, "1,5")
        assertTrue(driver.screenTexts().contains("Enter a number"))
        // Save with a refused value fills no preview and sends no request with byte 3 set to 0x40.
        driver.click("Save")
        assertEquals("", driver.preview())
        assertTrue(box.requests.drop(sent).none { it[3] == 0x40.toByte() })

        driver.apply(R.id.first_calibration_step_view, "25")
        assertTrue(!driver.screenTexts().contains("Enter a number"))
        // From here on the box answers invalidly, so Save has to end in the error dialog.
        box.answersInvalid = true
        driver.click("Save")
        driver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Error", "Could not save the calibration", "OK"), driver.dialogTexts())
        // No request with byte 3 set to 0x41 follows, so the app does not read user data back
        // after a refused write.
        assertTrue(box.requests.drop(sent).none { it[3] == 0x41.toByte() })
    }
}

/**
 * Goes from Home through the sensors list and the chosen sensor's info screen to its Calibration
 * screen; each wait makes sure the next click finds its text.
 */
private fun AppDriver.openCalibration(box: SimulatedLabBox, sensor: String) {
    openSensors(box)
    click(sensor)
    waitForText("Calibration")
    click("Calibration")
    waitForText("Current reading")
}

/**
 * Text of a SettingsInputView's field; reading() and preview() use it for the current reading and
 * the value after calibration.
 */
private fun AppDriver.field(id: Int) = viewById<SettingsInputView>(id).editText.text.toString()

private fun AppDriver.reading() = field(R.id.current_value_inputView)

private fun AppDriver.preview() = field(R.id.new_value_inputView)

/** Types the true value of a point and taps its Apply. */
private fun AppDriver.apply(step: Int, value: String) {
    // Both the edit and the click are held to this point's view, because each point has its own
    // Apply.
    val view = viewById<View>(step)
    edit(view, value)
    click("Apply", view)
}

/**
 * Taps Save (or Reset) and runs the looper one message at a time until the dialog shows, waiting
 * after each whole reply until the app has passed it on through its StateFlow: else the box's
 * instant GET_USER_DATA reply could replace the SET_USER_DATA one unseen (a real link takes
 * milliseconds per chunk). No pause within a reply: the app drops one that takes over 250 ms.
 */
private fun AppDriver.save(box: SimulatedLabBox, button: Int = R.id.save_button) {
    // commandReceived holds the last command the app passed on; its value is compared by identity
    // to tell when a new reply has arrived.
    val events = BluetoothDeviceManager.getBluetoothGattManager(box.address).bluetoothSensorDataManager!!.commandReceived
    // missing counts the bytes still due for the reply in progress, and replies counts the replies
    // that are complete.
    var missing = 0
    var replies = 0
    val listener = BluetoothDataEventListener().apply {
        setOnCharacteristicChanged { _, characteristic ->
            val chunk = characteristic.value
            // At the start of a reply, bytes 1 and 2 of its first chunk give its length, low byte
            // first. For "AA 08 00 …" that is 8, and one 8-byte chunk brings missing to 0 and
            // counts one reply.
            if (missing <= 0) missing = (chunk[1].toInt() and 0xFF) or ((chunk[2].toInt() and 0xFF) shl 8)
            missing -= chunk.size
            if (missing <= 0) replies++
        }
    }
    // Registered before the tap so the answer's first chunk is counted; the finally block always
    // removes it.
    BluetoothConnectionManager.registerDataListener(listener)
    val looper = shadowOf(Looper.getMainLooper())
    viewById<View>(button).findViewById<View>(R.id.action_button_bg_layout)!!.performClick()
    try {
        // At most 2000 steps. Each step runs one looper task or, when none is queued, moves the
        // shadow clock on by 5 ms.
        repeat(2000) {
            val (taken, before) = replies to events.value
            if (looper.isIdle) ShadowSystemClock.advanceBy(Duration.ofMillis(5)) else looper.runOneTask()
            // When a reply finishes during this step, this waits up to about 1000 ms for
            // commandReceived to change, sleeping only while it stays the same.
            if (replies > taken) repeat(1000) { if (events.value === before) Thread.sleep(1) }
            // Returns as soon as any dialog is showing, whether it is the saved message or an
            // error.
            if (ShadowDialog.getLatestDialog()?.isShowing == true) return
        }
        // Reached only after 2000 steps without a dialog; the screen's texts go into the message.
        error("no dialog; screen: ${screenTexts()}")
    } finally {
        BluetoothConnectionManager.unregisterDataListener(listener)
    }
}

/**
 * Texts inside the latest dialog's window, such as its title, message and button.
 */
private fun AppDriver.dialogTexts() = screenTexts(ShadowDialog.getLatestDialog().window!!.decorView)
