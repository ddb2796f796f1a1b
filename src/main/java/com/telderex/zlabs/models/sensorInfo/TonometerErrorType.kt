/*
 * Defines the tonometer error outcomes, each tied to an integer code from 0 to 6 and resolved to a
 * localized title from Android string resources through a Context.
 */
package com.telderex.zlabs.models.sensorInfo

import android.content.Context
import com.telderex.zlabs.R

/**
 * The codes run from 0 in declaration order, so each value equals its constant's ordinal.
 */
enum class TonometerErrorType(val value: Int) {
    NONE(0),
    HIGHER_PRESSURE(1),
    INVALID_PUMPING(2),
    INVALID_PUMPING2(3),
    INCORRECT_CALCULATION(4),
    INCORRECT_CALCULATION2(5),
    SUCCESS(6);

    /**
     * The when is exhaustive over the enum, so adding a constant without a branch here fails to
     * compile.
     */
    fun getTitle(context: Context) =
        when (this) {
            NONE -> context.getString(R.string.sensor_tonometer_error_none)
            HIGHER_PRESSURE -> context.getString(R.string.sensor_tonometer_error_higher_pressure)
            INVALID_PUMPING -> context.getString(R.string.sensor_tonometer_error_invalid_pumping)
            INVALID_PUMPING2 -> context.getString(R.string.sensor_tonometer_error_invalid_pumping2)
            INCORRECT_CALCULATION -> context.getString(R.string.sensor_tonometer_error_incorrect_calculation)
            INCORRECT_CALCULATION2 -> context.getString(R.string.sensor_tonometer_error_incorrect_calculation2)
            SUCCESS -> context.getString(R.string.sensor_tonometer_error_success)
        }
}
