/*
 * Holds Bluetooth devices by string key; equals always returns false.
 */
package com.telderex.zlabs.models

import android.bluetooth.BluetoothDevice

data class BluetoothData(val devices: MutableMap<String, BluetoothDevice>) {

    override fun equals(other: Any?): Boolean = false
}
