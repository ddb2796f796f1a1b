/*
 * Holds at most one callback per data event. BluetoothConnectionManager calls the internal
 * functions below, and each one forwards to the stored callback. Every registered listener
 * receives every event for every gatt, so a callback that cares about one device must check the
 * gatt itself.
 */
package com.telderex.zlabs.bluetooth.connection

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

/**
 * Data events from BluetoothConnectionManager. The callbacks are kept in private fields, so their
 * names cannot clash with the setOn functions on the JVM.
 */
class BluetoothDataEventListener {
    private var servicesDiscovered: ((BluetoothGatt, List<BluetoothGattService>) -> Unit)? = null
    private var characteristicRead: ((BluetoothGatt, BluetoothGattCharacteristic) -> Unit)? = null
    private var characteristicChanged: ((BluetoothGatt, BluetoothGattCharacteristic) -> Unit)? = null
    private var characteristicWrite: ((BluetoothGatt, BluetoothGattCharacteristic) -> Unit)? = null
    /**
     * Fired when write is called for a gatt that is not in the connected set. Nothing is queued in
     * that case, and every registered listener receives it, not only the one whose caller wrote.
     */
    private var abortedBecauseOfDisconnected: (() -> Unit)? = null

    /**
     * Each setter replaces the callback set before it, so a second call overwrites the first.
     */
    fun setOnServicesDiscovered(listener: (gatt: BluetoothGatt, services: List<BluetoothGattService>) -> Unit) { servicesDiscovered = listener }
    fun setOnCharacteristicRead(listener: (gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) -> Unit) { characteristicRead = listener }
    fun setOnCharacteristicChanged(listener: (gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) -> Unit) { characteristicChanged = listener }
    fun setOnCharacteristicWrite(listener: (gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) -> Unit) { characteristicWrite = listener }
    fun setOnAbortedBecauseOfDisconnected(listener: () -> Unit) { abortedBecauseOfDisconnected = listener }

    // Called by BluetoothConnectionManager
    internal fun onServicesDiscovered(gatt: BluetoothGatt, services: List<BluetoothGattService>) { servicesDiscovered?.invoke(gatt, services) }
    internal fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) { characteristicRead?.invoke(gatt, characteristic) }
    /**
     * Runs under BluetoothConnectionManager.lock, with the received bytes just stored in
     * characteristic.value. Copy them here: once the lock is released, the next value can
     * overwrite them.
     */
    internal fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) { characteristicChanged?.invoke(gatt, characteristic) }
    internal fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) { characteristicWrite?.invoke(gatt, characteristic) }
    internal fun onAbortedBecauseOfDisconnected() { abortedBecauseOfDisconnected?.invoke() }
}
