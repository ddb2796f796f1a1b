/*
 * Maps the four accelerometer ranges to stored integer codes, scaling coefficients and display
 * string resources.
 */
package com.telderex.zlabs.models.sensorInfo

import com.telderex.zlabs.R

enum class AccelerometerScale(val value: Int) {
    G2(0),
    G4(1),
    G8(2),
    G16(3)
    ;

    companion object {

        /**
         * Returns null when no entry has the given code.
         */
        fun from(value: Int) = values().findLast { it.value == value }

        val defaultValue = G2
    }


    /**
     * Each step up the range doubles the coefficient, for example G2 to G4 goes from 6.400001e-5f
     * to 0.00012800001f.
     */
    val coefficient
        get() = when (this) {
            G2 -> 6.400001e-5f
            G4 -> 0.00012800001f
            G8 -> 0.00025600003f
            G16 -> 0.00051200006f
        }

    val titleId get() = when (this) {
        G2 -> R.string.accelerometer_scale_2g
        G4 -> R.string.accelerometer_scale_4g
        G8 -> R.string.accelerometer_scale_8g
        G16 -> R.string.accelerometer_scale_16g
    }

}
