/*
 * Turns packets from a Bluetooth sensor device into calibrated readings and archive records, and
 * builds the byte payloads of outgoing commands. The init block registers callbacks on the command
 * manager. Live data packets are converted with factory and user coefficients and written into the
 * sensorsData flow. Archive packets are gathered by ArchiveManager, which supplies the next
 * request until none is left. User-data packets replace the user coefficients that later
 * conversions use. Every received command is also re-published as a one-shot event, and a periodic
 * GET_INFO request runs from construction until stopTimers is called.
 */
package com.telderex.zlabs.bluetooth.managers

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.util.Log
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.core.SingleEvent
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.extensions.toArray
import com.telderex.zlabs.helpers.ArchiveManager
import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.coefficients.CalibrationCoeffs
import com.telderex.zlabs.models.coefficients.CoeffsIonomer
import com.telderex.zlabs.models.coefficients.CoeffsKD
import com.telderex.zlabs.models.coefficients.UserCoeffs
import com.telderex.zlabs.models.commands.Command
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.GetUserDataCommand
import com.telderex.zlabs.models.commands.ReadArchiveDataCommand
import com.telderex.zlabs.models.commands.ReadDataCommand
import com.telderex.zlabs.models.commands.SetUserDataCommand
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorsData
import com.telderex.zlabs.models.sensorInfo.AccelerometerScale
import com.telderex.zlabs.models.sensorInfo.ConductometerCoefType
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.models.sensorInfo.IonomerType
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.ln
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Lint's missing-permission check is turned off for the whole class, so the Bluetooth calls here
 * (such as reading the device name) get no permission check at compile time.
 */
@SuppressLint("MissingPermission")
class BluetoothSensorDataManager(
    private val commandManager: BluetoothCommandManager,
    val labType: LabType,
    private val factoryCoeffs: CalibrationCoeffs,
    private var userCoeffs: UserCoeffs,
) {

    /**
     * Log tag used by the catch blocks that swallow packet-processing errors.
     */
    private val tag = "BluetoothSensorDataManager"
    /**
     * Handle of the periodic GET_INFO job, or null while no timer runs; getInfoStartTimer cancels
     * any previous job first, so at most one is tracked.
     */
    private var getInfoTimerJob: Job? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; all the event
     * emissions below are launched here on the Default dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds the progress and collected records of the current archive read; readArchive resets it
     * with startNew.
     */
    private val archiveManager = ArchiveManager()

    /**
     * Overwritten by every data or archive packet with the scale the device reports, and by set();
     * calculateAccelerometerValue reads it.
     */
    var accelerometerScale: AccelerometerScale = AccelerometerScale.defaultValue
        private set

    var conductometerScale: ConductometerScale = ConductometerScale.defaultValue
        private set

    /**
     * Multiplies the raw conductometer reading before the table lookup, and only when a user KD is
     * applied; the default of 1 leaves the reading unchanged.
     */
    var conductometerCoef = 1f
    /**
     * Looked up once at construction from the command manager's address; if it is null, deviceName
     * is null as well.
     */
    private val gatt = BluetoothDeviceManager.getBluetoothGatt(commandManager.deviceAddress)

    /**
     * Readings are written into the map held by the current value, and then a new SensorsData
     * wrapping that same map is emitted.
     */
    private val _sensorsData = MutableStateFlow(SensorsData(mutableMapOf()))
    val sensorsData: StateFlow<SensorsData> = _sensorsData

    /**
     * Read anew on each access from the gatt device, so it follows the name the platform reports
     * at that moment.
     */
    val deviceName get() = gatt?.device?.name

    /**
     * Each event is wrapped in SingleEvent, and null means nothing has been emitted yet; emissions
     * are launched on coroutineScope, so they may run after the callback that caused them has
     * returned.
     */
    private val _commandReceived = MutableStateFlow<SingleEvent<Command>?>(null)
    val commandReceived: StateFlow<SingleEvent<Command>?> = _commandReceived

    private val _commandInvalid = MutableStateFlow<SingleEvent<CommandType>?>(null)
    val commandInvalid: StateFlow<SingleEvent<CommandType>?> = _commandInvalid

    /**
     * Carries Unit, because only the fact that a send was attempted without a connection matters.
     */
    private val _sendCommandToNotConnectedDevice = MutableStateFlow<SingleEvent<Any>?>(null)
    val sendCommandToNotConnectedDevice: StateFlow<SingleEvent<Any>?> = _sendCommandToNotConnectedDevice

    /**
     * Emitted once ArchiveManager has no further part to request; it holds every collected record
     * keyed by an Int from ArchiveManager.
     */
    private val _archiveReceived = MutableStateFlow<SingleEvent<Map<Int, Map<SensorType, SensorTempValue>>>?>(null)
    val archiveReceived: StateFlow<SingleEvent<Map<Int, Map<SensorType, SensorTempValue>>>?> = _archiveReceived

    /**
     * Emitted when an archive part fails and ArchiveManager has no further part to request.
     */
    private val _archiveError = MutableStateFlow<SingleEvent<Any>?>(null)
    val archiveError: StateFlow<SingleEvent<Any>?> = _archiveError

    init {
        // The GET_INFO timer starts as soon as the manager is built; only stopTimers ends it.
        getInfoStartTimer()

        // Type-specific handling runs first. A SetUserDataCommand reply triggers a GET_USER_DATA
        // request, so userCoeffs is reloaded from the device after each write.
        commandManager.setCommandReceived { command ->
            when (command) {
                is ReadDataCommand -> processReadDataCommand(command)
                is ReadArchiveDataCommand -> processReadArchiveDataCommand(command)
                is GetUserDataCommand -> processGetUserDataCommand(command)
                is SetUserDataCommand -> sendCommand(CommandType.GET_USER_DATA)
                else -> {}
            }
            // Every command, including types with no handler above, is re-published after its
            // handling.
            coroutineScope.launch { _commandReceived.emit(SingleEvent(command)) }
        }

        commandManager.setCommandInvalid { commandType, _ ->
            // A package of unknown type has no type to report, so no event is emitted for it.
            commandType?.let { coroutineScope.launch { _commandInvalid.emit(SingleEvent(it)) } }
            // A rejected archive packet does not halt the read. The next part is requested, or
            // archiveError is emitted if none remains.
            if (commandType == CommandType.READ_ARCHIVE_DATA) {
                tryToContinueReadArchive()
            }
        }
        // Raised by the command manager when a send is attempted while the device is not
        // connected.
        commandManager.setSendCommandToNotConnectedDevice {
            coroutineScope.launch { _sendCommandToNotConnectedDevice.emit(SingleEvent(Unit)) }
        }
    }

    /**
     * Ends the GET_INFO timer and command observation. It does not stop an archive read and does
     * not cancel coroutineScope.
     */
    fun stopTimers() {
        getInfoStopTimer()
        commandManager.stopObservingCommands()
    }

    //region Commands
    fun sendCommand(commandType: CommandType, data: Array<UByte>? = null) {
        // Forwards unchanged; a null data argument sends the command with no payload.
        commandManager.sendCommand(commandType, data)
    }

    /**
     * Only the first part is requested here. Each later part is requested from
     * processReadArchiveDataCommand as the previous reply arrives. If no first part array is
     * returned, nothing is sent and no event follows.
     */
    fun readArchive(recordCount: Int) {
        archiveManager.startNew(recordCount)

        archiveManager.getNextPartArray()?.let { array ->
            commandManager.sendCommand(CommandType.READ_ARCHIVE_DATA, array)
        }
    }

    /**
     * Affects only ArchiveManager's state; no command is sent to the device.
     */
    fun stopReadArchive() {
        archiveManager.stop()
    }

    /**
     * Payload is [offset, data length, channel mode] followed by the bytes of each non-null value,
     * k before delta. For example, with both values given as 4-byte values, the length byte is 8
     * and 11 bytes are sent. If only delta is given, its bytes take k's place at the offset.
     */
    fun sendSetUserDataCommand(k: Float?, delta: Float?, offset: Int) {
        // Send 4 bytes for each value (k & delta)
        val data = mutableListOf<UByte>()

        k?.let { data.addAll(DataHelper.getByteArray(it).toUByteArray()) }
        delta?.let { data.addAll(DataHelper.getByteArray(it).toUByteArray()) }

        val sendData = mutableListOf<UByte>()
        // toUByte keeps only the low 8 bits, so an offset or data size above 255 wraps; for
        // example, 256 becomes 0.
        sendData.addAll(arrayOf(offset.toUByte(), data.size.toUByte(), 0x01u)) // 0x01 - Channels mode
        sendData.addAll(data)

        commandManager.sendCommand(CommandType.SET_USER_DATA, sendData.toTypedArray())
    }

    /**
     * Same header as the two-value variant, but the data is the step count followed by mVolt and
     * value for each step. For example, if every field encodes to 4 bytes, 3 steps give 4 + 3×8 =
     * 28 data bytes, which must stay at or below 255 to fit the length byte.
     */
    fun sendSetUserDataCommand(coeffs: List<CoeffsIonomer>, offset: Int) {
        // Step count, then mVolt & value of each step
        val data = mutableListOf<UByte>()
        data.addAll(DataHelper.getByteArray(coeffs.size).toUByteArray())

        coeffs.forEach { ionomer ->
            data.addAll(DataHelper.getByteArray(ionomer.mVolt).toUByteArray())
            data.addAll(DataHelper.getByteArray(ionomer.value).toUByteArray())
        }

        val sendData = mutableListOf<UByte>()
        sendData.addAll(arrayOf(offset.toUByte(), data.size.toUByte(), 0x01u)) // 0x01 - Channels mode
        sendData.addAll(data)

        commandManager.sendCommand(CommandType.SET_USER_DATA, sendData.toTypedArray())
    }

    /**
     * Payload is the encoded timeInterval, one record-count byte (low 8 bits only), two reserved
     * zero bytes, then six date bytes: year minus 2000, month, day, hour, minute, second.
     */
    fun sendStartArchiveCommand(timeInterval: Int, recordsCount: Int, recordStartDate: Date) {
        val data = mutableListOf<UByte>()
        data.addAll(timeInterval.toArray().toUByteArray())
        data.add(recordsCount.toUByte())
        data.addAll(arrayOf(0x00u, 0x00u)) // Reserved bytes

        val calendar = Calendar.getInstance()
        calendar.time = recordStartDate
        // Setting the zone after the time makes Calendar report the fields in GMT, so the device
        // gets the same date bytes whatever the phone's zone.
        calendar.timeZone = TimeZone.getTimeZone("GMT")

        // Calendar.MONTH counts from 0, so 1 is added to give the 1–12 range.
        try {
            val calendarData = listOf(
                (calendar.get(Calendar.YEAR) - 2000).toUByte(),
                (calendar.get(Calendar.MONTH) + 1).toUByte(),
                calendar.get(Calendar.DAY_OF_MONTH).toUByte(),
                calendar.get(Calendar.HOUR_OF_DAY).toUByte(),
                calendar.get(Calendar.MINUTE).toUByte(),
                calendar.get(Calendar.SECOND).toUByte()
            )
            data.addAll(calendarData)
        } catch (error: Throwable) {
            // If building the fields throws, a fixed six-byte sequence is appended instead, so the
            // payload keeps its length.
            val calendarData = listOf<UByte>(0x01u, 0x01u, 0x01u, 0x00u, 0x00u, 0x00u)
            data.addAll(calendarData)
        }

        commandManager.sendCommand(CommandType.ARCHIVE_CONTROL, data.toTypedArray())
    }
    //endregion

    //region Sensors

    fun set(accelerometerScale: AccelerometerScale) {
        // Stored locally and pushed to the device together with the conductometer scale. The next
        // data packet overwrites the field with whatever scale the device reports.
        this.accelerometerScale = accelerometerScale
        sendScales()
    }

    fun set(conductometerScale: ConductometerScale) {
        this.conductometerScale = conductometerScale
        sendScales()
    }

    // Sends the current accelerometer and conductometer scales
    fun sendScales() {
        // The scales travel as a two-byte READ_DATA payload, accelerometer first, each cut to its
        // low 8 bits.
        sendCommand(CommandType.READ_DATA, listOf(accelerometerScale.value.toUByte(), conductometerScale.value.toUByte()).toTypedArray())
    }

    /**
     * Both scales are parsed from the same packet before the loop, because calculateValue
     * (accelerometer, conductometer) and isValueInRange read them for this packet's values.
     */
    private fun processReadDataCommand(command: ReadDataCommand) {
        try {
            // labType decodes the raw bytes, starting at ReadDataCommand.offset, into a map from
            // sensor type to raw value.
            val sensorValues = labType.getSensorValues(command.array, ReadDataCommand.offset)
            accelerometerScale = labType.getAccelerometerScale(command.array, ReadDataCommand.offset)
            conductometerScale = labType.getConductometerScale(command.array, ReadDataCommand.offset)

            // Values for composite sensors
            var humidityCalculatedValue: Float? = null
            var humidityTemperatureCalculatedValue: Float? = null
            var ionomerCalculatedValue: Float? = null
            var ionomerExtraCalculatedValue: Float? = null

            for (entry in sensorValues) {
                // Save origin value
                val originValue = entry.value

                // Calculate and save value
                val value = calculateValue(entry.key, entry.value)
                // The range check uses the calibrated value and the conductometer scale just
                // parsed.
                val isValueInRange = entry.key.isValueInRange(value, conductometerScale)

                // Without Internal sensors (Extra Ionomer)
                if (!entry.key.isInternal) {
                    // If pH Ionomer -> Ionomer and IonomerExtra will be the same type
                    if (entry.key != SensorType.IONOMER || KeyStoreManager.ionomerType == IonomerType.P_H) {
                        // Each sensor causes its own emission, so collectors can see one packet's
                        // values arrive one at a time.
                        _sensorsData.value.sensors[entry.key] = SensorTempValue(value, originValue, isValueInRange)
                        coroutineScope.launch { _sensorsData.emit(SensorsData(_sensorsData.value.sensors)) }
                    }
                }

                // Save calculated values for composite sensors
                when (entry.key) {
                    // Dew point and the ionomer difference are computed from calibrated units.
                    SensorType.HUMIDITY -> humidityCalculatedValue = value
                    SensorType.HUMIDITY_TEMPERATURE -> humidityTemperatureCalculatedValue = value
                    SensorType.IONOMER -> ionomerCalculatedValue = value
                    SensorType.IONOMER_EXTRA -> ionomerExtraCalculatedValue = value
                    else -> {}
                }
            }

            // Calculate composite sensors based on calculated values
            if (humidityCalculatedValue != null && humidityTemperatureCalculatedValue != null) {
                val dewPointValue = calculateDewPointValue(humidityCalculatedValue, humidityTemperatureCalculatedValue)
                _sensorsData.value.sensors[SensorType.DEW_POINT] = SensorTempValue(dewPointValue, dewPointValue, true)
                coroutineScope.launch { _sensorsData.emit(SensorsData(_sensorsData.value.sensors)) }
            }

            if (ionomerCalculatedValue != null && ionomerExtraCalculatedValue != null) {
                // Not for pH Ionomer
                if (KeyStoreManager.ionomerType != IonomerType.P_H) {
                    // For example, ionomer 120 and extra 20 publish 100; the range check is
                    // skipped and the value is marked in range.
                    val ionomerValue = ionomerCalculatedValue - ionomerExtraCalculatedValue
                    _sensorsData.value.sensors[SensorType.IONOMER] = SensorTempValue(ionomerValue, ionomerValue, true)
                    coroutineScope.launch { _sensorsData.emit(SensorsData(_sensorsData.value.sensors)) }
                }
            }

        } catch (error: Throwable) {
            Log.d(tag, "Can't process read data command $command $error")
        }
    }

    /**
     * Builds a separate record map instead of touching sensorsData. The ionomer difference is not
     * computed here, so archived non-pH ionomer values stay as calculateValue returns them.
     */
    private fun processReadArchiveDataCommand(command: ReadArchiveDataCommand) {
        try {
            val sensorValues = labType.getSensorValues(command.array, ReadArchiveDataCommand.offset)
            accelerometerScale = labType.getAccelerometerScale(command.array, ReadArchiveDataCommand.offset)
            conductometerScale = labType.getConductometerScale(command.array, ReadArchiveDataCommand.offset)
            val dataItem: MutableMap<SensorType, SensorTempValue> = mutableMapOf()

            // Values for composite sensors
            var humidityCalculatedValue: Float? = null
            var humidityTemperatureCalculatedValue: Float? = null

            for (entry in sensorValues) {
                // Calculate and save value
                val value = calculateValue(entry.key, entry.value)

                // Reject Internal sensors (Extra Ionomer)
                if (!entry.key.isInternal) {
                    // The raw value is kept next to the calibrated one, as in the live path.
                    val isValueInRange = entry.key.isValueInRange(value, conductometerScale)
                    dataItem[entry.key] = SensorTempValue(value, entry.value, isValueInRange)
                }

                // Save calculated values for composite sensors
                when (entry.key) {
                    SensorType.HUMIDITY -> humidityCalculatedValue = value
                    SensorType.HUMIDITY_TEMPERATURE -> humidityTemperatureCalculatedValue = value
                    else -> {}
                }
            }

            // Calculate composite sensors based on calculated values
            if (humidityCalculatedValue != null && humidityTemperatureCalculatedValue != null) {
                val dewPointValue = calculateDewPointValue(humidityCalculatedValue, humidityTemperatureCalculatedValue)
                dataItem[SensorType.DEW_POINT] = SensorTempValue(dewPointValue, dewPointValue, true)
            }

            // ArchiveManager stores the record and then decides the next request. When none is
            // left, the whole collected archive is emitted.
            archiveManager.partReceived(dataItem, command.recordIndex, command.dataStartIndex)
            val nextPartArray = archiveManager.getNextPartArray()

            if (nextPartArray != null) {
                commandManager.sendCommand(CommandType.READ_ARCHIVE_DATA, nextPartArray)
            } else {
                // currentArchiveData is read when the coroutine runs, not at the moment of launch.
                coroutineScope.launch { _archiveReceived.emit(SingleEvent(archiveManager.currentArchiveData)) }
            }

        } catch (error: Throwable) {
            Log.d(tag, "Can't process read archive data command $command $error")
            // A decoding failure still moves the read on. If it happens on the last part,
            // archiveError is emitted instead of archiveReceived.
            tryToContinueReadArchive()
        }
    }

    /**
     * Later conversions use the new coefficients; if parsing throws, the previous coefficients
     * stay in effect.
     */
    private fun processGetUserDataCommand(command: GetUserDataCommand) {
        try {
            userCoeffs = command.getUserCoeffs(labType)
        } catch (error: Throwable) {
            Log.d(tag, "Can't process get user data command $command $error")
        }
    }

    /**
     * Shared by the invalid-packet callback and the archive catch block, so either kind of failure
     * skips to the next part.
     */
    private fun tryToContinueReadArchive() {
        val nextPartArray = archiveManager.getNextPartArray()
        if (nextPartArray != null) {
            commandManager.sendCommand(CommandType.READ_ARCHIVE_DATA, nextPartArray)
        } else {
            coroutineScope.launch { _archiveError.emit(SingleEvent(Unit)) }
        }
    }

    /**
     * Cancelling first means repeated starts never leave two timers sending GET_INFO; the interval
     * argument passed to launchPeriodicAsync is 60000.
     */
    private fun getInfoStartTimer() {
        getInfoStopTimer()
        getInfoTimerJob = coroutineScope.launchPeriodicAsync(60000) {
            commandManager.sendCommand(CommandType.GET_INFO)
        }
    }

    /**
     * With no running job this only sets the field to null again.
     */
    private fun getInfoStopTimer() {
        getInfoTimerJob?.cancel()
        getInfoTimerJob = null
    }
    //endregion

    //region Calculations
    fun calculateValue(
        sensorType: SensorType,
        originalValue: Float,
        coeffsKD: CoeffsKD = CoeffsKD.defaultKD,
        coeffsIonomer: List<CoeffsIonomer> = listOf()
    ): Float {
        // Public overload that takes coefficients as arguments instead of using userCoeffs. With
        // the default empty step list, NO3 and Cl ionomer values come out as NaN, because no
        // segment can be found.
        return when (sensorType) {
            SensorType.TEMPERATURE -> calculateTemperatureValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.PH -> calculatePhInPhValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.PHV -> calculatePhInVValue(originalValue, factoryCoeffs)
            SensorType.PRESSURE -> calculatePressureValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.VOLTMETER -> calculateVoltmeterValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.AMMETER -> calculateAmmeterValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.HUMIDITY -> calculateHumidityValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.TEMPERATURE_ENVIRONMENT -> calculateTemperatureEnvironmentValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.HUMIDITY_TEMPERATURE -> calculateHumidityTemperatureValue(originalValue)
            SensorType.TEMPERATURE_BODY -> calculateTemperatureBodyValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.LIGHT -> calculateLightValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.ACCELEROMETER_X -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.ACCELEROMETER_Y -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.ACCELEROMETER_Z -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.CONDUCTOMETER -> calculateConductometerValue(originalValue, conductometerScale, coeffsKD)
            // The ionomer mode is read from KeyStoreManager at each call, so changing it affects
            // the next conversion.
            SensorType.IONOMER -> when (KeyStoreManager.ionomerType) {
                IonomerType.P_H -> calculatePhInPhValue(originalValue, coeffsKD, factoryCoeffs)
                IonomerType.P_NO3 -> calculateIonomerNO3AndClValue(originalValue, coeffsIonomer, factoryCoeffs)
                IonomerType.P_CL -> calculateIonomerNO3AndClValue(originalValue, coeffsIonomer, factoryCoeffs)
            }
            SensorType.TESLAMETER -> calculateTeslameterValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.SOUND -> calculateSoundValue(originalValue, factoryCoeffs)
            SensorType.HUMIDITY_GROUND -> calculateHumidityGroundValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.CARBON_MONOXIDE -> calculateCarbonMonoxideValue(originalValue, coeffsKD, factoryCoeffs)
            SensorType.TONOMETER_TOP_PRESSURE -> calculateTonometerTopPressureValue(originalValue, factoryCoeffs)
            SensorType.TONOMETER_BOTTOM_PRESSURE -> calculateTonometerBottomPressureValue(originalValue, factoryCoeffs)
            SensorType.TONOMETER -> calculateTonometerMainPressureValue(originalValue, factoryCoeffs)

            // These types pass through unchanged. DEW_POINT has no single raw value, so it yields
            // NaN here and is computed separately from humidity and temperature.
            SensorType.TONOMETER_PULSE -> originalValue
            SensorType.TONOMETER_STATE -> originalValue
            SensorType.TONOMETER_ERROR_TYPE -> originalValue
            SensorType.DEW_POINT -> Float.NaN
            SensorType.PULSOMETER -> originalValue
            SensorType.BREATHING_RATE -> originalValue
            SensorType.IONOMER_EXTRA -> originalValue
        }
    }

    /**
     * With exactly two steps, the line through them is used for every input. For example, steps
     * (100 mV, 1.0) and (200 mV, 3.0) give k = 2/100 = 0.02 and delta = 1.0 − 0.02×100 = −1.0, and
     * value is not consulted.
     */
    private fun calculateIonomerNO3AndClCoeffs(value: Float, stepCoeffs: List<CoeffsIonomer>): CoeffsKD? {
        // If has P0 & Px values
        if (stepCoeffs.size == 2) {
            val c0 = stepCoeffs[0]
            val cX = stepCoeffs[1]

            val k = (cX.value - c0.value) / (cX.mVolt - c0.mVolt)
            val delta = c0.value - k * c0.mVolt

            return CoeffsKD(k, delta)
        }

        // If has P1 & P2 & P3 values
        val channelVoltage = (value * 1000 * factoryCoeffs.channel0K) + factoryCoeffs.channel0Delta

        // The first step only primes prevCoeffs; segments start from the second step.
        var prevCoeffs: CoeffsIonomer? = null
        stepCoeffs.forEach { coeffs ->
            if (prevCoeffs == null) {
                prevCoeffs = coeffs
            } else {
                prevCoeffs?.let { prev ->
                    if (prev.mVolt <= channelVoltage && channelVoltage <= coeffs.mVolt) {
                        val k = (coeffs.value - prev.value) / (coeffs.mVolt - prev.mVolt)
                        val delta = prev.value - (k * prev.mVolt)

                        // forEach is inline, so this return leaves calculateIonomerNO3AndClCoeffs
                        // directly.
                        return CoeffsKD(k, delta)
                    }
                }
                prevCoeffs = coeffs
            }
        }

        // Reached with zero or one step, or when the voltage lies outside every segment; the
        // caller then yields NaN.
        return null
    }

    /**
     * Chooses the KD from the userCoeffs variant. Variants without coefficients for a sensor
     * return the raw value unchanged.
     */
    private fun calculateValue(sensorType: SensorType, originalValue: Float): Float {
        // A local copy lets the `is` checks smart-cast, which Kotlin does not allow on a mutable
        // property. It also gives one consistent snapshot for the whole conversion.
        val userCoeffs = this.userCoeffs
        return when (sensorType) {
            SensorType.TEMPERATURE -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSICS -> calculateTemperatureValue(originalValue, userCoeffs.coeffs.temperatureKD, factoryCoeffs)
                    is UserCoeffs.CHEMISTRY -> calculateTemperatureValue(originalValue, userCoeffs.coeffs.temperatureKD, factoryCoeffs)
                    is UserCoeffs.ECOLOGY -> calculateTemperatureValue(originalValue, userCoeffs.coeffs.temperatureKD, factoryCoeffs)
                    is UserCoeffs.BIOLOGY -> calculateTemperatureValue(originalValue, userCoeffs.coeffs.temperatureKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.TONOMETER_PULSE -> originalValue
            SensorType.TEMPERATURE_BODY -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSIOLOGY -> calculateTemperatureBodyValue(originalValue, userCoeffs.coeffs.temperatureBodyKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.PULSOMETER -> originalValue
            SensorType.BREATHING_RATE -> originalValue
            SensorType.PH -> {
                when (userCoeffs) {
                    is UserCoeffs.CHEMISTRY -> calculatePhInPhValue(originalValue, userCoeffs.coeffs.phKD, factoryCoeffs)
                    is UserCoeffs.ECOLOGY -> calculatePhInPhValue(originalValue, userCoeffs.coeffs.phKD, factoryCoeffs)
                    is UserCoeffs.BIOLOGY -> calculatePhInPhValue(originalValue, userCoeffs.coeffs.phKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.PHV -> calculatePhInVValue(originalValue, factoryCoeffs)
            SensorType.PRESSURE -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSICS -> calculatePressureValue(originalValue, userCoeffs.coeffs.absolutePressureKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.VOLTMETER -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSICS -> calculateVoltmeterValue(originalValue, userCoeffs.coeffs.voltmeterKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.AMMETER -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSICS -> calculateAmmeterValue(originalValue, userCoeffs.coeffs.ammeterKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.HUMIDITY -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY -> calculateHumidityValue(originalValue, userCoeffs.coeffs.humidityKD, factoryCoeffs)
                    is UserCoeffs.BIOLOGY -> calculateHumidityValue(originalValue, userCoeffs.coeffs.humidityKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.TEMPERATURE_ENVIRONMENT -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY -> calculateTemperatureEnvironmentValue(originalValue, userCoeffs.coeffs.temperatureEnvironmentKD, factoryCoeffs)
                    is UserCoeffs.BIOLOGY -> calculateTemperatureEnvironmentValue(originalValue, userCoeffs.coeffs.temperatureEnvironmentKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.HUMIDITY_TEMPERATURE -> calculateHumidityTemperatureValue(originalValue)
            SensorType.LIGHT -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY -> calculateLightValue(originalValue, userCoeffs.coeffs.lightKD, factoryCoeffs)
                    is UserCoeffs.BIOLOGY -> calculateLightValue(originalValue, userCoeffs.coeffs.lightKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.ACCELEROMETER_X -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.ACCELEROMETER_Y -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.ACCELEROMETER_Z -> calculateAccelerometerValue(originalValue, accelerometerScale)
            SensorType.CONDUCTOMETER -> {
                when (userCoeffs) {
                    is UserCoeffs.CHEMISTRY -> {
                        // The KD is chosen by the current scale. K0 yields null, and
                        // calculateConductometerValue then returns the raw value without
                        // conductometerCoef or the table lookup.
                        calculateConductometerValue(originalValue, conductometerScale, when (conductometerScale) {
                            ConductometerScale.K0 -> null
                            ConductometerScale.K1 -> userCoeffs.coeffs.conductometerKD1
                            ConductometerScale.K10 -> userCoeffs.coeffs.conductometerKD2
                            ConductometerScale.K100 -> userCoeffs.coeffs.conductometerKD3
                        })
                    }
                    is UserCoeffs.ECOLOGY -> calculateConductometerValue(originalValue, conductometerScale, when (conductometerScale) {
                        ConductometerScale.K0 -> null
                        ConductometerScale.K1 -> userCoeffs.coeffs.conductometerKD1
                        ConductometerScale.K10 -> userCoeffs.coeffs.conductometerKD2
                        ConductometerScale.K100 -> userCoeffs.coeffs.conductometerKD3
                    })
                    else -> originalValue
                }
            }
            SensorType.IONOMER -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY -> when (KeyStoreManager.ionomerType) {
                        IonomerType.P_H -> calculatePhInPhValue(originalValue, userCoeffs.coeffs.phKD, factoryCoeffs)
                        IonomerType.P_NO3 -> calculateIonomerNO3AndClValue(originalValue, userCoeffs.coeffs.no3StepCoeffs, factoryCoeffs)
                        IonomerType.P_CL -> calculateIonomerNO3AndClValue(originalValue, userCoeffs.coeffs.clStepCoeffs, factoryCoeffs)
                    }
                    else -> originalValue
                }
            }
            SensorType.IONOMER_EXTRA -> originalValue
            SensorType.TESLAMETER -> {
                when (userCoeffs) {
                    is UserCoeffs.PHYSICS -> calculateTeslameterValue(originalValue, userCoeffs.coeffs.teslameterKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.SOUND -> calculateSoundValue(originalValue, factoryCoeffs)
            SensorType.HUMIDITY_GROUND -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY2 -> calculateHumidityGroundValue(originalValue, userCoeffs.coeffs.humidityGroundKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.CARBON_MONOXIDE -> {
                when (userCoeffs) {
                    is UserCoeffs.ECOLOGY2 -> calculateCarbonMonoxideValue(originalValue, userCoeffs.coeffs.carbonMonoxideKD, factoryCoeffs)
                    else -> originalValue
                }
            }
            SensorType.TONOMETER_STATE -> originalValue
            SensorType.TONOMETER_ERROR_TYPE -> originalValue
            SensorType.TONOMETER_TOP_PRESSURE -> calculateTonometerTopPressureValue(originalValue, factoryCoeffs)
            SensorType.TONOMETER_BOTTOM_PRESSURE -> calculateTonometerBottomPressureValue(originalValue, factoryCoeffs)
            SensorType.TONOMETER -> calculateTonometerMainPressureValue(originalValue, factoryCoeffs)
            SensorType.DEW_POINT -> Float.NaN
        }
    }

    //region Individual calculations
    private fun calculateTemperatureValue(value: Float, temperatureKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Piecewise linear in the raw value: below channel2PointT the first K and delta pair is
        // used, and at or above it the second; the user KD is applied to the result.
        val temperature = if (value < factoryCoeffs.channel2PointT) {
            // t1
            val temp = value * factoryCoeffs.channel2K1
            temp + factoryCoeffs.channel2Delta1
        } else {
            // t2
            val temp = value * factoryCoeffs.channel2K2
            temp + factoryCoeffs.channel2Delta2
        }
        return temperatureKD.getValue(temperature)
    }

    private fun calculatePhInPhValue(value: Float, phKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        val valueInVoltage = calculatePhInVValue(value, factoryCoeffs)
        // The user k and delta are applied to the channel voltage directly rather than through
        // getValue.
        return valueInVoltage * phKD.k + phKD.delta
    }

    private fun calculatePhInVValue(value: Float, factoryCoeffs: CalibrationCoeffs): Float {
        // Scales the raw value by 1000 before applying the channel-0 calibration; the ionomer
        // paths use the same formula.
        return value * 1000 * factoryCoeffs.channel0K + factoryCoeffs.channel0Delta
    }

    private fun calculatePressureValue(value: Float, pressureKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Only offsets are added after scaling by 0.1; the user KD's k is not used.
        return (value * 0.1f) + factoryCoeffs.absolutePressureDelta + pressureKD.delta
    }

    private fun calculateVoltmeterValue(value: Float, voltmeterKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        return voltmeterKD.getValue((value * factoryCoeffs.channel0K) + factoryCoeffs.channel0Delta)
    }

    private fun calculateAmmeterValue(value: Float, ammeterKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        return ammeterKD.getValue((value * factoryCoeffs.channel1K) + factoryCoeffs.channel1Delta)
    }

    private fun calculateHumidityValue(value: Float, humidityKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // As with pressure, humidity takes only the factory and user deltas after scaling by 0.01.
        return (value * 0.01f) + factoryCoeffs.humidityDelta + humidityKD.delta
    }

    private fun calculateHumidityTemperatureValue(value: Float): Float {
        // Temperature send in (°C * 100) format before
        return value * 0.01f
    }

    private fun calculateDewPointValue(humidity: Float, humidityTemperature: Float): Float {
        // Magnus-type approximation. For example, T = 20 and RH = 50 give aL ≈ 1.3403 − 0.6931 =
        // 0.6472 and a dew point of about 9.3. RH = 0 makes ln return −∞, and the result is NaN.
        val aL = humidityTemperature * 17.27f / (humidityTemperature + 237.7f) + ln((humidity / 100))

        // Dew Point - должно быть <= Температуры Среды
        return 237.7f * aL / (17.27f - aL)
    }

    private fun calculateTemperatureEnvironmentValue(value: Float, temperatureEnvironmentKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Температуру сенсора воздуха можно калибровать как только сенсор влажности (цифровой сенсор)
        val temperature = (value * 0.01f) + factoryCoeffs.temperatureEnvironmentDelta
        // Only the user delta is applied, matching the handling of the humidity sensor.
        return temperatureEnvironmentKD.delta + temperature
    }

    private fun calculateAccelerometerValue(value: Float, scale: AccelerometerScale): Float {
        // The raw reading is multiplied by the scale's coefficient.
        return value * scale.coefficient
    }

    private fun calculateConductometerValue(value: Float, scale: ConductometerScale, conductometerKD: CoeffsKD?): Float {
        return if (conductometerKD == null) {
            value
        } else {
            // The user k acts as a relative correction. For example, a table value of 200 with k =
            // 0.05 and delta = 0 gives 1.05 × 200 = 210.
            val conductometerValue = value * conductometerCoef
            (1 + conductometerKD.k) * ConductometerCoefType.getConductometerValue(conductometerValue) + conductometerKD.delta
        }
    }

    private fun calculateLightValue(value: Float, lightKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Purely additive: the raw value plus the factory and user offsets.
        return value + factoryCoeffs.lightDelta + lightKD.delta
    }

    private fun calculateTemperatureBodyValue(value: Float, temperatureBodyKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Unlike calculateTemperatureValue, body temperature always uses the first channel-2 pair
        // and has no breakpoint.
        val temperature = value * factoryCoeffs.channel2K1 + factoryCoeffs.channel2Delta1
        return temperatureBodyKD.getValue(temperature)
    }

    private fun calculateTeslameterValue(value: Float, teslameterKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Uses the first channel-3 pair before the user KD is applied.
        return teslameterKD.getValue((value * factoryCoeffs.channel3K1) + factoryCoeffs.channel3Delta1)
    }

    private fun calculateSoundValue(value: Float, factoryCoeffs: CalibrationCoeffs): Float {
        // No user coeffs, no null or error values
        return factoryCoeffs.channel2K1 * value
    }

    private fun calculateHumidityGroundValue(value: Float, humidityGroundKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Same channel-0 calibration as the voltmeter, without the ×1000 scaling.
        return humidityGroundKD.getValue((value * factoryCoeffs.channel0K) + factoryCoeffs.channel0Delta)
    }

    private fun calculateCarbonMonoxideValue(value: Float, carbonMonoxideKD: CoeffsKD, factoryCoeffs: CalibrationCoeffs): Float {
        // Uses the second channel-2 pair.
        return carbonMonoxideKD.getValue((value * factoryCoeffs.channel2K2) + factoryCoeffs.channel2Delta2)
    }

    private fun calculateTonometerTopPressureValue(value: Float, factoryCoeffs: CalibrationCoeffs): Float {
        // Negative products are clamped to 0; for example, a raw value that scales to −3 returns
        // 0. The three tonometer functions share this formula.
        return max(value * factoryCoeffs.channel0K, 0f)
    }

    private fun calculateTonometerBottomPressureValue(value: Float, factoryCoeffs: CalibrationCoeffs): Float {
        return max(value * factoryCoeffs.channel0K, 0f)
    }

    private fun calculateTonometerMainPressureValue(value: Float, factoryCoeffs: CalibrationCoeffs): Float {
        return max(value * factoryCoeffs.channel0K, 0f)
    }

    private fun calculateIonomerNO3AndClValue(value: Float, stepCoeffs: List<CoeffsIonomer>, factoryCoeffs: CalibrationCoeffs): Float {
        // A null segment makes the result NaN, which callers store like any other value.
        val coeffs = calculateIonomerNO3AndClCoeffs(value, stepCoeffs)
        coeffs?.let { kd ->
            val channelVoltage = (value * 1000 * factoryCoeffs.channel0K) + factoryCoeffs.channel0Delta
            return kd.getValue(channelVoltage)
        } ?: return Float.NaN
    }
    //endregion
    //endregion
}
