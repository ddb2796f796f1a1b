package com.telderex.zlabs.measurements

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.stubs.SimulatedLabBox

// The app's Bluetooth managers are process-wide objects that outlive a test, so every box of these
// tests has a name and an address of its own.

/** Launches the app with [boxes] switched on, taps the first in Home and opens [item] in its menu. */
fun AppDriver.openFromMenu(item: String, vararg boxes: SimulatedLabBox): AppDriver {
    boxes.forEach { switchOn(it) }
    launch()
    return enter(boxes.first(), item)
}

/** From Home: taps [box], waits for its menu and opens [item]. */
fun AppDriver.enter(box: SimulatedLabBox, item: String): AppDriver {
    tapBox(box.name)
    waitForText("Measurements")
    click(item)
    return this
}

/** Taps [name] in the Home list, scrolled into view: the boxes of earlier tests stay listed. */
fun AppDriver.tapBox(name: String) {
    waitUntil {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until (list?.adapter?.itemCount ?: 0)).any { list!!.scrollToPosition(it); advance(10); name in screenTexts() }
    }
    click(name)
}

fun AppDriver.back() {
    activity.onBackPressedDispatcher.onBackPressed()
    advance(100)
}

/**
 * Goes back to Home, as a user leaving the app would: the screens stop polling and leaving the
 * menu disconnects, so nothing of this test keeps writing to its box during the next ones.
 */
fun AppDriver.leave() = runCatching {
    repeat(5) { if (navController.currentDestination?.id != R.id.homeFragment) back() }
    advance(100)
}

/** The READ_DATA requests the box has received. */
fun SimulatedLabBox.readDataCount() = requests.count { it[3] == SimulatedLabBox.READ_DATA.toByte() }

/** The values the app has computed for [box] so far. */
fun sensorValues(box: SimulatedLabBox): Map<SensorType, SensorTempValue> =
    BluetoothDeviceManager.getBluetoothGattManager(box.address).bluetoothSensorDataManager!!.sensorsData.value.sensors

/** The value text of the measurement card titled [title]. */
fun AppDriver.valueView(title: String): android.widget.TextView {
    val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
    val card = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        .first { screenTexts(it).firstOrNull() == title }
    return card.findViewById(R.id.sensor_value_textView)!!
}

/** Runs the main looper for about [millis] of real time, for the app's polling on its own thread. */
fun AppDriver.runFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        advance(20)
        Thread.sleep(20)
    }
}

fun View.child(id: Int): View = findViewById(id)!!
