/*
 * Exercises the Measurements screen end to end against simulated boxes, each with its own name and
 * address because the Bluetooth managers outlive a test. Each test sets the box's channels and
 * opens the screen from the menu. It then checks screen texts, the grid layout, text colours, the
 * share intent, settings stored in KeyStoreManager, or the toast for a lost box. After every test
 * the driver goes back to Home, so no screen keeps polling into the next test.
 */
package com.telderex.zlabs.measurements

import android.content.Intent
import android.graphics.Color
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.skydoves.colorpickerview.ColorPickerView
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineView
import com.telderex.zlabs.ui.settings.views.SettingsSensorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Live measurements, the tonometer card, the display settings dialog and the "disconnected" toast. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeasurementsJobTest {

    /**
     * JUnit 4 creates a new instance for each test, so every test gets its own AppDriver and its
     * own launch.
     */
    private val driver = AppDriver()

    /**
     * This runs even when a test fails. leave catches its own errors, so a broken screen does not
     * hide the test's real failure.
     */
    @After
    fun leave() {
        driver.leave()
    }

    @Test
    fun liveGridShowsComputedValuesWhileTheScreenIsShown() {
        val box = SimulatedLabBox("chem-m4-live", 2, "00:4A:00:00:00:01").apply {
            setChannel(0, 0.0065f) // pH 6.50 with neutral coefficients
            setChannel(2, 25f)
            setChannel(3, 2.0f)
            // With this scale, channel 3 at 2.0 is expected to show as 93.3 µS/cm.
            conductometerScale = 1
        }
        driver.openFromMenu("Measurements", box).waitForText("93.3")
        driver.screenshot("measurements")
        // All visible texts in layout order: the box name, then each card's title, value and unit
        // (Temperature, pH, Conductivity), then the settings button.
        assertEquals(
            listOf("chem-m4-live", "Temperature", "25.0", "°C", "pH", "6.50", "pH", "Conductivity", "93.3", "µS/cm", "Display settings"),
            driver.screenTexts()
        )
        // Two columns: the second card sits beside the first, the third below it.
        val cards = driver.activity.findViewById<RecyclerView>(R.id.recyclerView)!!.let { r -> (0..2).map { r.getChildAt(it) } }
        assertEquals(cards[0].top, cards[1].top)
        assertTrue(cards[1].left > cards[0].left && cards[2].top > cards[0].top)
        // The value text is drawn in the sensor's colour.
        assertEquals(SensorType.TEMPERATURE.getColor(driver.app), driver.valueView("Temperature").currentTextColor)

        // New readings show at the next poll; a pH past its range shows a dash.
        box.setChannel(2, 30f)
        box.setChannel(0, 0.02f)
        driver.waitForText("30.0")
        // The pH card is found by its title, so the dash is checked on that card alone and not
        // anywhere on the screen.
        driver.waitUntil { driver.valueView("pH").text == "–" }

        // Leaving the screen stops the polling.
        driver.back()
        driver.waitForText("Live readings")
        // runFor uses real time because polling runs on the app's own thread. 300 ms lets a
        // request already in flight land, then 1500 ms more must add none.
        driver.runFor(300)
        val polled = box.readDataCount()
        driver.runFor(1500)
        assertEquals(polled, box.readDataCount())
    }

    @Test
    fun tonometerCardSharesItsReadings() {
        val box = SimulatedLabBox("phsl-m4-tono", 5, "00:4A:00:00:00:02").apply {
            setChannel(0, 118.6f)
            setPhysiology(pulse = 64, topPressure = 121, bottomPressure = 79, state = 5, error = 6)
        }
        // "(sys)" appears once the tonometer card has been filled.
        driver.openFromMenu("Measurements", box).waitForText("(sys)")
        driver.screenshot("measurements_tonometer")
        // The main pressure is channel 0 rounded, so 118.6 shows as 119. The pressures and pulse
        // that follow come from setPhysiology.
        val card = listOf("119 mmHg", "121 (sys) mmHg", "79 (dia) mmHg", "64 bpm", "Measuring", "Measurement complete")
        // drop(1) skips the box name. The card title, six card lines and the Save button follow.
        assertEquals(listOf("Blood pressure") + card + "Save", driver.screenTexts().drop(1).take(8))

        driver.click("Save")
        val chooser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is each card line followed by a space and a newline, in card order.
        assertEquals(card.joinToString("") { "$it \n" }, share.getStringExtra(Intent.EXTRA_TEXT))

        // Without a successful measurement the pressures and pulse are masked; the main pressure is not.
        box.setPhysiology(pulse = 64, topPressure = 121, bottomPressure = 79, state = 6, error = 2)
        driver.waitForText("Cuff not pumped up enough")
        // drop(2) skips the box name and the card title. 119 stays while the pressures and pulse
        // are masked.
        assertEquals(
            listOf("119 mmHg", "----- (sys) mmHg", "----- (dia) mmHg", "----- bpm", "Calculating"),
            driver.screenTexts().drop(2).take(5)
        )
    }

    @Test
    fun displaySettingsSwitchSensorsAndKeepTheirStyle() {
        val box = SimulatedLabBox("chem-m4-style", 2, "00:4A:00:00:00:03").apply { setChannel(2, 25f) }
        driver.openFromMenu("Measurements", box).waitForText("25.0")
        driver.click("Display settings")
        // The settings dialog is the latest one shown, and its rows are SettingsSensorView items
        // matched by their sensor's title.
        val settings = ShadowDialog.getLatestDialog()
        val list = settings.window!!.decorView
        assertEquals(listOf("pH", "Conductivity", "Temperature"), driver.screenTexts(list))
        fun row(title: String) = list.allViews.filterIsInstance<SettingsSensorView>().first { it.getSensorType()!!.getTitle(driver.app) == title }

        // Switching pH off takes it out of the grid and is kept for the lab.
        row("pH").child(R.id.settings_sensor_checkbox).performClick()
        driver.advance(50)
        driver.waitUntil { "pH" !in driver.screenTexts() }
        // The off state is stored under the lab type, here CHEMISTRY, not under the box.
        assertEquals(false, KeyStoreManager.getSensorStates(LabType.CHEMISTRY)[SensorType.PH])

        // Line type and thickness from the bottom sheet.
        row("Temperature").child(R.id.settings_sensor_line_button).performClick()
        driver.advance(50)
        val sheet = ShadowDialog.getLatestDialog()
        // Picks the BROKEN line sample in the bottom sheet and sets its slider to 4. The stored
        // values are checked straight after dismiss.
        sheet.window!!.decorView.allViews.filterIsInstance<SensorInfoLineView>().first { it.lineType == LineType.BROKEN }.performClick()
        sheet.window!!.decorView.allViews.filterIsInstance<Slider>().first().value = 4f
        sheet.dismiss()
        assertEquals(LineType.BROKEN, KeyStoreManager.getSensorLineType(SensorType.TEMPERATURE))
        assertEquals(4, KeyStoreManager.getSensorLineThickness(SensorType.TEMPERATURE))

        // A colour from the picker.
        row("Temperature").child(R.id.settings_sensor_color_button).performClick()
        driver.advance(50)
        val picker = ShadowDialog.getLatestDialog()
        // Moves the picker to pure red, and the stored colour must then be exactly Color.RED.
        picker.window!!.decorView.allViews.filterIsInstance<ColorPickerView>().first().selectByHsvColor(Color.RED)
        picker.dismiss()
        assertEquals(Color.RED, KeyStoreManager.getSensorColor(SensorType.TEMPERATURE))
        // The row's line preview reflects all three stored settings at once.
        with(row("Temperature").child(R.id.settings_sensor_line_button) as SensorInfoLineView) {
            assertEquals(listOf(LineType.BROKEN, 4, Color.RED), listOf(lineType, lineThickness, color))
        }
        settings.cancel()
        driver.advance(100)

        // Back in the grid and on a later visit: the colour is read back, pH stays off.
        box.setChannel(2, 26f)
        driver.waitForText("26.0")
        assertEquals(Color.RED, driver.valueView("Temperature").currentTextColor)
        driver.back()
        // A new visit to Measurements must read back that pH is off.
        driver.click("Measurements")
        driver.waitForText("Conductivity")
        assertFalse("pH" in driver.screenTexts())
        driver.click("Display settings")
        assertEquals(listOf("pH", "Conductivity", "Temperature"), driver.screenTexts(driver.dialogView()))
        // The first row is pH, as the listed order shows, and its checkbox stays unselected
        // because pH was switched off.
        assertFalse(ShadowDialog.getLatestDialog().window!!.decorView.allViews.filterIsInstance<SettingsSensorView>().first().child(R.id.settings_sensor_checkbox).isSelected)
    }

    @Test
    fun commandToABoxThatHasGoneToasts() {
        val box = SimulatedLabBox("chem-m4-gone", 2, "00:4A:00:00:00:04")
        driver.openFromMenu("Measurements", box).waitForText("Conductivity")
        // Clears earlier toasts so that only a new one can match.
        ShadowToast.reset()
        // The box is switched off while the screen is polling, so the app's next command goes to a
        // box that is gone.
        box.switchOff()
        driver.waitUntil { ShadowToast.getTextOfLatestToast() == "The box is not connected" }
    }
}
