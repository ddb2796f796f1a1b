package com.telderex.zlabs.bluetooth.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

/**
 * Connection events from BluetoothConnectionManager; a null callback drops its event.
 */
class BluetoothConnectionEventListener {
    var onConnected: ((BluetoothGatt) -> Unit)? = null
    var onDisconnected: ((BluetoothDevice) -> Unit)? = null
    var onConnectionError: ((BluetoothGatt) -> Unit)? = null
}
