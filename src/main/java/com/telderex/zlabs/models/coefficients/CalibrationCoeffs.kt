/*
 * Holds fifteen float calibration values for four channels and the light, humidity, temperature
 * and pressure readings, decoded from a raw byte array. The secondary constructor fills the fields
 * in declaration order. Each field is read from offset 40 plus four times its position, passing a
 * length of 4 to DataHelper.getFloatValue.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

data class CalibrationCoeffs(
    val channel0K: Float,
    val channel0Delta: Float,
    val channel1K: Float,
    val channel1Delta: Float,
    val channel2K1: Float,
    val channel2Delta1: Float,
    val channel2K2: Float,
    val channel2Delta2: Float,
    val channel2PointT: Float,
    val channel3K1: Float,
    val channel3Delta1: Float,
    val lightDelta: Float,
    val humidityDelta: Float,
    val temperatureEnvironmentDelta: Float,
    val absolutePressureDelta: Float,
) {

    /**
     * Example: absolutePressureDelta is the fifteenth field, so it is read at 40 + 14 × 4 = 56.
     * With 4-byte reads, the array must therefore reach index 59. A failed read propagates as
     * InvalidDataRangeException.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        DataHelper.getFloatValue(array, startIndex, count),
        DataHelper.getFloatValue(array, startIndex + 4, count),
        DataHelper.getFloatValue(array, startIndex + 8, count),
        DataHelper.getFloatValue(array, startIndex + 12, count),
        DataHelper.getFloatValue(array, startIndex + 16, count),
        DataHelper.getFloatValue(array, startIndex + 20, count),
        DataHelper.getFloatValue(array, startIndex + 24, count),
        DataHelper.getFloatValue(array, startIndex + 28, count),
        DataHelper.getFloatValue(array, startIndex + 32, count),
        DataHelper.getFloatValue(array, startIndex + 36, count),
        DataHelper.getFloatValue(array, startIndex + 40, count),
        DataHelper.getFloatValue(array, startIndex + 44, count),
        DataHelper.getFloatValue(array, startIndex + 48, count),
        DataHelper.getFloatValue(array, startIndex + 52, count),
        DataHelper.getFloatValue(array, startIndex + 56, count),
    )

    companion object {
        private const val count = 4
        // Bytes before offset 40 are never read by this class.
        private const val startIndex = 40
    }
}
