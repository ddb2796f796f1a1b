package com.telderex.zlabs.models.calibration

/**
 * Number of calibration points; value is the count of steps shown.
 */
enum class CalibrationStepsType(val value: Int) {
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5)
}
