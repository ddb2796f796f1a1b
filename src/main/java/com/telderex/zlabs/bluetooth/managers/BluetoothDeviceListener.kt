/*
 * Holds optional callbacks for device connection, disconnection, connection error and
 * loading-state changes. Three are registered through the setOn functions. onDeviceDisconnected
 * has no such function and is assigned directly.
 */
package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothDevice

class BluetoothDeviceListener {
    // Internal, so the property setters get other JVM names than the setOn functions below
    internal var onDeviceConnected: ((BluetoothDevice) -> Unit)? = null
    var onDeviceDisconnected: ((BluetoothDevice) -> Unit)? = null
    internal var onDeviceConnectionError: ((BluetoothDevice) -> Unit)? = null
    /**
     * Takes a String and a Boolean, which are passed through as given.
     */
    internal var onDeviceLoadingStateChanged: ((String, Boolean) -> Unit)? = null

    fun setOnDeviceConnected(listener: (BluetoothDevice) -> Unit) { onDeviceConnected = listener }
    fun setOnDeviceConnectionError(listener: (BluetoothDevice) -> Unit) { onDeviceConnectionError = listener }
    fun setOnDeviceLoadingStateChanged(listener: (String, Boolean) -> Unit) { onDeviceLoadingStateChanged = listener }
}
