package com.telderex.zlabs.offline

import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.stubs.SimulatedLabBox

private var boxes = 0

/**
 * Launches the app with a chemistry box at pH 7 and 21.5 °C switched on and opens its menu. Each
 * box gets its own name and address: the app's objects, and the boxes it has seen, outlive a test.
 */
internal fun AppDriver.openBoxMenu(): SimulatedLabBox {
    val n = ++boxes
    val box = switchOn(SimulatedLabBox("chem-%02d".format(n), 2, "00:11:22:33:55:%02X".format(n)))
    box.setChannel(0, 0.007f)
    box.setChannel(2, 21.5f)
    launch()
    waitForText(box.name)
    click(box.name)
    waitForText("Offline recording")
    return box
}

/**
 * Records [count] records at 250 ms on the offline screen, temperature 20.5 °C on the first and 1 °C
 * more on each next, and waits for Finished.
 */
internal fun AppDriver.recordArchive(box: SimulatedLabBox, count: Int = 3) {
    KeyStoreManager.intervalType = IntervalType.MILLI_SECOND_250
    KeyStoreManager.recordsCount = count
    click("Offline recording")
    waitForText("Start")
    box.setChannel(2, 20.5f)
    click("Start")
    waitUntil {
        box.setChannel(2, 20.5f + box.archive.size)
        screenTexts().contains("Start new")
    }
}

/** READ_ARCHIVE_DATA requests' record indices, in order. */
internal val SimulatedLabBox.archiveReads: List<Int>
    get() = requests.filter { it[3] == SimulatedLabBox.READ_ARCHIVE_DATA.toByte() }.map { it[4].toInt() }
