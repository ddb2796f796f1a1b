package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothDevice

/**
 * Each callback is optional; an event arriving while its callback is null is dropped.
 */
class BluetoothDeviceListener {
    var onDeviceConnected: ((BluetoothDevice) -> Unit)? = null
    var onDeviceDisconnected: ((BluetoothDevice) -> Unit)? = null
    var onDeviceConnectionError: ((BluetoothDevice) -> Unit)? = null
    var onDeviceLoadingStateChanged: ((String, Boolean) -> Unit)? = null
}
