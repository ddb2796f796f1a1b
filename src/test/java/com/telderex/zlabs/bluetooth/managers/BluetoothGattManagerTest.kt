package com.telderex.zlabs.bluetooth.managers

import android.os.Looper
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.stubs.SimulatedLabBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothGattManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    // The handshake as MenuFragment starts it: GET_HARDWARE names the lab, GET_USER_DATA must parse.
    @Test
    fun handshakeTakesTheLabFromGetHardwareAndFailsOnUnreadableUserData() {
        val ecology2 = SimulatedLabBox("eco2-hs-1", 0x0D, "00:11:22:33:03:31")
        assertEquals(LabType.ECOLOGY2, handshake(ecology2)?.labType)

        val chemistry = SimulatedLabBox("chem-hs-2", 2, "00:11:22:33:03:32")
        val sensorData = handshake(chemistry) {
            // The GET_HARDWARE reply is out; the GET_USER_DATA reply comes cut short.
            if (chemistry.requests.size == 1) chemistry.answersInvalid = true
        }
        assertNull(sensorData)
        assertEquals(listOf(SimulatedLabBox.GET_HARDWARE, SimulatedLabBox.GET_USER_DATA), chemistry.requests.map { it[3].toInt() and 0xFF })
    }

    /**
     * Connects [box] and runs the handshake task by task, then disconnects. Returns the sensor
     * data manager, which only a supported box gets. (The outcome is read from the manager, not
     * from its callbacks: Home screens left by earlier tests open menus that take those over.)
     */
    private fun handshake(box: SimulatedLabBox, onTask: () -> Unit = {}): BluetoothSensorDataManager? {
        val looper = shadowOf(Looper.getMainLooper())
        val run = { repeat(500) { if (!looper.isIdle) { onTask(); looper.runOneTask() } } }
        box.switchOn(app)
        BluetoothDeviceManager.connect(box.device, app)
        run()
        val manager = BluetoothDeviceManager.getBluetoothGattManager(box.address)
        run()
        val result = manager.bluetoothSensorDataManager
        BluetoothDeviceManager.disconnect(box.device)
        assertNull(BluetoothDeviceManager.getBluetoothGatt(box.address))
        return result
    }
}
