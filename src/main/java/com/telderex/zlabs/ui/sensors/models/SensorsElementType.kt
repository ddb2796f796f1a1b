/*
 * The two kinds of sensor list row, each tied to an integer that from maps back to its row kind.
 */
package com.telderex.zlabs.ui.sensors.models

enum class SensorsElementType(val rawValue: Int) {
    HEADER(0),
    ITEM(1);

    companion object {
        /**
         * Scans the values in order and returns the first match; for example, from(1) gives ITEM
         * and from(2) gives null.
         */
        fun from(rawValue: Int): SensorsElementType? {
            values().forEach { elementType ->
                if (elementType.rawValue == rawValue) return elementType
            }
            return null
        }
    }
}
