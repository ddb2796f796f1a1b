/*
 * Full job through AppDriver: after recording an archive, Show reads every record back, even when
 * the user leaves and returns mid-read. The test then checks the text, the shared export, the
 * graph and the display settings. Expected times are rebuilt from the date fields of the start
 * frame the box received, at 250 ms per record. The same expected text is compared with the screen
 * and with the share intent.
 */
package com.telderex.zlabs.offline

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.stubs.SimulatedLabBox
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Job: Show reads the recorded archive; text, graph, export and display settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArchiveResultsJobTest {

    @Test
    fun showReadsEveryRecordThenTextGraphExportAndSettings() {
        val driver = AppDriver()
        val box = driver.openBoxMenu()
        driver.recordArchive(box)
        // The user leaves the app before the first record comes and returns: the read starts again.
        box.answering = false
        driver.click("Show", exact = true)
        // Stopping and restarting the activity before any reply arrives makes the read start over,
        // which is why record 0 is asked twice.
        driver.controller.pause().stop()
        box.answering = true
        driver.controller.restart().start().resume()
        val text = driver.activity.findViewById<TextView>(R.id.measurements_textView)!!
        driver.waitUntil { text.isShown }
        driver.screenshot("archive_text")
        assertEquals(listOf(0, 0, 1, 2), box.archiveReads)

        // Text: per sensor its date, then each record's time (start + index × 250 ms) and value.
        val s = box.requests.last { it.size == 19 }.map { it.toInt() }
        val start = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply {
            clear()
            set(2000 + s[11], s[12] - 1, s[13], s[14], s[15], s[16])
        }.timeInMillis
        val day = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(start)
        val times = (0..2).map { SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(start + 250 * it) }
        fun block(title: String, values: List<String>, unit: String) =
            "$title, $day\n" + times.zip(values).joinToString("") { (t, v) -> "    $t  $v  $unit\n" } + "\n"
        // Each conductivity value shows as a dash, while the block and its times still appear.
        val expected = "\n" + block("pH", List(3) { "7.00" }, "pH") + block("Conductivity", List(3) { "–" }, "µS/cm") +
            block("Temperature", listOf("20.5", "21.5", "22.5"), "°C")
        assertEquals(expected, text.text.toString())

        // Export shares that text through a chooser.
        driver.activity.findViewById<View>(R.id.nav_bar_export_button)!!.performClick()
        // Export starts a chooser wrapping a plain-text send intent.
        val chooser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertEquals(expected, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())

        // Graph: x in seconds from the first record.
        driver.activity.findViewById<View>(R.id.nav_bar_mode_button)!!.performClick()
        driver.advance(100)
        val chart = driver.activity.findViewById<LineChart>(R.id.graph_chart_view)!!
        assertEquals(View.GONE, text.visibility)
        // Maps each data set's label to its (x, y) points, read again after the settings change.
        fun points() = chart.data.dataSets.associate { set -> set.label to set.entries.map { it.x to it.y } }
        assertEquals(
            mapOf(
                "pH" to listOf(0f to 7f, 0.25f to 7f, 0.5f to 7f),
                "Conductivity" to listOf(),
                "Temperature" to listOf(0f to 20.5f, 0.25f to 21.5f, 0.5f to 22.5f),
            ),
            points()
        )
        driver.screenshot("archive_graph")

        // Display settings: switching pH off takes its line away.
        driver.click("Display settings")
        assertEquals(R.id.sensorsSettingsFragment, driver.navController.currentDestination?.id)
        // The first sensor checkbox in the settings dialog is pH's, so clicking it switches pH
        // off.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.settings_sensor_checkbox)!!.performClick()
        driver.advance(100)
        assertEquals(setOf("Conductivity", "Temperature"), points().keys)
    }
}
