/*
 * Reassembles response packages from one device's GATT characteristic and turns each complete
 * package into a typed Command, which it passes to commandReceived. Reads and notifications that
 * pass the device and characteristic filter go to processCharacteristicPackage. That method opens
 * a package on a chunk whose type CommandType.from recognises, appends chunks until the byte count
 * reaches the type's declared length, then hands the package to processPackage. The three
 * currentPackage fields are the shared reassembly state. They are cleared after dispatch, and
 * whenever a package stays idle longer than waitIntervalForPackage, which is caught either on the
 * next chunk or by the periodic check started in init.
 */
package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager
import com.telderex.zlabs.bluetooth.connection.BluetoothDataEventListener
import com.telderex.zlabs.bluetooth.extensions.write
import com.telderex.zlabs.extensions.toHexString
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.models.commands.ArchiveControlCommand
import com.telderex.zlabs.models.commands.Command
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.GetFirmwareConfigCommand
import com.telderex.zlabs.models.commands.GetHardwareCommand
import com.telderex.zlabs.models.commands.GetInfoCommand
import com.telderex.zlabs.models.commands.GetUserDataCommand
import com.telderex.zlabs.models.commands.ReadArchiveDataCommand
import com.telderex.zlabs.models.commands.ReadDataCommand
import com.telderex.zlabs.models.commands.SetUserDataCommand

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class BluetoothCommandManager(
    val deviceAddress: String,
    private val deviceCharacteristic: BluetoothGattCharacteristic
) {
    private val tag = this::class.java.simpleName
    /**
     * SupervisorJob keeps a failing child from cancelling the scope; the periodic idle check is
     * the only job launched here.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Idle limit in milliseconds between chunks of one package. It is compared with a Long
     * difference of Date times, so a gap of 251 ms or more counts as stalled.
     */
    private val waitIntervalForPackage: Double = 250.0

    /**
     * Handle of the periodic check; null while stopped.
     */
    private var checkCommandTimerJob: Job? = null

    /**
     * Only one listener is kept, so a later set replaces the earlier one.
     */
    private var commandReceived: ((command: Command) -> Unit)? = null
    fun setCommandReceived(listener: (command: Command) -> Unit) { commandReceived = listener }

    /**
     * The type is null when the buffered bytes matched no CommandType.
     */
    private var commandInvalid: ((type: CommandType?, error: Throwable) -> Unit)? = null
    fun setCommandInvalid(listener: (type: CommandType?, error: Throwable) -> Unit) { commandInvalid = listener }

    private var sendCommandToNotConnectedDevice: (() -> Unit)? = null
    fun setSendCommandToNotConnectedDevice(listener: () -> Unit) { sendCommandToNotConnectedDevice = listener }

    private val bluetoothDataEventListener by lazy {
        BluetoothDataEventListener().apply {
            setOnCharacteristicWrite { _, _ ->

            }

            // Only reads and change notifications of this characteristic in this service, from
            // this device, are taken.
            setOnCharacteristicRead { gatt, characteristic ->
                if (isDeviceCharacteristic(gatt, characteristic)) {
                    processCharacteristicPackage(characteristic.value)
                }
            }

            setOnCharacteristicChanged { gatt, characteristic ->
                if (isDeviceCharacteristic(gatt, characteristic)) {
                    processCharacteristicPackage(characteristic.value)
                }
            }

            // Called when the connection manager reports an operation aborted by disconnection.
            setOnAbortedBecauseOfDisconnected {
                sendCommandToNotConnectedDevice?.invoke()
            }
        }
    }

    /**
     * UUIDs are compared by string form, and the service must match too, so the same
     * characteristic UUID under another service is ignored.
     */
    private fun isDeviceCharacteristic(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
        gatt.device.address == deviceAddress &&
            characteristic.uuid.toString() == deviceCharacteristic.uuid.toString() &&
            characteristic.service.uuid.toString() == deviceCharacteristic.service.uuid.toString()

    /**
     * Looked up once at construction; if it is null, sendCommand does nothing for the life of this
     * object.
     */
    private val gatt = BluetoothDeviceManager.getBluetoothGatt(deviceAddress)

    /**
     * Bytes gathered so far; null means no package is open.
     */
    private var currentPackageArray: ByteArray? = null
    /**
     * Time of the last chunk taken into the open package, which is the basis of both idle checks.
     */
    private var currentPackageTime: Date? = null
    /**
     * Expected total size, taken from getLength on the first chunk; 0 when no package is open.
     */
    private var currentPackageArrayLength: Int = 0

    init {
        BluetoothConnectionManager.registerDataListener(bluetoothDataEventListener)
        // No package is open yet, so the immediate first check returns at once.
        checkCommandStartTimer()
    }

    /**
     * Detaches the listener and stops the check; a half-built package is left as it is.
     */
    fun unregisterDataListener() {
        BluetoothConnectionManager.unregisterDataListener(bluetoothDataEventListener)
        checkCommandStopTimer()
    }

    fun sendCommand(commandType: CommandType, array: Array<UByte>? = null) {
        // Drops the command silently when no GATT was found.
        val gatt = gatt ?: return

        val fullArray = commandType.getFull(array)

        Log.d(tag, "Send command ${commandType.name} ${fullArray.toHexString()}")

        deviceCharacteristic.write(fullArray, gatt)
    }

    /**
     * Only stops the idle check. The listener stays registered, so chunks are still assembled, and
     * a stalled package is noticed only when the next chunk arrives.
     */
    fun stopObservingCommands() {
        checkCommandStopTimer()
    }

    /**
     * Обработка принятых пакетов
     */

    private fun tryStartNewPackage(array: ByteArray) {
        // A chunk of unrecognised type is dropped without a report, since no package is open to
        // attach it to.
        if (CommandType.from(array) == null) return

        currentPackageArray = array
        // The check above guarantees a non-null type here. If getLength gives 20 for this chunk,
        // the package completes once 20 bytes are gathered.
        currentPackageArrayLength = CommandType.from(array)!!.getLength(array).toInt()
        currentPackageTime = Date()
    }

    private fun appendToCurrentPackage(array: ByteArray) {
        currentPackageArray?.let { cpa ->
            currentPackageArray = cpa + array
        }

        // Refreshing the time restarts the idle window on every appended chunk.
        currentPackageTime = Date()
    }

    private fun clearCurrentPackage() {
        currentPackageArray = null
        currentPackageArrayLength = 0
        currentPackageTime = null
    }

    private fun processPackage(array: ByteArray) {
        val commandType = CommandType.from(array)
        if (commandType == null) {
            Log.d(tag, "Incorrect command: $array")
            return
        } else {
            Log.d(tag, "Received command: ${commandType.name} ${array.toHexString()}")
        }

        // Types not listed fall to else: they are logged above but never delivered.
        when (commandType) {
            CommandType.GET_INFO -> processGetInfoCommand(array)
            CommandType.READ_DATA -> processReadDataCommand(array)
            CommandType.ARCHIVE_CONTROL -> processArchiveControlCommand(array)
            CommandType.READ_ARCHIVE_DATA -> processReadArchiveDataCommand(array)
            CommandType.GET_HARDWARE -> processGetHardwareCommand(array)
            CommandType.SET_USER_DATA -> processSetUserDataCommand(array)
            CommandType.GET_USER_DATA -> processGetUserDataCommand(array)
            CommandType.GET_FIRMWARE_CONFIG -> processGetFirmwareConfigCommand(array)
            else -> {}
        }
    }

    /**
     * Builders without try let a parse failure propagate to the Bluetooth callback that delivered
     * the chunk.
     */
    private fun processGetInfoCommand(array: ByteArray) {
        val command = GetInfoCommand(array)
        commandReceived?.invoke(command)
    }

    private fun processReadDataCommand(array: ByteArray) {
        val command = ReadDataCommand(array)
        commandReceived?.invoke(command)
    }

    private fun processArchiveControlCommand(array: ByteArray) {
        // Both construction and delivery sit inside the try, so an exception thrown by the
        // commandReceived listener is also reported as an invalid command of this type.
        try {
            val command = ArchiveControlCommand(array)
            commandReceived?.invoke(command)
        } catch (error: Throwable) {
            Log.d(tag, "Invalid archive control command: ${array.toHexString()}. Error (${error.localizedMessage ?: ""})")
            commandInvalid?.invoke(CommandType.ARCHIVE_CONTROL, error)
        }
    }

    private fun processReadArchiveDataCommand(array: ByteArray) {
        try {
            val command = ReadArchiveDataCommand(array)
            commandReceived?.invoke(command)
        } catch (error: Throwable) {
            Log.d(tag, "Invalid read archive data command: ${array.toHexString()}. Error (${error.localizedMessage ?: ""})")
            commandInvalid?.invoke(CommandType.READ_ARCHIVE_DATA, error)
        }
    }

    private fun processGetHardwareCommand(array: ByteArray) {
        try {
            val command = GetHardwareCommand(array)
            commandReceived?.invoke(command)
        } catch (error: Throwable) {
            Log.d(tag, "Invalid get hardware command: ${array.toHexString()}. Error (${error.localizedMessage ?: ""})")
            commandInvalid?.invoke(CommandType.GET_HARDWARE, error)
        }
    }

    private fun processSetUserDataCommand(array: ByteArray) {
        val command = SetUserDataCommand(array)
        commandReceived?.invoke(command)
    }

    private fun processGetUserDataCommand(array: ByteArray) {
        val command = GetUserDataCommand(array)
        commandReceived?.invoke(command)
    }

    private fun processGetFirmwareConfigCommand(array: ByteArray) {
        try {
            val command = GetFirmwareConfigCommand(array)
            commandReceived?.invoke(command)
        } catch (error: Throwable) {
            Log.d(tag, "Invalid get firmware config command: ${array.toHexString()}. Error (${error.localizedMessage ?: ""})")
            commandInvalid?.invoke(CommandType.GET_FIRMWARE_CONFIG, error)
        }
    }

    /**
     * Таймер для проверки приходящих пакетов
     */

    private fun checkCommandStartTimer() {
        // Cancelling first keeps at most one periodic job alive if this is called again.
        checkCommandStopTimer()

        checkCommandTimerElapsed()

        // The check runs once right away, then once a second on Dispatchers.Default, under the
        // lock that the Bluetooth callbacks hold while they hand chunks in.
        checkCommandTimerJob = coroutineScope.launchPeriodicAsync(timeMillis = 1000) {
            synchronized(BluetoothConnectionManager.lock) { checkCommandTimerElapsed() }
        }
    }

    private fun checkCommandStopTimer() {
        checkCommandTimerJob?.cancel()
        checkCommandTimerJob = null
    }

    private fun checkCommandTimerElapsed() {
        // With no open package there is nothing to time out.
        val cpt = currentPackageTime ?: return

        val ms = Date().time - cpt.time
        // If the last chunk came at 1000 ms, a check at 1200 gives 200 and returns, while a check
        // at 1300 gives 300 and the package is dropped. With checks a second apart, a stall can
        // wait about 1.25 s before it is reported.
        if (ms <= waitIntervalForPackage) {
            return
        }

        // если слишком долго не приходят команды в текущем пакете, то анализируем что пришло

        val cpa = currentPackageArray
        // A timestamp without bytes is reported as INVALID_COMMAND with no type.
        if (cpa == null) {
            commandInvalid?.invoke(null, CommandException(CommandError.INVALID_COMMAND))
            clearCurrentPackage()
            return
        }

        val commandType = CommandType.from(cpa)
        if (commandType == null) {
            commandInvalid?.invoke(null, CommandException(CommandError.INVALID_COMMAND))
            clearCurrentPackage()
            return
        }

        // A recognised type that stalled means the byte count never matched its declared length.
        Log.d(tag, "Invalid $commandType length ${cpa.size}: ${cpa.toHexString()}")

        commandInvalid?.invoke(commandType, CommandException(CommandError.INVALID_LENGTH))
        clearCurrentPackage()
    }

    /**
     * Обработчики событий
     */

    private fun processCharacteristicPackage(array: ByteArray) {
        // A chunk is taken in one of two ways. With no package open, it may start one. With one
        // open, a package idle for more than waitIntervalForPackage is reported and dropped first,
        // and this chunk is then taken as if no package were open.
        if (currentPackageArray == null) {
            tryStartNewPackage(array)
        } else {
            // если мы продолжаем накапливать пакет, и данных не приходит слишком долго (ошибка), то уберем текущий пакет
            currentPackageTime?.let { cpt ->
                val ms = Date().time - cpt.time
                // If the open package last grew 400 ms ago, it is reported and cleared before the
                // new chunk is considered.
                if (ms > waitIntervalForPackage) {

                    currentPackageArray?.let { cpa ->
                        val commandType = CommandType.from(cpa)

                        if (commandType != null) {
                            Log.d(tag, "Invalid ${commandType.name} length ${cpa.size}: $cpa")
                            commandInvalid?.invoke(commandType, CommandException(CommandError.INVALID_LENGTH))
                        } else {
                            commandInvalid?.invoke(null, CommandException(CommandError.INVALID_COMMAND))
                        }
                    }

                    clearCurrentPackage()
                    // After clearing, this call takes the no-package branch, so the recursion is
                    // one level deep. The return skips the completion check below, which the inner
                    // call already ran.
                    processCharacteristicPackage(array)
                    return
                }
            }

            // Chunks are appended only while the package is short of its declared length. A chunk
            // that pushes it past that length leaves a package that can never match exactly, and
            // an idle check later reports it as INVALID_LENGTH. For example, a length of 20 with
            // two 12-byte chunks gives 24.
            currentPackageArray?.let { cpa ->
                if (cpa.size < currentPackageArrayLength) {
                    appendToCurrentPackage(array)
                }
            }
        }

        // Completion needs an exact match. With a length of 20, chunks of 12 and then 8 bytes
        // dispatch on the second chunk, and a first chunk of exactly 20 bytes is dispatched on
        // arrival.
        currentPackageArray?.let { cpa ->
            if (cpa.size == currentPackageArrayLength) {
                processPackage(cpa)
                // Cleared after dispatch so that the next chunk can start a new package.
                clearCurrentPackage()
            }
        }
    }

}
