/*
 * Decodes two k/delta coefficient pairs from a byte array. Each value is a float read from an
 * inclusive 4-byte range, starting at offset 6.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

/**
 * Ground humidity uses bytes 6–13 and carbon monoxide uses bytes 14–21. Bytes before index 6 are
 * not read.
 */
data class UserCoeffsEcology2(
    val humidityGroundKD: CoeffsKD,
    val carbonMonoxideKD: CoeffsKD
) {
    /** @throws InvalidDataRangeException */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray): this (
        humidityGroundKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(6, 9)),
            delta = DataHelper.getFloatValue(array, IntRange(10, 13))
        ),
        carbonMonoxideKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(14, 17)),
            delta = DataHelper.getFloatValue(array, IntRange(18, 21))
        )
    )
}
