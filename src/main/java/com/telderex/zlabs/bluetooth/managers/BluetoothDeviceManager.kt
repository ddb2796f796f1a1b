/*
 * Tracks Bluetooth LE devices found by scanning and manages connections to them. Scan results
 * whose names match a lab prefix are added, on the main thread, to a raw device map and to the
 * homeDevices flow. tryToConnect reads deviceConnectState to decide whether to drop a pending or
 * active connection to another address before connect asks BluetoothConnectionManager for a new
 * one. The event listener registered in init then updates the gatt map, the state and
 * lastConnectedDevice, and notifies the weakly held listeners. A single BluetoothGattManager is
 * kept and replaced when a different address is requested.
 */
package com.telderex.zlabs.bluetooth.managers

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.util.Log
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionEventListener
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager
import com.telderex.zlabs.models.BluetoothData
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.ui.home.models.HomeDevice
import com.telderex.zlabs.ui.home.models.HomeDeviceData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object BluetoothDeviceManager {
    private const val TAG = "BluetoothDeviceManager"

    /**
     * SupervisorJob keeps one failed addDevice coroutine from cancelling the others. They run one
     * at a time on the main thread, where the device maps are read.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Holds every accepted scan result keyed by address; the map is changed in place and never
     * re-emitted, so callers only look devices up in it.
     */
    private val bluetoothData = MutableStateFlow(BluetoothData(mutableMapOf()))

    /**
     * Filled only in onConnected and cleared on both disconnect paths, so no gatt exists here for
     * a connection that is still pending.
     */
    private val deviceGattMap = ConcurrentHashMap<String, BluetoothGatt>()

    val homeDevices: StateFlow<HomeDeviceData> get() = _homeDevices
    /**
     * The same map instance is changed in place, then wrapped in a new HomeDeviceData on each
     * emit.
     */
    private val _homeDevices = MutableStateFlow(HomeDeviceData(mutableMapOf()))

    private var bluetoothGattManager: BluetoothGattManager? = null

    /**
     * Set in onConnected and cleared by disconnect(gatt) and onDisconnected.
     */
    var lastConnectedDevice: BluetoothGatt? = null
        private set

    /**
     * Held weakly; entries whose listener was collected are pruned only in registerListener.
     */
    private var listeners: MutableSet<WeakReference<BluetoothDeviceListener>> = mutableSetOf()

    /**
     * connect moves it to IsConnecting, onConnected to Connected, and both disconnect paths back
     * to NONE.
     */
    var deviceConnectState: DeviceConnectState = DeviceConnectState.NONE
        private set

    @SuppressLint("MissingPermission")
    fun startScan(bleScanner: BluetoothLeScanner?) {
        // A null filter list passes every advertisement to scanCallback, and a null scanner makes
        // this a no-op.
        bleScanner?.startScan(null, scanSettings, scanCallback)
    }

    @SuppressLint("MissingPermission")
    fun stopScan(bleScanner: BluetoothLeScanner?) {
        // The scan is matched by the same scanCallback instance that startScan passed.
        bleScanner?.stopScan(scanCallback)
    }

    fun addDevice(device: BluetoothDevice) {
        // Launching on Main makes the map writes from scan callbacks run one after another.
        coroutineScope.launch {
            bluetoothData.value.devices[device.address] = device

            // Only the first sighting of an address emits. Later results for that address only
            // replace the device in bluetoothData.
            if (!_homeDevices.value.devices.containsKey(device.address)) {
                _homeDevices.value.devices[device.address] = HomeDevice(
                    device.name,
                    device.address,
                    false
                )
                _homeDevices.emit(HomeDeviceData(_homeDevices.value.devices))
            }
        }
    }

    fun getBluetoothDevice(bluetoothAddress: String?): BluetoothDevice? {
        return bluetoothData.value.devices[bluetoothAddress]
    }

    fun getBluetoothGatt(address: String?): BluetoothGatt? {
        return deviceGattMap[address]
    }

    /**
     * For example, if the held manager serves A and B is asked for, A's listeners are unregistered
     * and a manager for B is built. Asking for B again returns that same instance.
     */
    fun getBluetoothGattManager(address: String): BluetoothGattManager {
        if (
            bluetoothGattManager?.deviceAddress != address
        ) {
            bluetoothGattManager?.unregisterListeners()

            bluetoothGattManager = BluetoothGattManager(address)
        }

        // The branch above always assigns when the field is null, because null?.deviceAddress
        // never equals a String.
        return bluetoothGattManager!!
    }

    /**
     * Traced cases: Connected(A) and device B disconnects A and connects B. Connected(A) and
     * device A only repeats onDeviceConnected. IsConnecting(A) and device A does nothing. NONE
     * connects.
     */
    fun tryToConnect(device: BluetoothDevice, activity: Context) {
        val needTryToConnect: Boolean

        when (deviceConnectState) {
            is DeviceConnectState.IsConnecting -> {
                needTryToConnect = device.address != (deviceConnectState as DeviceConnectState.IsConnecting).address
                val previousDevice = bluetoothData.value.devices[(deviceConnectState as DeviceConnectState.IsConnecting).address]

                // Before onConnected fires, no gatt is stored for the pending address in
                // deviceGattMap, so the pending connection is cancelled where it is held.
                if (device.address != (deviceConnectState as DeviceConnectState.IsConnecting).address && previousDevice != null) {
                    BluetoothConnectionManager.disconnect(previousDevice)
                    // Listeners learn that the old address stopped loading. The state stays
                    // IsConnecting until connect below overwrites it. If the old device is
                    // unknown, nothing is cancelled, but the new connect still runs.
                    listeners.forEach {
                        it.get()?.onDeviceLoadingStateChanged?.invoke(previousDevice.address, false)
                    }
                }
            }

            is DeviceConnectState.Connected -> {
                needTryToConnect = device.address != (deviceConnectState as DeviceConnectState.Connected).address
                val previousDevice = bluetoothData.value.devices[(deviceConnectState as DeviceConnectState.Connected).address]

                if (device.address != (deviceConnectState as DeviceConnectState.Connected).address) {
                    // disconnect(it) works only through deviceGattMap, resetting the state and
                    // dropping the gatt manager before the new connect.
                    previousDevice?.let { disconnect(it) }
                } else {
                    listeners.forEach {
                        it.get()?.onDeviceConnected?.invoke(device)
                    }
                }
            }

            DeviceConnectState.NONE -> {
                needTryToConnect = true
            }

            is DeviceConnectState.Disconnected -> {
                needTryToConnect = true
            }
        }

        if (needTryToConnect) {
            connect(device, activity)
        }
    }

    fun connect(device: BluetoothDevice, context: Context) {
        Log.d(TAG, "Try to connect to ${device.address}")
        // The state is set before the connect request, and listeners are told loading started
        // after it.
        deviceConnectState = DeviceConnectState.IsConnecting(device.address)
        BluetoothConnectionManager.connect(device, context)

        listeners.forEach {
            it.get()?.onDeviceLoadingStateChanged?.invoke(device.address, true)
        }
    }

    fun disconnect(device: BluetoothDevice) {
        // This is a no-op when no gatt is stored, as before onConnected.
        deviceGattMap[device.address]?.let { gatt ->
            disconnect(gatt)
        }
    }

    fun disconnect(gatt: BluetoothGatt) {
        Log.d(TAG, "Try to disconnect from ${gatt.device.address}")
        // Local state is cleared before listeners are notified, so they already see NONE and no
        // gatt for this address.
        lastConnectedDevice = null
        deviceConnectState = DeviceConnectState.NONE
        BluetoothConnectionManager.disconnect(gatt.device)
        deviceGattMap.remove(gatt.device.address)

        // The gatt manager is dropped whichever address it served.
        bluetoothGattManager?.unregisterListeners()
        bluetoothGattManager = null

        listeners.forEach {
            it.get()?.onDeviceDisconnected?.invoke(gatt.device)
        }

        listeners.forEach {
            it.get()?.onDeviceLoadingStateChanged?.invoke(gatt.device.address, false)
        }
    }

    fun registerListener(listener: BluetoothDeviceListener) {
        // Compares the referents, so the same listener is never stored twice.
        if (listeners.map { it.get() }.contains(listener)) return

        listeners.add(WeakReference(listener))

        // After adding, entries whose listener was collected are dropped by building a new set.
        listeners = listeners.filter { it.get() != null }.toMutableSet()
    }

    fun unregisterListener(listener: BluetoothDeviceListener) {
        // registerListener prevents duplicates, so at most one entry can match.
        listeners.lastOrNull { it.get() == listener }?.let {
            listeners.remove(it)
        }
    }

    private val scanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()

    private val scanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val name = result.device.name
            // Devices without a name or address are ignored, since the name is needed for prefix
            // matching and the address is the map key.
            if (
                name == null ||
                result.device.address == null
            ) return

            // Only devices whose name starts with a known lab prefix are kept
            if (LabType.values().any { name.lowercase().startsWith(it.prefix?.lowercase() ?: return@any false) }) {
                addDevice(result.device)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // A failure is only logged, and the scan is not restarted.
            Log.d(TAG, "onScanFailed: code $errorCode")
        }
    }

    /**
     * Created lazily, and first accessed from init.
     */
    private val bluetoothConnectionEventListener by lazy {
        BluetoothConnectionEventListener().also {
            it.onConnected = onConnected@{ gatt ->
                if (deviceConnectState == DeviceConnectState.Connected(gatt.device.address)) {
                    return@onConnected
                }

                Log.d(TAG, "Connect device ${gatt.device.address}")
                lastConnectedDevice = gatt
                deviceGattMap[gatt.device.address] = gatt
                deviceConnectState = DeviceConnectState.Connected(gatt.device.address)

                listeners.forEach {
                    it.get()?.onDeviceConnected?.invoke(gatt.device)
                }

                listeners.forEach {
                    it.get()?.onDeviceLoadingStateChanged?.invoke(gatt.device.address, false)
                }
            }

            // Unlike disconnect(gatt), this path leaves bluetoothGattManager in place.
            it.onDisconnected = { device ->
                Log.d(TAG, "Disconnect device ${device.address}")
                lastConnectedDevice = null
                deviceGattMap.remove(device.address)
                deviceConnectState = DeviceConnectState.NONE

                listeners.forEach {
                    it.get()?.onDeviceDisconnected?.invoke(device)
                }

                listeners.forEach {
                    it.get()?.onDeviceLoadingStateChanged?.invoke(device.address, false)
                }
            }

            // Listeners hear the error first. Then disconnect(gatt) resets the state and reports
            // disconnected and loading false.
            it.onConnectionError = { gatt ->
                Log.d(TAG, "Connection error device ${gatt.device.address}")
                listeners.forEach {
                    it.get()?.onDeviceConnectionError?.invoke(gatt.device)
                }

                disconnect(gatt)
            }
        }
    }

    init {
        // Runs once, on the first access to this object, so events reach this manager before any
        // connect.
        BluetoothConnectionManager.registerEventListener(bluetoothConnectionEventListener)
    }

    /**
     * The address-carrying states are data classes, so the equality check in onConnected compares
     * addresses.
     */
    sealed class DeviceConnectState {
        object NONE: DeviceConnectState()

        data class IsConnecting(val address: String): DeviceConnectState()
        data class Connected(val address: String): DeviceConnectState()

        data class Disconnected(val address: String): DeviceConnectState()
    }
}
