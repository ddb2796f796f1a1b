/*
 * Drives BluetoothCommandManager by sending notifications straight into a shadowed GATT callback,
 * and checks how chunks are joined into commands through the manager's received and invalid
 * listeners. The test connects through BluetoothConnectionManager first, so that the shadow hands
 * back the GATT object. It then feeds whole, too long and cut-short packages. It ends by stopping
 * the manager's observation, unregistering the manager and disconnecting.
 */
package com.telderex.zlabs.bluetooth.managers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import com.telderex.zlabs.bluetooth.connection.BluetoothConnectionManager
import com.telderex.zlabs.models.commands.Command
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.GetFirmwareConfigCommand
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Replies come as notifications of at most 20 bytes: joined by the length in their first chunk. */
@RunWith(RobolectricTestRunner::class)
class BluetoothCommandManagerTest {

    @Test
    fun chunksJoinUpToTheLengthAndTooLongOrStalledPackagesAreInvalid() {
        val app = RuntimeEnvironment.getApplication()
        val device = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            .getRemoteDevice("00:11:22:33:03:21")
        var gatt: BluetoothGatt? = null
        // The interceptor captures the GATT object that connect creates, so notify can call its
        // callback directly. gatt stays null until connect has run.
        shadowOf(device).setGattConnectionInterceptor { gatt = it }
        BluetoothConnectionManager.connect(device, app)
        val characteristic = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // The characteristic is added to a service because the test later uses
        // characteristic.service to attach a second characteristic.
        BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic)
        val manager = BluetoothCommandManager(device.address, characteristic)
        val received = CopyOnWriteArrayList<Command>()
        val invalid = CopyOnWriteArrayList<Pair<CommandType?, CommandError?>>()
        manager.setCommandReceived { received += it }
        // Only the CommandError inside a CommandException is recorded. Any other throwable is
        // stored as a null error, so the later list comparison would fail on it.
        manager.setCommandInvalid { type, error -> invalid += type to (error as? CommandException)?.error }
        fun notify(chunk: ByteArray, from: BluetoothGattCharacteristic = characteristic) =
            shadowOf(gatt!!).gattCallback.onCharacteristicChanged(gatt!!, from, chunk)

        // GET_FIRMWARE_CONFIG, 58 bytes: serial 4321 at [4..7], version 3 at [52], 15.01.2024.
        val firmware = ByteArray(58).also {
            // Header bytes: the lead byte, the declared total length 58 at [1] with [2] zero, and
            // the command byte at [3]. The serial at [4..7] is written little-endian.
            byteArrayOf(0xAA.toByte(), 58, 0, 0x83.toByte()).copyInto(it)
            ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 4321)
            byteArrayOf(3, 15, 1, 24).copyInto(it, 52)
        }
        // A notification of another characteristic between the chunks is not taken in.
        val other = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        characteristic.service.addCharacteristic(other)
        // 58 bytes in chunks of 20 arrive as 20, 20 and 18. A 2-byte notification from other
        // follows each chunk, and the single parsed command shows those bytes were ignored rather
        // than appended.
        firmware.asList().chunked(20).forEach { notify(it.toByteArray()); notify(byteArrayOf(1, 2), other) }
        val command = received.single() as GetFirmwareConfigCommand
        assertEquals(4321 to 3, command.serialNumber to command.firmwareVersion)
        assertEquals(Date(1705276800000), command.firmwareVersionDate) // 2024-01-15 00:00 GMT

        // GET_HARDWARE declares 10 bytes and 12 come: held, then reported once no more arrive.
        notify(byteArrayOf(0xAA.toByte(), 10, 0, 0x32, 0, 0, 100, 0))
        notify(byteArrayOf(1, 2, 3, 4))
        // The extra 4 bytes make 12 against the declared 10. The error arrives from the background
        // check rather than at once, so the test polls for it.
        waitUntil { invalid.isNotEmpty() }
        // A package cut short is reported the same way.
        notify(firmware.copyOf(20))
        // Now 20 of 58 firmware bytes have come and nothing follows. The second report names
        // GET_FIRMWARE_CONFIG, and received still holds only the first command.
        waitUntil { invalid.size == 2 }
        assertEquals(
            listOf(CommandType.GET_HARDWARE to CommandError.INVALID_LENGTH, CommandType.GET_FIRMWARE_CONFIG to CommandError.INVALID_LENGTH),
            invalid
        )
        assertEquals(1, received.size)

        // With the timer stopped, a stalled package is dropped when the next reply begins, and
        // that reply is taken.
        manager.stopObservingCommands()
        notify(firmware.copyOf(20))
        // 300 ms is past the 250 ms that a reply's chunks may take. With the timer stopped,
        // nothing reports the stalled package until the next header arrives.
        Thread.sleep(300)
        firmware.asList().chunked(20).forEach { notify(it.toByteArray()) }
        // The stale package is reported when the new reply begins, so no wait is needed. The
        // complete reply that follows parses equal to the first command.
        assertEquals(CommandType.GET_FIRMWARE_CONFIG to CommandError.INVALID_LENGTH, invalid.last())
        assertEquals(command, received.last())
        assertEquals(2, received.size)

        // BluetoothConnectionManager is called as an object, so the connection is closed here to
        // keep it out of later tests.
        manager.unregisterDataListener()
        BluetoothConnectionManager.disconnect(device)
    }

    // The stale-package check runs every second on a background thread.
    private fun waitUntil(done: () -> Boolean) {
        // 150 rounds of 20 ms give about 3 s, which spans several runs of the once-a-second check.
        repeat(150) { if (done()) return else Thread.sleep(20) }
        assertTrue(done())
    }
}
