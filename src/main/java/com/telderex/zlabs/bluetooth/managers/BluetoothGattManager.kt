/*
 * Checks whether the device at a given address answers the expected protocol and, if it does,
 * builds a sensor-data manager for it. Construction registers a data listener and starts service
 * discovery. When services arrive, the listener picks the matching service and characteristic, and
 * a new command manager sends GET_HARDWARE; that reply triggers GET_USER_DATA. Parsed lab type and
 * coefficients lead to deviceSupported, while a missing characteristic, an invalid command or a
 * failed parse lead to deviceNotSupported. The owner must call unregisterListeners to detach the
 * listeners and stop the timers.
 */
package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager
import com.telderex.zlabs.bluetooth.connection.BluetoothDataEventListener
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.coefficients.UserCoeffs
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.GetHardwareCommand
import com.telderex.zlabs.models.commands.GetUserDataCommand

class BluetoothGattManager(val deviceAddress: String) {
    private val tag = "BluetoothGattManager"

    /**
     * Compared with the lowercased string form of each discovered UUID.
     */
    internal val serviceUUIDs = arrayOf(
        "ffe0",
        "0000ffe0-0000-1000-8000-00805f9b34fb"
    )
    internal val characteristicUUIDs = arrayOf(
        "ffe1",
        "0000ffe1-0000-1000-8000-00805f9b34fb"
    )

    private val bluetoothDataEventListener by lazy {
        BluetoothDataEventListener().apply {
            // The first argument is ignored. If no service matches, or no characteristic in it
            // matches, the device is reported as not supported.
            setOnServicesDiscovered { _, services ->
                gattService = services.find { serviceUUIDs.contains(it.uuid.toString().lowercase()) }
                gattCharacteristic = gattService
                    ?.characteristics
                    ?.find { characteristicUUIDs.contains(it.uuid.toString().lowercase()) }

                val characteristic = gattCharacteristic

                if (characteristic != null) {
                    onCharacteristicDiscovered(characteristic)
                } else {
                    deviceNotSupported()
                }
            }
        }
    }

    private var onDeviceSupported: (() -> Unit)? = null
    private var onDeviceNotSupported: (() -> Unit)? = null
    fun setOnDeviceSupported(listener: () -> Unit) { onDeviceSupported = listener }
    fun setOnDeviceNotSupported(listener: () -> Unit) { onDeviceNotSupported = listener }

    internal var gattService: BluetoothGattService? = null
    internal var gattCharacteristic: BluetoothGattCharacteristic? = null

    val deviceName get() = gatt?.device?.name

    private var labType: LabType? = null
    private var getHardwareCommand: GetHardwareCommand? = null
    private var getUserDataCommand: GetUserDataCommand? = null
    private var userCoeffs: UserCoeffs? = null
    private var commandManager: BluetoothCommandManager? = null

    /**
     * Stays null until an outcome is known, and deviceNotSupported does nothing once it is set.
     */
    private var isDeviceSupported: Boolean? = null

    var bluetoothSensorDataManager: BluetoothSensorDataManager? = null
        private set

    /**
     * Looked up once. If it is null, discoverServices returns at once and nothing here starts
     * discovery.
     */
    val gatt: BluetoothGatt? = BluetoothDeviceManager.getBluetoothGatt(deviceAddress)

    /**
     * Runs after all the property initializers above it, so gatt is already set when discovery
     * starts.
     */
    init {
        BluetoothConnectionManager.registerDataListener(bluetoothDataEventListener)
        discoverServices()
    }

    /**
     * Leaves onDeviceSupported and onDeviceNotSupported in place and only detaches the listeners
     * and stops the timers that exist.
     */
    fun unregisterListeners() {
        BluetoothConnectionManager.unregisterDataListener(bluetoothDataEventListener)

        commandManager?.unregisterDataListener()
        bluetoothSensorDataManager?.stopTimers()
    }

    private fun discoverServices() {
        gatt ?: return
        BluetoothConnectionManager.discoverServices(gatt)
    }

    internal fun onCharacteristicDiscovered(characteristic: BluetoothGattCharacteristic) {
        // A new command manager is built for each discovered characteristic. Replies to
        // GET_HARDWARE lead to GET_USER_DATA, and other command types are ignored.
        val commandManager = BluetoothCommandManager(deviceAddress, characteristic)

        commandManager.setCommandReceived {
            when (it.commandType) {
                CommandType.GET_HARDWARE -> {
                    // The as? cast gives null for a reply of another class, and
                    // checkGetHardwareCommand treats that null as not supported.
                    getHardwareCommand = it as? GetHardwareCommand
                    checkGetHardwareCommand(commandManager)
                }
                CommandType.GET_USER_DATA -> {
                    getUserDataCommand = it as? GetUserDataCommand
                    checkGetUserDataCommand(commandManager)
                }

                else -> {}
            }
        }

        commandManager.setCommandInvalid { _, _ ->
            deviceNotSupported(commandManager)
        }

        // Stored before the first send, so unregisterListeners can reach it even if no reply ever
        // arrives.
        this.commandManager = commandManager

        commandManager.sendCommand(CommandType.GET_HARDWARE)
    }

    private fun checkGetHardwareCommand(commandManager: BluetoothCommandManager) {
        if (getHardwareCommand == null) {
            deviceNotSupported(commandManager)
            return
        }

        labType = getHardwareCommand!!.labType

        commandManager.sendCommand(CommandType.GET_USER_DATA)
    }

    private fun checkGetUserDataCommand(commandManager: BluetoothCommandManager) {
        val getUserDataCommand = getUserDataCommand

        if (getUserDataCommand == null) {
            deviceNotSupported(commandManager)
            return
        }

        // With no labType from a hardware reply, the method returns without any outcome and
        // isDeviceSupported stays null.
        val labType = labType ?: return

        // Any Throwable from parsing the coefficients is logged and treated as not supported, not
        // only Exceptions.
        try {
            userCoeffs = getUserDataCommand.getUserCoeffs(labType)
            deviceSupported(commandManager)
        } catch (e: Throwable) {
            Log.d(tag, "Invalid ${getUserDataCommand.commandType.name}: ${e.localizedMessage ?: ""}")
            deviceNotSupported(commandManager)
        }
    }

    private fun deviceSupported(commandManager: BluetoothCommandManager) {
        // Set before the null checks. If a value below is missing, no manager is built and no
        // callback fires, but later not-supported reports are still ignored.
        isDeviceSupported = true

        val labType = labType ?: return
        val factoryCoeffs = getHardwareCommand?.factoryCoeffs ?: return
        val userCoeffs = userCoeffs ?: return

        bluetoothSensorDataManager = BluetoothSensorDataManager(
            commandManager = commandManager,
            labType = labType,
            factoryCoeffs = factoryCoeffs,
            userCoeffs = userCoeffs
        )

        onDeviceSupported?.invoke()
    }

    private fun deviceNotSupported(commandManager: BluetoothCommandManager? = null) {
        // Only the first outcome counts, so a failure after support, or a second failure, is
        // ignored.
        if (isDeviceSupported != null) return

        isDeviceSupported = false

        bluetoothSensorDataManager = null

        // The services path passes no command manager, so there is nothing to stop in that case.
        commandManager?.stopObservingCommands()

        onDeviceNotSupported?.invoke()
    }
}
