/*
 * Element kinds with integer codes: from(2) returns DEVICE, and from(5) returns null.
 */
package com.telderex.zlabs.ui.home.models

enum class HomeElementType(val rawValue: Int) {
    HEADER(0),
    SECTION_HEADER(1),
    DEVICE(2);

    companion object {
        fun from(rawValue: Int): HomeElementType? {
            return values().find { it.rawValue == rawValue }
        }
    }
}
