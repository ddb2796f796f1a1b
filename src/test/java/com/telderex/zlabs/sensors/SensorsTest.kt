/*
 * Tests the sensors list and a sensor's info screen against a SimulatedLabBox, and holds the
 * AppDriver helpers the calibration tests also use. Range choices are checked on both sides: the
 * request the box received and the scale it then keeps, and the screen showing the range that was
 * read back. Colour, line type, thickness and ionomer type are checked in KeyStoreManager and on
 * the views. The helpers open Sensors from Home, pick dialog items, type into SettingsInputView
 * fields, walk view trees and print frames as hex.
 */
package com.telderex.zlabs.sensors

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.slider.Slider
import com.skydoves.colorpickerview.ColorPickerView
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.IonomerType
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The sensors list and a sensor's info: scales sent to the box, coefficient, ionomer type, colour, line. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class SensorsTest {

    @Test
    fun ecologyBoxSensorsAndTheirInfo() {
        val driver = AppDriver()
        // openSensors switches the box on, connects and stops on the list, so the texts below are
        // the list's.
        val box = driver.openSensors(SimulatedLabBox("eco-01", 3, "00:11:22:33:66:03"))
        // Internal sensors (ionomer extra, humidity temperature) are not listed.
        assertEquals(
            listOf("Sensors", "Pick a sensor to set it up or calibrate it", "Temperature", "Ionomer",
                "Conductivity", "Humidity", "Illuminance", "Air temperature"),
            driver.screenTexts().drop(1)
        )
        driver.screenshot("sensors_list")

        driver.click("Conductivity")
        driver.waitForText("Conductometer range")
        assertEquals(
            listOf("Sensor", "Conductometer", "Conductometer range", "Full range", "Conductometer coefficient", "1.0",
                "Colour", "Line", "Calibration"),
            driver.screenTexts().drop(1)
        )
        // The range goes to the box with READ_DATA, the box keeps it at r+1 and sends it back.
        driver.click("Full range")
        driver.choose("Up to 2200 µS/cm")
        // Both the exact request and the box's kept scale must appear before the screen is
        // checked.
        driver.waitUntil { box.requests.any { it.hex() == "AA 0A 00 11 00 40 00 02" } && box.conductometerScale == 2 }
        driver.waitForText("Up to 2200 µS/cm")

        val coefficient = driver.viewById<View>(R.id.conductometer_coef_input_view)
        // A comma is refused with the example hint; the dot form clears it and is the 1.5 found
        // again after coming back.
        driver.edit(coefficient, "1,5")
        assertTrue(driver.screenTexts().contains("Enter a number, for example 1.5"))
        driver.edit(coefficient, "1.5")
        assertTrue(!driver.screenTexts().contains("Enter a number, for example 1.5"))

        driver.viewById<View>(R.id.color_button).performClick()
        driver.advance(500)
        // The colour picker lives in the dialog's window, so it is searched for in that tree and
        // not in the activity.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView.find<ColorPickerView>()
        picker.selectByHsvColor(Color.rgb(0, 170, 0))
        ShadowDialog.getLatestDialog().dismiss()
        driver.advance(500)

        driver.viewById<View>(R.id.line_view).performClick()
        driver.advance(100)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The child at DOTS' ordinal is taken as the DOTS choice; the assertions below fail if the
        // children follow another order.
        sheet.findViewById<ViewGroup>(R.id.line_types_layout)!!.getChildAt(LineType.DOTS.ordinal).performClick()
        sheet.findViewById<Slider>(R.id.line_thickness_slider)!!.value = 4f
        ShadowDialog.getLatestDialog().dismiss()
        driver.advance(100)
        // Colour, line type and thickness are kept per sensor type in KeyStoreManager and drawn by
        // the line view.
        assertEquals(Color.rgb(0, 170, 0), KeyStoreManager.getSensorColor(SensorType.CONDUCTOMETER))
        assertEquals(LineType.DOTS, KeyStoreManager.getSensorLineType(SensorType.CONDUCTOMETER))
        assertEquals(4, KeyStoreManager.getSensorLineThickness(SensorType.CONDUCTOMETER))
        val line = driver.viewById<SensorInfoLineView>(R.id.line_view)
        assertEquals(listOf(LineType.DOTS, 4, Color.rgb(0, 170, 0)), listOf(line.lineType, line.lineThickness, line.color))
        driver.screenshot("sensor_info_conductometer")

        // Back on the list and in again: the range read back from the box and the coefficient are kept.
        driver.navController.popBackStack()
        driver.waitForText("Ionomer")
        driver.click("Conductivity")
        driver.waitForText("Up to 2200 µS/cm")
        assertTrue(driver.screenTexts().contains("1.5"))

        driver.navController.popBackStack()
        driver.waitForText("Ionomer")
        driver.click("Ionomer")
        driver.waitForText("Ion-selective electrode")
        // Tapping pH opens the ionomer type dialog; choosing Nitrate stores IonomerType.P_NO3.
        driver.click("pH")
        driver.choose("Nitrate (NO₃⁻)")
        driver.waitForText("Nitrate (NO₃⁻)")
        assertEquals(IonomerType.P_NO3, KeyStoreManager.ionomerType)
        driver.screenshot("sensor_info_ionomer")
    }

    @Test
    fun lineSheetComesBackWhenTheActivityIsRecreated() {
        val driver = AppDriver()
        driver.openSensors(SimulatedLabBox("eco-04", 3, "00:11:22:33:66:04"))
        driver.click("Conductivity")
        driver.waitForText("Conductometer range")
        driver.viewById<View>(R.id.line_view).performClick()
        driver.advance(100)
        // recreate() replaces the activity, so driver.activity is set to the new one for later
        // lookups.
        driver.controller.recreate()
        driver.activity = driver.controller.get()
        driver.advance(100)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet shown after recreation still holds one child per LineType value.
        assertEquals(LineType.values().size, sheet.findViewById<ViewGroup>(R.id.line_types_layout)!!.childCount)
    }

    @Test
    fun accelerometerScaleGoesToTheBoxAndComesBack() {
        val driver = AppDriver()
        val box = driver.openSensors(SimulatedLabBox("phys-01", 1, "00:11:22:33:66:01"))
        driver.click("Acceleration X")
        driver.waitForText("Accelerometer range")
        // The accelerometer screen has its own range field and no conductometer one.
        assertTrue(driver.screenTexts().containsAll(listOf("Accelerometer X", "±2 g")))
        assertTrue(!driver.screenTexts().contains("Conductometer range"))

        driver.click("±2 g")
        driver.choose("±8 g")
        driver.waitUntil { box.requests.any { it.hex() == "AA 0A 00 11 00 40 02 00" } && box.accelerometerScale == 2 }
        driver.navController.popBackStack()
        driver.waitForText("Acceleration Y")
        driver.click("Acceleration Y")
        // Acceleration Y shows ±8 g as well, because the range chosen on X is the box's one
        // accelerometer scale.
        driver.waitForText("±8 g")
        driver.screenshot("sensor_info_accelerometer")
    }
}

/** Switches the box on, connects from Home and opens Sensors from the menu. */
fun AppDriver.openSensors(box: SimulatedLabBox): SimulatedLabBox {
    switchOn(box)
    launch()
    waitForText(box.name)
    click(box.name)
    waitForText("Sensor setup")
    click("Sensor setup")
    waitForText("Pick a sensor")
    return box
}

/** Picks [item] in the open single-choice dialog and confirms with OK. */
fun AppDriver.choose(item: String) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // Finds the item by the adapter's text; first() throws if no item matches.
    val index = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it).toString() == item }
    dialog.listView.performItemClick(null, index, index.toLong())
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    advance(100)
}

/** Types [text] into the field of a SettingsInputView. */
fun AppDriver.edit(inputView: View, text: String) {
    // The field is looked up inside the given view, so several inputs on one screen are told
    // apart; advance(50) lets the app react before the next check.
    inputView.findViewById<android.widget.EditText>(R.id.value_editText)!!.setText(text)
    advance(50)
}

/**
 * Looks under the current screen's view; !! makes a missing id fail at once.
 */
fun <T : View> AppDriver.viewById(id: Int): T = view().findViewById<T>(id)!!

/** The first view of type T in this tree. */
inline fun <reified T : View> View.find(): T = views().filterIsInstance<T>().first()

/**
 * Depth-first, with the view itself before its children in child order; a view that is not a group
 * gives a list of one.
 */
fun View.views(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).views() } } ?: emptyList())

/**
 * Each byte is two hex digits plus a space, so cutting 6 characters drops the last two bytes: "AA
 * 08 00" becomes "AA". Arrays shorter than two bytes make substring throw.
 */
fun ByteArray.hex() = joinToString(" ") { "%02X".format(it) }.let { it.substring(0, it.length - 6) }
