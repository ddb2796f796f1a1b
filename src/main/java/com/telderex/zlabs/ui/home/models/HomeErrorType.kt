/*
 * Error conditions passed as the argument of the home-to-error action.
 */
package com.telderex.zlabs.ui.home.models

enum class HomeErrorType {
    BLUETOOTH_OFF,
    LOCATION_OFF,
    LOCATION_DENIED
}
