/*
 * Runs the real-time graph through the UI against a simulated box. Settings are stored through
 * KeyStoreManager before the graph opens; Start plots, Stop ends the READ_DATA polling, and a tap
 * on the chart shows the newest point in a toast. The LineChart's data sets are read directly to
 * check each line's entries, colour, width and dash.
 */
package com.telderex.zlabs.graph

import android.os.SystemClock
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.offline.openBoxMenu
import com.telderex.zlabs.stubs.SimulatedLabBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job: the real-time graph, from the box's menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraphJobTest {

    @Test
    fun startPlotsEachSensorStopEndsPollingTapToastsThePoint() {
        val driver = AppDriver()
        val box = driver.openBoxMenu()
        // These values are stored before Graph opens, and the checks below expect the chart to
        // have picked them up.
        KeyStoreManager.intervalType = IntervalType.MILLI_SECOND_250
        KeyStoreManager.setSensorLineType(SensorType.TEMPERATURE, LineType.BROKEN)
        KeyStoreManager.setSensorLineThickness(SensorType.PH, 4)
        driver.click("Graph")
        driver.click("Start")
        val chart = driver.activity.findViewById<LineChart>(R.id.chart_view)!!
        fun line(title: String) = chart.data?.dataSets.orEmpty().firstOrNull { it.label == title }
        // Three temperature points mean at least three polls were plotted, which is enough to
        // check that x keeps rising.
        driver.waitUntil { (line("Temperature")?.entries?.size ?: 0) >= 3 }
        driver.click("Stop")
        driver.screenshot("graph")

        // One line per sensor switched on; the conductometer's K0 scale is out of range, so no points.
        assertEquals(setOf("pH", "Conductivity", "Temperature"), chart.data.dataSets.map { it.label }.toSet())
        assertTrue(line("Conductivity")!!.entries.isEmpty())
        val temperature = line("Temperature")!!
        val ph = line("pH")!!
        assertEquals(SensorType.TEMPERATURE.getColor(driver.app), temperature.color)
        assertEquals(SensorType.PH.getColor(driver.app), ph.color)
        // Temperature has no thickness stored in this test and draws at 2; pH draws at the 4
        // stored above.
        assertEquals(2f, temperature.lineWidth.toFloat())
        assertEquals(4f, ph.lineWidth.toFloat())
        assertTrue(temperature.dashPathEffect != null)
        // x: seconds since the first reading, rising with each poll.
        val xs = temperature.entries.map { it.x }
        assertEquals(0f, xs.first())
        assertTrue("$xs", xs.zipWithNext().all { (a, b) -> b > a })
        // Every y value equals the reading the box returns here, since that reading does not
        // change between polls.
        assertTrue(temperature.entries.all { it.y == 21.5f } && ph.entries.all { it.y == 7f })

        // Stop: READ_DATA polls end.
        fun polls() = box.requests.count { it[3] == SimulatedLabBox.READ_DATA.toByte() }
        // Sleeping and then advancing lets a poll already under way land before counting. The
        // count must then stay the same across 800 ms more.
        Thread.sleep(300)
        driver.advance(50)
        val stopped = polls()
        Thread.sleep(800)
        driver.advance(50)
        assertEquals(stopped, polls())

        // A tap at the top right picks the newest temperature point.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up with identical timestamps at the chart's top right make a tap. The
            // toast has three lines: the title, a time of day with milliseconds, and the value
            // with its unit.
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time, action, chart.width - 1f, 0f, 0))
        }
        val toast = ShadowToast.getTextOfLatestToast().split("\n")
        assertEquals("Temperature", toast[0])
        assertTrue(toast[1], toast[1].matches(Regex("""\d\d:\d\d:\d\d\.\d{3}""")))
        assertEquals("21.5 °C", toast[2])

        driver.click("Display settings")
        assertEquals(R.id.sensorsSettingsFragment, driver.navController.currentDestination?.id)
        // The settings destination shows as a dialog listing all three sensors, Conductivity
        // included even though it plotted no points.
        assertEquals(listOf("pH", "Conductivity", "Temperature"), driver.screenTexts(ShadowDialog.getLatestDialog().window!!.decorView))
    }
}
