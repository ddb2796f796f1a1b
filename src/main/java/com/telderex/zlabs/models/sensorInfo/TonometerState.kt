/*
 * Lists the tonometer states with integer codes 0 to 6 and turns each into a localized title taken
 * from Android string resources via a Context.
 */
package com.telderex.zlabs.models.sensorInfo

import android.content.Context
import com.telderex.zlabs.R

/**
 * As with the error enum, each value equals its ordinal, so reordering constants without changing
 * the numbers breaks that match.
 */
enum class TonometerState(val value: Int) {
    INITIALIZATION(0),
    PREPARE(1),
    WAIT_PUMPING(2),
    PUMPING(3),
    PUMPING_FINISHED(4),
    MEASUREMENT(5),
    CALCULATION(6);

    /**
     * The explicit String return type and exhaustive when force a title branch for every new
     * state.
     */
    fun getTitle(context: Context): String =
        when (this) {
            INITIALIZATION -> context.getString(R.string.sensor_tonometer_state_initialization)
            PREPARE -> context.getString(R.string.sensor_tonometer_state_prepare)
            WAIT_PUMPING -> context.getString(R.string.sensor_tonometer_state_wait_pumping)
            PUMPING -> context.getString(R.string.sensor_tonometer_state_pumping)
            PUMPING_FINISHED -> context.getString(R.string.sensor_tonometer_state_pumping_finished)
            MEASUREMENT -> context.getString(R.string.sensor_tonometer_state_measurement)
            CALCULATION -> context.getString(R.string.sensor_tonometer_state_calculation)
        }
}
