/*
 * Holds a computed reading with its raw value; isCorrect needs a non-NaN value that is in range.
 */
package com.telderex.zlabs.models.sensor

data class SensorTempValue(
    val calcValue: Float,
    val originalValue: Float,
    val inRange: Boolean,
) {
    val isCorrect get() = !calcValue.isNaN() && inRange
}
