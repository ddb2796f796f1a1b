/*
 * Calls OfflineWorkDataHelper directly on a fixed two-record archive to check the results text and
 * the graph data. A record's time is the start plus its index times the interval, so at 500 ms
 * record 1 lands at 0.5 s. The list of sensors switched on decides which sensors appear. The graph
 * test sets a colour and line thickness through KeyStoreManager and reads them back from the data
 * set.
 */
package com.telderex.zlabs.offline

import com.orhanobut.hawk.Hawk
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorType.CONDUCTOMETER
import com.telderex.zlabs.models.sensor.SensorType.DEW_POINT
import com.telderex.zlabs.models.sensor.SensorType.PH
import com.telderex.zlabs.models.sensor.SensorType.TEMPERATURE
import com.telderex.zlabs.models.sensor.SensorType.TONOMETER_PULSE
import com.telderex.zlabs.ui.offlineWork.helpers.OfflineWorkDataHelper
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The archive results' text and graph data, built from records by index, interval and sensor settings. */
@RunWith(RobolectricTestRunner::class)
class ArchiveResultsDataTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Parsed in the default zone and locale, which the helper uses to format back, so record 0
     * shows 10:30:00.000.
     */
    private val start = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).parse("15.03.2024 10:30:00")!!

    private fun v(value: Float, inRange: Boolean = true) = SensorTempValue(value, value, inRange)

    // Given out of order; record 0 has an out-of-range temperature and a sensor switched off.
    private val archive = linkedMapOf(
        1 to mapOf(TEMPERATURE to v(22f), PH to v(7.5f), DEW_POINT to v(10f)),
        0 to mapOf(PH to v(7f), TEMPERATURE to v(21f, inRange = false), CONDUCTOMETER to v(5f), TONOMETER_PULSE to v(60f)),
    )
    /**
     * CONDUCTOMETER is left out, so its value in record 0 never appears.
     */
    private val on = listOf(PH, TEMPERATURE, DEW_POINT, TONOMETER_PULSE)

    @Before
    fun hawk() {
        Hawk.init(context).build()
    }

    @Test
    fun textListsEachSensorOnWithItsDateThenRecordTimesAndValues() {
        // Record 0's out-of-range temperature shows as a dash; TONOMETER_PULSE is switched on and
        // present yet gets no block.
        val text = OfflineWorkDataHelper.getResultsSpannableText(context, archive, start, 500, on).toString()
        assertEquals(
            "\n" +
                "pH, 15.03.2024\n    10:30:00.000  7.00  pH\n    10:30:00.500  7.50  pH\n\n" +
                "Temperature, 15.03.2024\n    10:30:00.000  –  °C\n    10:30:00.500  22.0  °C\n\n" +
                "Dew point, 15.03.2024\n    10:30:00.500  10.0  °C\n\n",
            text
        )
    }

    @Test
    fun graphPlotsCorrectValuesAtIndexTimesInTheSensorsColourAndThickness() {
        KeyStoreManager.setSensorColor(TEMPERATURE, 0xFF112233.toInt())
        KeyStoreManager.setSensorLineThickness(TEMPERATURE, 3)
        val data = OfflineWorkDataHelper.getResultsGraphData(context, archive, 500, on)
        val sets = data.dataSets.associateBy { it.label }
        // No dew point (no graph), no conductometer (off), no tonometer part (dependent).
        assertEquals(listOf("pH", "Temperature"), data.dataSets.map { it.label })
        assertEquals(listOf(0f to 7f, 0.5f to 7.5f), sets["pH"]!!.entries.map { it.x to it.y })
        // Record 0's temperature is out of range and gets no point, so only record 1 is plotted at
        // 0.5 s.
        assertEquals(listOf(0.5f to 22f), sets["Temperature"]!!.entries.map { it.x to it.y })
        assertEquals(TEMPERATURE, sets["Temperature"]!!.entries[0].data as SensorType)
        assertEquals(0xFF112233.toInt() to 3f, sets["Temperature"]!!.color to sets["Temperature"]!!.lineWidth.toFloat())
        // With nothing set, pH uses its own colour and a width of 2.
        assertEquals(PH.getColor(context) to 2f, sets["pH"]!!.color to sets["pH"]!!.lineWidth.toFloat())
    }
}
