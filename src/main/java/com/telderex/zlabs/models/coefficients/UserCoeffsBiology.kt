/*
 * Holds the biology calibration pairs for pH, temperature and three environment readings, decoded
 * from a raw byte array by the secondary constructor.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

data class UserCoeffsBiology(
    val phKD: CoeffsKD,
    val temperatureKD: CoeffsKD,

    val temperatureEnvironmentKD: CoeffsKD,
    val humidityKD: CoeffsKD,
    val lightKD: CoeffsKD
) {
    /**
     * Reads four-byte float ranges at fixed offsets through DataHelper.getFloatValue, skipping
     * bytes 14..17 and 26..29. The three environment entries read only a delta, packed back to
     * back from 30 to 41, with k fixed at 0f. An InvalidDataRangeException from reading is not
     * caught here.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        phKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, 6..9),
            delta = DataHelper.getFloatValue(array, 10..13)
        ),
        temperatureKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, 18..21),
            delta = DataHelper.getFloatValue(array, 22..25)
        ),

        temperatureEnvironmentKD = CoeffsKD(
            k = 0f,
            delta = DataHelper.getFloatValue(array, 30..33)
        ),
        humidityKD = CoeffsKD(
            k = 0f,
            delta = DataHelper.getFloatValue(array, 34..37)
        ),
        lightKD = CoeffsKD(
            k = 0f,
            delta = DataHelper.getFloatValue(array, 38..41)
        )
    )
}
