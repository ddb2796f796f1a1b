/*
 * Maps the four conductometer ranges to stored integer codes and display string resources, with K0
 * as the default.
 */
package com.telderex.zlabs.models.sensorInfo

import com.telderex.zlabs.R

enum class ConductometerScale(val value: Int) {
    K0(0),
    K1(1),
    K10(2),
    K100(3),
    ;

    companion object {

        /**
         * Returns null when no entry has the given code, so callers must handle unknown stored
         * values.
         */
        fun from(value: Int) = values().findLast { it.value == value }

        val defaultValue = K0
    }

    val titleId get() = when (this) {
        K0 -> R.string.conductometer_scale_0k
        K1 -> R.string.conductometer_scale_1k
        K10 -> R.string.conductometer_scale_10k
        K100 -> R.string.conductometer_scale_100k
    }

}
