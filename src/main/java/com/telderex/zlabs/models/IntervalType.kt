/*
 * Lists sampling intervals in milliseconds, builds a localized title for each, and maps a raw
 * millisecond value back to its entry.
 */
package com.telderex.zlabs.models

import android.content.Context
import com.telderex.zlabs.R
import com.telderex.zlabs.extensions.toStringAsValue

enum class IntervalType(val value: Int) {

    SECOND_1(1000),
    MILLI_SECOND_750(750),
    MILLI_SECOND_500(500),
    MILLI_SECOND_250(250);

    fun getTitle(context: Context): String {
        // Converts milliseconds to seconds before formatting, e.g. 750 becomes 0.75f.
        return context.getString(R.string.settings_interval_value, (value / 1000.0f).toStringAsValue())
    }

    companion object {
        val defaultValue: IntervalType = SECOND_1

        /**
         * Returns null for any value that is not one of the four listed.
         */
        fun from(value: Int): IntervalType? = values().findLast { it.value == value }
    }
}
