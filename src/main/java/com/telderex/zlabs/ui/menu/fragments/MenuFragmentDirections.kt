/*
 * Builds the navigation actions that lead from the menu to its six destinations. Each private data
 * class pairs one action id from R.id with a Bundle that holds the device address under
 * "device_address", the key MenuFragment reads as deviceAddressKey. Callers reach these classes
 * only through the companion factories, which return the NavDirections interface, so the concrete
 * classes stay hidden.
 */
package com.telderex.zlabs.ui.menu.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.telderex.zlabs.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class MenuFragmentDirections private constructor() {

    /**
     * Because this is a data class, two instances with the same address are equal, and the same
     * holds for the other action classes below.
     */
    private data class MenuToAbout(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_about

        /**
         * A fresh Bundle is built on every read, so a caller that changes it does not affect later
         * reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    private data class MenuToMeasurements(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_measurements

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    private data class MenuToGraph(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_graph

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    private data class MenuToOfflineWork(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_offline_work

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    private data class MenuToSettings(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_settings

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    private data class MenuToSensors(val deviceAddress: String) : NavDirections {

        override val actionId: Int = R.id.menu_to_sensors

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("device_address", this.deviceAddress)
                return result
            }
    }

    /**
     * Each factory wraps the address without checking it; for example, menuToGraph("AA") gives an
     * action with id menu_to_graph and a Bundle whose device_address is "AA".
     */
    companion object {

        fun menuToAbout(deviceAddress: String): NavDirections = MenuToAbout(deviceAddress)

        fun menuToMeasurements(deviceAddress: String): NavDirections =
            MenuToMeasurements(deviceAddress)

        fun menuToGraph(deviceAddress: String): NavDirections = MenuToGraph(deviceAddress)

        fun menuToOfflineWork(deviceAddress: String): NavDirections =
            MenuToOfflineWork(deviceAddress)

        fun menuToSettings(deviceAddress: String): NavDirections = MenuToSettings(deviceAddress)

        fun menuToSensors(deviceAddress: String): NavDirections = MenuToSensors(deviceAddress)
    }
}
