/*
 * Fills the user bytes at each offset LabType gives for a write, with values that differ per
 * write. It wraps them in a reply frame, parses the frame with GetUserDataCommand for that lab and
 * looks up each sensor's k and delta through of(). The second test checks the ionomer's point
 * lists at the two offsets chosen by the ionomer type, and that a range without coefficients has
 * no offset. putFloat and frame build the bytes that both tests parse.
 */
package com.telderex.zlabs.sensors

import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.calibration.CalibrationStepsType
import com.telderex.zlabs.models.coefficients.CoeffsIonomer
import com.telderex.zlabs.models.coefficients.CoeffsKD
import com.telderex.zlabs.models.coefficients.UserCoeffs
import com.telderex.zlabs.models.commands.GetUserDataCommand
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.models.sensorInfo.IonomerType
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * SET_USER_DATA offsets (LabType) against the user-data layouts GET_USER_DATA is parsed with
 * (UserCoeffs*): what Save writes for a sensor is what its reading is then computed with.
 */
@RunWith(RobolectricTestRunner::class)
class UserDataLayoutTest {

    @Test
    fun eachCalibratedSensorIsReadBackFromWhereItWasWritten() {
        // Hawk is built on the test application before KeyStoreManager's ionomerType is set.
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        // The ionomer's offset follows this setting, and of() maps the ionomer to phKD, so pH is
        // fixed here.
        KeyStoreManager.ionomerType = IonomerType.P_H
        for (lab in LabType.values().filter { it != LabType.UNKNOWN }) {
            // Only sensors with calibration steps get a write. The conductometer gets one write
            // per range after the first, because K0 has no offset, and every other sensor uses K0.
            val writes = lab.sensorTypes.keys.filter { it.calibrationStepsTypes.isNotEmpty() }.flatMap { sensor ->
                val scales = if (sensor == SensorType.CONDUCTOMETER) ConductometerScale.values().drop(1) else listOf(ConductometerScale.K0)
                scales.map { scale -> Triple(sensor, scale, lab.getSetUserDataOffset(sensor, scale)!!) }
            }
            // Distinct values per sensor; k only for sensors with two points, as Save sends it.
            val userData = ByteArray(146)
            writes.forEachIndexed { i, (sensor, _, offset) ->
                val payload = if (sensor.calibrationStepsTypes.contains(CalibrationStepsType.TWO)) listOf(2f + i, 0.5f + i) else listOf(0.5f + i)
                payload.forEachIndexed { j, value -> userData.putFloat(offset + 4 * j, value) }
            }
            val coeffs = GetUserDataCommand(frame(userData)).getUserCoeffs(lab)
            writes.forEachIndexed { i, (sensor, scale, _) ->
                val kd = coeffs.of(sensor, scale)
                assertEquals("$lab $sensor $scale delta", 0.5f + i, kd.delta)
                if (sensor.calibrationStepsTypes.contains(CalibrationStepsType.TWO)) assertEquals("$lab $sensor $scale k", 2f + i, kd.k)
            }
        }
    }

    @Test
    fun ionomerPointsAndTheRangeWithoutCoefficients() {
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        val points = listOf(CoeffsIonomer(-100f, 1e-4f), CoeffsIonomer(50f, 1e-3f), CoeffsIonomer(200f, 1e-2f))
        // Setting the type moves the ionomer's offset to that type's block, which is checked next.
        for ((type, offset) in listOf(IonomerType.P_NO3 to 52, IonomerType.P_CL to 96)) {
            KeyStoreManager.ionomerType = type
            assertEquals(offset, LabType.ECOLOGY.getSetUserDataOffset(SensorType.IONOMER, ConductometerScale.K0))
            // The point count goes first, as a float, then mV and value per point.
            val userData = ByteArray(146)
            (listOf(points.size.toFloat()) + points.flatMap { listOf(it.mVolt, it.value) })
                .forEachIndexed { j, value -> userData.putFloat(offset + 4 * j, value) }
            val ecology = (GetUserDataCommand(frame(userData)).getUserCoeffs(LabType.ECOLOGY) as UserCoeffs.ECOLOGY).coeffs
            // Only the list for the set type is compared.
            assertEquals(points, if (type == IonomerType.P_NO3) ecology.no3StepCoeffs else ecology.clStepCoeffs)
            // One point alone is not a calibration.
            userData.putFloat(offset, 1f)
            val one = (GetUserDataCommand(frame(userData)).getUserCoeffs(LabType.ECOLOGY) as UserCoeffs.ECOLOGY).coeffs
            assertEquals(emptyList<CoeffsIonomer>(), one.no3StepCoeffs + one.clStepCoeffs)
        }
        // The full conductometer range keeps no coefficients, so Save has nowhere to write.
        assertNull(LabType.CHEMISTRY.getSetUserDataOffset(SensorType.CONDUCTOMETER, ConductometerScale.K0))
        assertNull(LabType.ECOLOGY.getSetUserDataOffset(SensorType.CONDUCTOMETER, ConductometerScale.K0))
    }

    // The coefficients BluetoothSensorDataManager computes a sensor's reading with.
    private fun UserCoeffs.of(sensor: SensorType, scale: ConductometerScale): CoeffsKD {
        // Ranges K1 and K10 pick the first two coefficient sets, and any other range picks the
        // third.
        fun conductometer(kd1: CoeffsKD, kd2: CoeffsKD, kd3: CoeffsKD) =
            when (scale) { ConductometerScale.K1 -> kd1; ConductometerScale.K10 -> kd2; else -> kd3 }
        // Each lab's layout maps its calibrated sensors to their coefficients; getValue throws for
        // a sensor missing from the map, which fails the test.
        return when (this) {
            is UserCoeffs.PHYSICS -> with(coeffs) {
                mapOf(SensorType.TEMPERATURE to temperatureKD, SensorType.TESLAMETER to teslameterKD,
                    SensorType.VOLTMETER to voltmeterKD, SensorType.AMMETER to ammeterKD, SensorType.PRESSURE to absolutePressureKD)
            }
            is UserCoeffs.CHEMISTRY -> with(coeffs) {
                mapOf(SensorType.PH to phKD, SensorType.TEMPERATURE to temperatureKD,
                    SensorType.CONDUCTOMETER to conductometer(conductometerKD1, conductometerKD2, conductometerKD3))
            }
            is UserCoeffs.ECOLOGY -> with(coeffs) {
                mapOf(SensorType.TEMPERATURE to temperatureKD, SensorType.IONOMER to phKD,
                    SensorType.CONDUCTOMETER to conductometer(conductometerKD1, conductometerKD2, conductometerKD3),
                    SensorType.HUMIDITY to humidityKD, SensorType.LIGHT to lightKD, SensorType.TEMPERATURE_ENVIRONMENT to temperatureEnvironmentKD)
            }
            is UserCoeffs.ECOLOGY2 -> with(coeffs) {
                mapOf(SensorType.HUMIDITY_GROUND to humidityGroundKD, SensorType.CARBON_MONOXIDE to carbonMonoxideKD)
            }
            is UserCoeffs.BIOLOGY -> with(coeffs) {
                mapOf(SensorType.PH to phKD, SensorType.TEMPERATURE to temperatureKD, SensorType.HUMIDITY to humidityKD,
                    SensorType.LIGHT to lightKD, SensorType.TEMPERATURE_ENVIRONMENT to temperatureEnvironmentKD)
            }
            is UserCoeffs.PHYSIOLOGY -> mapOf(SensorType.TEMPERATURE_BODY to coeffs.temperatureBodyKD)
            UserCoeffs.UNKNOWN -> emptyMap()
        }.getValue(sensor)
    }

    // A GET_USER_DATA reply: AA 9A 00 41 00 92, the 146 user bytes, CRC.
    private fun frame(userData: ByteArray) = byteArrayOf(0xAA.toByte(), 0x9A.toByte(), 0, 0x41, 0, 0x92.toByte()) + userData + ByteArray(2)

    private fun ByteArray.putFloat(index: Int, value: Float) {
        // An absolute little-endian put at this byte index writes into the array itself and leaves
        // the wrapped buffer's position unchanged.
        ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).putFloat(index, value)
    }
}
