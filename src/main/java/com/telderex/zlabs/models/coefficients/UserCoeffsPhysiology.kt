/*
 * Decodes the body-temperature k/delta pair from a byte array: k from bytes 6–9 and delta from
 * bytes 10–13, both read as floats from inclusive 4-byte ranges.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

data class UserCoeffsPhysiology(
    val temperatureBodyKD: CoeffsKD
) {
    /** @throws InvalidDataRangeException */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray): this (
        temperatureBodyKD = CoeffsKD(
            k = DataHelper.getFloatValue(array, IntRange(6, 9)),
            delta = DataHelper.getFloatValue(array, IntRange(10, 13))
        )
    )
}
