/*
 * Decodes five k/delta coefficient pairs from one byte array through DataHelper.getFloatValue.
 * Each float takes an inclusive 4-byte range.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

/**
 * The first four pairs start 12 bytes apart (at 6, 18, 30 and 42), each k followed by its delta,
 * so bytes 14–17, 26–29, 38–41 and 50–53 are skipped. Absolute pressure keeps k fixed at 0f and
 * reads only its delta from bytes 54–57, the highest index read.
 */
data class UserCoeffsPhysics(
    val temperatureKD: CoeffsKD,
    val teslameterKD: CoeffsKD,
    val voltmeterKD: CoeffsKD,
    val ammeterKD: CoeffsKD,
    val absolutePressureKD: CoeffsKD
) {
    /** @throws InvalidDataRangeException */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray): this (
        temperatureKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(6, 9)),
            delta = DataHelper.getFloatValue(array, IntRange(10, 13))
        ),
        teslameterKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(18, 21)),
            delta = DataHelper.getFloatValue(array, IntRange(22, 25))
        ),
        voltmeterKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(30, 33)),
            delta = DataHelper.getFloatValue(array, IntRange(34, 37))
        ),
        ammeterKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(42, 45)),
            delta = DataHelper.getFloatValue(array, IntRange(46, 49))
        ),
        absolutePressureKD = CoeffsKD(
            k = 0f,
            delta = DataHelper.getFloatValue(array, IntRange(54, 57))
        )
    )
}
