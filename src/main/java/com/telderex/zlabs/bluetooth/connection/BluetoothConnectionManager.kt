package com.telderex.zlabs.bluetooth.connection

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Owns the GATT connections and their callback. GATT operations run one at a time from a queue:
 * the next one starts on the callback of the previous one.
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
object BluetoothConnectionManager {
    private const val MAX_CHUNK_SIZE = 20
    private val CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private val eventListeners = CopyOnWriteArraySet<BluetoothConnectionEventListener>()
    private val dataListeners = CopyOnWriteArraySet<BluetoothDataEventListener>()

    // Open gatts by device address, the connected ones, and those with notifications switched on
    private val gatts = ConcurrentHashMap<String, BluetoothGatt>()
    private val connectedGatts = ConcurrentHashMap.newKeySet<BluetoothGatt>()
    private val notifyingGatts = ConcurrentHashMap.newKeySet<BluetoothGatt>()

    /**
     * Guards the queue, and keeps a received value in characteristic.value until the listeners
     * have read it. Data listeners' own timers take it too, so they never run beside a callback.
     */
    internal val lock = Any()
    private val operations = ArrayDeque<Operation>()
    private var currentOperation: Operation? = null

    /**
     * start returns false when the operation could not begin, so no callback will follow.
     */
    private class Operation(val gatt: BluetoothGatt, val start: () -> Boolean)

    fun registerEventListener(listener: BluetoothConnectionEventListener) {
        eventListeners.add(listener)
    }

    fun registerDataListener(listener: BluetoothDataEventListener) {
        dataListeners.add(listener)
    }

    fun unregisterDataListener(listener: BluetoothDataEventListener) {
        dataListeners.remove(listener)
    }

    fun connect(device: BluetoothDevice, context: Context) {
        // A gatt still open for this address is closed first, so only one callback reports it
        disconnect(device)

        val gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(context, false, gattCallback)
        }
        gatt?.let { gatts[device.address] = it }
    }

    fun disconnect(device: BluetoothDevice) {
        val gatt = gatts[device.address] ?: return
        // Dropped first: the caller reports this disconnection itself
        connectedGatts.remove(gatt)
        gatt.disconnect()
        close(gatt)
    }

    fun discoverServices(gatt: BluetoothGatt) {
        gatt.discoverServices()
    }

    /**
     * Queues value in chunks of at most MAX_CHUNK_SIZE bytes, after switching on notifications for
     * the characteristic on its first write, as the replies come as notifications.
     */
    fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray, gatt: BluetoothGatt): Unit = synchronized(lock) {
        if (!connectedGatts.contains(gatt)) {
            dataListeners.forEach { it.onAbortedBecauseOfDisconnected() }
            return
        }

        if (notifyingGatts.add(gatt)) {
            enqueue(Operation(gatt) { enableNotifications(characteristic, gatt) })
        }

        for (from in value.indices step MAX_CHUNK_SIZE) {
            val chunk = value.copyOfRange(from, minOf(from + MAX_CHUNK_SIZE, value.size))
            enqueue(Operation(gatt) { writeCharacteristic(characteristic, chunk, gatt) })
        }
    }

    // region Queue

    private fun enqueue(operation: Operation) {
        synchronized(lock) {
            operations.addLast(operation)
            if (currentOperation == null) nextOperation()
        }
    }

    /**
     * Callbacks may arrive inside start (as under Robolectric); they then start the following
     * operations themselves, and this one finds the queue as they left it.
     */
    private fun nextOperation(): Unit = synchronized(lock) {
        while (true) {
            val operation = operations.removeFirstOrNull() ?: break
            currentOperation = operation
            // Under way, or its callback already moved the queue on
            if (operation.start() || currentOperation !== operation) return
        }
        currentOperation = null
    }

    private fun completeOperation(gatt: BluetoothGatt) {
        synchronized(lock) {
            if (currentOperation?.gatt === gatt) nextOperation()
        }
    }

    private fun enableNotifications(characteristic: BluetoothGattCharacteristic, gatt: BluetoothGatt): Boolean {
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID) ?: return false
        val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
        } else {
            descriptor.value = value
            gatt.writeDescriptor(descriptor)
        }
    }

    private fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, chunk: ByteArray, gatt: BluetoothGatt): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(characteristic, chunk, characteristic.writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.value = chunk
            gatt.writeCharacteristic(characteristic)
        }
    }

    /**
     * Forgets the gatt and its queued operations, then closes it.
     */
    private fun close(gatt: BluetoothGatt) {
        gatts.remove(gatt.device.address, gatt)
        connectedGatts.remove(gatt)
        notifyingGatts.remove(gatt)

        synchronized(lock) {
            operations.removeAll { it.gatt === gatt }
            if (currentOperation?.gatt === gatt) nextOperation()
        }

        gatt.close()
    }

    // endregion

    // region BluetoothGattCallback

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when {
                status != BluetoothGatt.GATT_SUCCESS -> {
                    connectedGatts.remove(gatt)
                    eventListeners.forEach { it.onConnectionError?.invoke(gatt) }
                }

                newState == BluetoothProfile.STATE_CONNECTED -> {
                    gatts[gatt.device.address] = gatt
                    connectedGatts.add(gatt)
                    eventListeners.forEach { it.onConnected?.invoke(gatt) }
                }

                // Only a gatt still counted as connected: after disconnect() it is already dropped
                newState == BluetoothProfile.STATE_DISCONNECTED && connectedGatts.remove(gatt) -> {
                    close(gatt)
                    eventListeners.forEach { it.onDisconnected?.invoke(gatt.device) }
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            dataListeners.forEach { it.onServicesDiscovered(gatt, gatt.services) }
        }

        // The overloads without a value are the ones before API 33, and the ones Robolectric calls
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = synchronized(lock) {
            dataListeners.forEach { it.onCharacteristicRead(gatt, characteristic) }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) = synchronized(lock) {
            dataListeners.forEach { it.onCharacteristicChanged(gatt, characteristic) }
        }

        // API 33+ passes the value apart; the listeners read it from characteristic.value
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) = synchronized(lock) {
            characteristic.value = value
            onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) = synchronized(lock) {
            characteristic.value = value
            onCharacteristicChanged(gatt, characteristic)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = synchronized(lock) {
            dataListeners.forEach { it.onCharacteristicWrite(gatt, characteristic) }
            completeOperation(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            completeOperation(gatt)
        }
    }

    // endregion
}
