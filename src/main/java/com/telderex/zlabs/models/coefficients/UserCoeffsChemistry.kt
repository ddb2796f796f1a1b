/*
 * Holds the chemistry calibration pairs for pH, temperature and three conductometer channels,
 * decoded from a raw byte array by the secondary constructor.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

data class UserCoeffsChemistry(
    val phKD: CoeffsKD,
    val temperatureKD: CoeffsKD,

    val conductometerKD1: CoeffsKD,
    val conductometerKD2: CoeffsKD,
    val conductometerKD3: CoeffsKD
) {
    /**
     * Each k/delta pair spans eight consecutive bytes, read as two four-byte float ranges. For
     * example, conductometerKD2 takes k from 38..41 and delta from 42..45. Bytes 14..17 and 26..29
     * are skipped, and the pH and temperature offsets match the biology layout. An
     * InvalidDataRangeException from reading is not caught here.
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

        conductometerKD1 = CoeffsKD(
            k = DataHelper.getFloatValue(array, 30..33),
            delta = DataHelper.getFloatValue(array, 34..37)
        ),
        conductometerKD2 = CoeffsKD(
            k = DataHelper.getFloatValue(array, 38..41),
            delta = DataHelper.getFloatValue(array, 42..45)
        ),
        conductometerKD3 = CoeffsKD(
            k = DataHelper.getFloatValue(array, 46..49),
            delta = DataHelper.getFloatValue(array, 50..53)
        )
    )
}
