/*
 * Checks how measurement values are derived, both end to end and in isolation. In the end-to-end
 * test, five SimulatedLabBox instances, one per lab number, each get factory coefficients, user
 * floats and raw channel readings. AppDriver then shows each box's Measurements in turn, and every
 * computed value and in-range flag is compared with a hand-worked figure. The other tests call
 * SensorType formatting and range checks directly, and parse a raw READ_DATA record through
 * LabType.getSensorValues to see how cleared presence flags become NaN. The two private extensions
 * at the end only write settings into a box before the driver opens it.
 */
package com.telderex.zlabs.measurements

import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorType.*
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.stubs.SimulatedLabBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The rules behind the measurements: per-lab values from a READ_DATA record, formatting, ranges, flags. */
@RunWith(RobolectricTestRunner::class)
class SensorValueRulesTest {

    /**
     * Each lab's box with factory and user coefficients of its own; the expected values are worked
     * out by hand from the formulas in BluetoothSensorDataManager (user offsets as in UserCoeffs*).
     */
    @Test
    fun eachLabComputesItsSensorsFromTheRecordAndItsCoefficients() {
        // coeffs pairs are factory coefficient index to value and user pairs are byte offset to
        // float, so the 1.5 and 0.2 in the voltmeter sum come from user offsets 24 and 28.
        val physics = SimulatedLabBox("phys-m4-rule", 1, "00:4A:00:00:00:21").apply {
            coeffs(0 to 2f, 1 to 0.1f, 2 to 0.5f, 6 to 1.1f, 7 to -2f, 8 to 30f, 9 to 10f, 10 to 1f, 14 to 0.5f)
            user(4 to 0.3f, 24 to 1.5f, 28 to 0.2f, 40 to 0.05f, 48 to -1f)
            setChannel(0, 3f); setChannel(1, 0.4f); setChannel(2, 40f); setChannel(3, 2f)
            // With accelerometerScale 1 each axis count is multiplied by 0.000128: 15625 ×
            // 0.000128 = 2.0, so X reads 2, Y reads −2 and Z reads 0.
            setPressure(1000f); setAccelerometer(15625, -15625, 0); accelerometerScale = 1
        }
        // conductometerScale 2 is the scale the expected-value comment calls 10k, under which 1.0
        // is interpolated before factory coefficient 5 and user offset 36 are applied: 736.92 ×
        // 1.1 + 5 = 815.61.
        val chemistry = SimulatedLabBox("chem-m4-rule", 2, "00:4A:00:00:00:22").apply {
            coeffs(1 to 1f, 4 to 1.02f, 5 to 0.1f, 8 to 30f)
            user(0 to 0.5f, 4 to 4f, 16 to -0.5f, 32 to 0.1f, 36 to 5f)
            setChannel(0, 0.005f); setChannel(2, 20f); setChannel(3, 1.0f); conductometerScale = 2
        }
        // The biology expectations add this box's factory coefficients 11, 12 and 13 to light,
        // humidity and air temperature, e.g. 350 + 10 − 5 = 355 for light.
        val biology = SimulatedLabBox("bio-m4-rule", 4, "00:4A:00:00:00:23").apply {
            coeffs(11 to 10f, 12 to 0.5f, 13 to -0.5f)
            user(0 to 0.5f, 4 to 4f, 24 to 0.2f, 28 to 1f, 32 to -5f)
            setChannel(0, 0.005f); setChannel(2, 36.6f); setEnvironmentTemperature(22.5f)
            setHumidity(45.5f); setHumidityTemperature(20f); setLight(350f)
        }
        // This box has no factory coefficients, so its conductometer value is the interpolated
        // 93.27 plus user offset 12 alone.
        val ecology = SimulatedLabBox("eco-m4-rule", 3, "00:4A:00:00:00:24").apply {
            user(12 to 2f)
            setChannel(3, 2.0f); conductometerScale = 1
        }
        // Pulse, state and error are passed straight through (72, 5, 6), while the three pressures
        // are scaled by factory coefficient 0 (1.2).
        val physiology = SimulatedLabBox("phsl-m4-rule", 5, "00:4A:00:00:00:25").apply {
            coeffs(0 to 1.2f, 5 to 0.6f)
            setChannel(0, 100f); setChannel(2, 36f)
            setPhysiology(pulse = 72, topPressure = 100, bottomPressure = 70, state = 5, error = 6)
        }
        // The loop below does no navigation for its first entry, so this call must leave the
        // driver on the physics box's Measurements.
        val driver = AppDriver().openFromMenu("Measurements", physics, chemistry, biology, ecology, physiology)
        // mapOf keeps insertion order, so the loop visits the boxes physics, chemistry, biology,
        // ecology, physiology, and index 0 is the box already shown.
        val expected = mapOf(
            // (3 × 2 + 0.1) × 1.5 + 0.2; (0.4 × 0.5) + 0.05; 40 ≥ 30: (40 × 1.1 − 2) + 0.3; 2 × 10 + 1;
            // 1000 × 0.1 + 0.5 − 1; ±15625 × 0.000128 at ±4 g
            physics to mapOf(VOLTMETER to 9.35f, AMMETER to 0.25f, TEMPERATURE to 42.3f, TESLAMETER to 21f,
                PRESSURE to 99.5f, ACCELEROMETER_X to 2f, ACCELEROMETER_Y to -2f, ACCELEROMETER_Z to 0f),
            // (5 mV + 1) × 0.5 + 4; 20 < 30: 20 × 1.02 + 0.1 − 0.5; at 10k, 1.0 lies between the table's
            // 0.676 (1000) and 1.218 (560): 736.92, then (1 + 0.1) × 736.92 + 5
            chemistry to mapOf(PH to 7f, TEMPERATURE to 20f, CONDUCTOMETER to 815.61f),
            // 5 mV × 0.5 + 4; 45.5 + 0.5 + 1; 22.5 − 0.5 + 0.2; 350 + 10 − 5; dew point of 47 % at 20 °C
            biology to mapOf(PH to 6.5f, TEMPERATURE to 36.6f, HUMIDITY to 47f, TEMPERATURE_ENVIRONMENT to 22.2f,
                LIGHT to 355f, DEW_POINT to 8.34f),
            // at 1k, 2.0 lies between 1.989 (100) and 2.063 (55): 93.27, plus the user delta 2
            ecology to mapOf(CONDUCTOMETER to 95.27f),
            // 100 × 1.2; 100 × 1.2; 70 × 1.2; 36 × 1 + 0.6
            physiology to mapOf(TONOMETER to 120f, TONOMETER_TOP_PRESSURE to 120f, TONOMETER_BOTTOM_PRESSURE to 84f,
                TONOMETER_PULSE to 72f, TONOMETER_STATE to 5f, TONOMETER_ERROR_TYPE to 6f, TEMPERATURE_BODY to 36.6f),
        )
        expected.entries.forEachIndexed { i, (box, values) ->
            if (i > 0) {
                // Two back presses leave the previous box's Measurements before enter opens the
                // next box's screen.
                driver.back()
                driver.back()
                driver.enter(box, "Measurements")
            }
            // Values arrive from asynchronous polls; without this wait getValue below would throw
            // NoSuchElementException for a sensor not yet reported.
            driver.waitUntil { sensorValues(box).keys.containsAll(values.keys) }
            val actual = sensorValues(box)
            values.forEach { (type, value) ->
                assertEquals("${box.name} $type", value, actual.getValue(type).calcValue, 0.01f)
                assertEquals("${box.name} $type", true, actual.getValue(type).inRange)
            }
        }
        // Closes the app for this test, since it has no @After.
        driver.leave()
    }

    /**
     * Digits depend on the sensor: three for voltmeter and accelerometer, two for pH, one for
     * temperature, none for light and tonometer (355.4 gives 355, 119.6 gives 120); NaN or a false
     * second argument gives an en dash.
     */
    @Test
    fun valuesShowTheSensorsDigitsAndADashWhenMissingOrOutOfRange() {
        assertEquals(
            listOf("9.350", "-2.000", "6.50", "20.0", "355", "120", "–", "–"),
            listOf(
                VOLTMETER.getFormattedValue(9.35f, true), ACCELEROMETER_X.getFormattedValue(-2f, true),
                PH.getFormattedValue(6.5f, true), TEMPERATURE.getFormattedValue(20f, true),
                LIGHT.getFormattedValue(355.4f, true), TONOMETER.getFormattedValue(119.6f, true),
                DEW_POINT.getFormattedValue(Float.NaN, true), PH.getFormattedValue(7f, false),
            )
        )
    }

    /**
     * Bounds are inclusive (humidity 100 in, 100.1 out), NaN counts as in range, and the
     * conductometer's upper bound grows tenfold per scale: 220 at K1, 2200 at K10, 22000 at K100,
     * while K0 rejects even 10.
     */
    @Test
    fun rangesIncludeTheirBoundsAndTheConductometerFollowsItsScale() {
        // Defaults to K1 so only the conductometer cases need to name a scale.
        fun inRange(type: SensorType, value: Float, scale: ConductometerScale = ConductometerScale.K1) =
            type.isValueInRange(value, scale)
        // Each pair is (result, expected).
        val cases = listOf(
            inRange(HUMIDITY, 100f) to true, inRange(HUMIDITY, 100.1f) to false, inRange(HUMIDITY, -0.1f) to false,
            inRange(VOLTMETER, -18f) to true, inRange(VOLTMETER, 18.01f) to false, inRange(AMMETER, 1.21f) to false,
            inRange(PH, 15.5f) to true, inRange(PH, 15.6f) to false, inRange(TEMPERATURE_BODY, 21.9f) to false,
            inRange(PRESSURE, Float.NaN) to true,
            inRange(CONDUCTOMETER, 10f, ConductometerScale.K0) to false,
            inRange(CONDUCTOMETER, 220f) to true, inRange(CONDUCTOMETER, 220.1f) to false,
            inRange(CONDUCTOMETER, 2200f, ConductometerScale.K10) to true,
            inRange(CONDUCTOMETER, 22000f, ConductometerScale.K100) to true,
            inRange(CONDUCTOMETER, 22001f, ConductometerScale.K100) to false,
        )
        // Comparing whole lists reports every mismatching position in one failure instead of
        // stopping at the first.
        assertEquals(cases.map { it.second }, cases.map { it.first })
    }

    /**
     * Byte 0 holds the presence flags; floats sit at offsets 12, 20 and 36 and shorts at 8, 40 and
     * 42, all little-endian.
     */
    @Test
    fun clearedFlagsMarkTheirSensorsMissing() {
        // Absolute puts leave the buffer position alone, and array() returns the backing array, so
        // the change to record[0] below alters the same bytes that were parsed.
        val record = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
            .put(0, 0b0101.toByte()) // humidity and temperature present; light and air temperature not
            .putFloat(12, 0.005f).putFloat(20, 36.6f).putFloat(36, 350f)
            .putShort(8, 2250).putShort(40, 4550).putShort(42, 2000).array()
        // Returned values are raw, e.g. humidity is the short 4550, not 45.5; scaling happens
        // later in the measurement path.
        val values = LabType.BIOLOGY.getSensorValues(record, 0)
        assertEquals(listOf(36.6f, 4550f, 2000f, 0.005f), listOf(TEMPERATURE, HUMIDITY, HUMIDITY_TEMPERATURE, PH).map { values[it] })
        // Light is written at offset 36 yet reads NaN because its flag is clear; presence follows
        // the flags, not the bytes.
        assertEquals(setOf(LIGHT, TEMPERATURE_ENVIRONMENT), values.filterValues { it.isNaN() }.keys)

        // With every flag cleared, each flagged sensor turns NaN, including temperature.
        record[0] = 0
        val none = LabType.BIOLOGY.getSensorValues(record, 0)
        assertEquals(setOf(TEMPERATURE, HUMIDITY, HUMIDITY_TEMPERATURE, LIGHT, TEMPERATURE_ENVIRONMENT), none.filterValues { it.isNaN() }.keys)
        // pH has no flag and keeps its value.
        assertEquals(0.005f, none[PH])
        // A record too short for the layout gives no values at all.
        assertEquals(emptyMap<SensorType, Float>(), LabType.CHEMISTRY.getSensorValues(ByteArray(40) { 0x0F }, 0))
    }

    /**
     * Writes factory coefficients by index into the box's table.
     */
    private fun SimulatedLabBox.coeffs(vararg values: Pair<Int, Float>) = values.forEach { (i, v) -> factoryCoeffs[i] = v }

    /**
     * Offsets are byte positions in the user data, multiples of four because each value is a
     * 4-byte float.
     */
    private fun SimulatedLabBox.user(vararg values: Pair<Int, Float>) = values.forEach { (offset, v) -> setUserFloat(offset, v) }
}
