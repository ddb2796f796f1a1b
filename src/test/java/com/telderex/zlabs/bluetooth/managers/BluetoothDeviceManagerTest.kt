/*
 * Feeds the shadowed LE scanner nine devices and checks which ones BluetoothDeviceManager keeps in
 * homeDevices, keyed by address. The first six are kept under their names, because each begins
 * with a lab prefix in some letter case. A name with the prefix further in, a plain name and a
 * device without a name are all left out.
 */
package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothDeviceManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun scanKeepsOnlyNamesStartingWithALabPrefixInAnyCase() {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val names = listOf("PHYS-31", "Chem 32", "eco-33", "ECO2-34", "bio35", "Phsl-36", "lab-chem-37", "Speaker", null)
        val addresses = names.mapIndexed { i, name ->
            val device = adapter.getRemoteDevice("00:11:22:33:04:%02X".format(i))
            name?.let { shadowOf(device).setName(it) }
            // Each device is registered as a scan result, so the scan started below reports all
            // nine.
            shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0))
            device.address
        }

        BluetoothDeviceManager.startScan(adapter.bluetoothLeScanner)
        BluetoothDeviceManager.stopScan(adapter.bluetoothLeScanner)

        // The names are sorted out at once; the kept devices are added on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        val found = { BluetoothDeviceManager.homeDevices.value.devices }
        // The kept entries carry the device name unchanged, letter case included.
        assertEquals(names.take(6), addresses.take(6).map { found()[it]?.name })
        addresses.drop(6).forEach { assertNull(it, found()[it]) }
    }
}
