package com.telderex.zlabs.bluetooth.extensions

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager

/**
 * Queues value for this characteristic, split into chunks of at most 20 bytes.
 */
fun BluetoothGattCharacteristic.write(value: ByteArray, gatt: BluetoothGatt) {
    BluetoothConnectionManager.write(this, value, gatt)
}
