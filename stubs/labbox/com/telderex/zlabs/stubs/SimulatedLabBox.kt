// Stand-in, not the app's code: a simulated school lab sensor box, the Bluetooth LE device the app
// talks to, for running the app under Robolectric. It answers the box's protocol from its own
// state through Robolectric's Bluetooth shadows.
package com.telderex.zlabs.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * A simulated lab box. switchOn puts it in the LE scanner's results and hooks the GATT connections
 * to its device. Each request written to FFE1 is answered from the fields below, after the write,
 * in notifications of at most 20 bytes posted on the main looper: tests move it on with
 * shadowOf(Looper.getMainLooper()).idle() or idleFor(...).
 *
 * labCode is the GET_HARDWARE / GET_INFO lab code: 1 physics, 2 chemistry, 3 ecology, 0x0D
 * ecology 2, 4 biology, 5 physiology.
 */
class SimulatedLabBox(
    val name: String,
    val labCode: Int,
    val address: String = "00:11:22:33:44:55",
) {
    // region State

    /** The 15 factory coefficients of GET_HARDWARE [40..99], neutral by default. */
    val factoryCoeffs = floatArrayOf(1f, 0f, 1f, 0f, 1f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f)

    /** User memory: SET_USER_DATA writes it at its offset, GET_USER_DATA reads it. k = 1 where the lab has one. */
    val userData = ByteArray(146).also { data -> neutralK[labCode]?.forEach { data.putFloat(it, 1f) } }

    /** The 64-byte measurement record READ_DATA returns and the archive copies; every flag set. */
    val record = ByteArray(64).also { it[0] = 0x0F }

    var serial = 1001
    var firmwareVersion = 1
    var firmwareDate: LocalDate = LocalDate.of(2024, 1, 15)

    /** Archive: state (ARCHIVE_*), interval ms and record count of the last start, and the records taken. */
    var archiveState = ARCHIVE_NONE
    var archiveInterval = 0
    var archiveCount = 0
    val archive = mutableListOf<ByteArray>()
    private var archiveStart = ByteArray(6)

    /**
     * The next this many READ_ARCHIVE_DATA replies lose their last chunk on the way, so the app
     * holds an incomplete package. (answersInvalid does not fail an archive read: the app takes
     * its short replies as records without values.)
     */
    var archiveRepliesCut = 0

    /**
     * Replies are cut 4 bytes after the command, short of the length they declare: the app waits
     * for the rest in vain and drops them as invalid.
     */
    var answersInvalid = false

    /** When false, requests are taken and logged but never answered. */
    var answering = true

    /** Every request frame received, whole. */
    val requests: List<ByteArray> get() = received
    private val received = mutableListOf<ByteArray>()

    // endregion

    // region Readings (offsets from the record start)

    /** Bit 0 humidity, bit 1 light, bit 2 temperature, bit 3 environment temperature. */
    var flags: Int
        get() = record[0].toInt() and 0xFF
        set(value) { record[0] = value.toByte() }

    /** 0..3; READ_DATA with scales sets it too. */
    var conductometerScale: Int
        get() = record[1].toInt()
        set(value) { record[1] = value.toByte() }

    var accelerometerScale: Int
        get() = record[34].toInt()
        set(value) { record[34] = value.toByte() }

    /** Analog channel 0..3. */
    fun setChannel(channel: Int, value: Float) = record.putFloat(12 + 4 * channel, value)

    fun setEnvironmentTemperature(celsius: Float) = record.putShort(8, Math.round(celsius * 100))

    fun setAccelerometer(x: Int, y: Int, z: Int) {
        record.putShort(28, x)
        record.putShort(30, y)
        record.putShort(32, z)
    }

    fun setLight(value: Float) = record.putFloat(36, value)

    fun setHumidity(percent: Float) = record.putShort(40, Math.round(percent * 100))

    fun setHumidityTemperature(celsius: Float) = record.putShort(42, Math.round(celsius * 100))

    /** The raw value, which the app scales by 0.1. */
    fun setPressure(value: Float) = record.putFloat(44, value)

    /** PHYSIOLOGY: pulse at 1, tonometer top and bottom pressure, state and error at 40..43. */
    fun setPhysiology(pulse: Int, topPressure: Int, bottomPressure: Int, state: Int, error: Int) {
        record[1] = pulse.toByte()
        record[40] = topPressure.toByte()
        record[41] = bottomPressure.toByte()
        record[42] = state.toByte()
        record[43] = error.toByte()
    }

    fun setUserFloat(offset: Int, value: Float) = userData.putFloat(offset, value)

    fun userFloat(offset: Int): Float = ByteBuffer.wrap(userData).order(ByteOrder.LITTLE_ENDIAN).getFloat(offset)

    // endregion

    // region Bluetooth

    lateinit var device: BluetoothDevice
        private set

    private var isOn = false
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var link: Link? = null
    private var pending: ByteArray? = null
    private val outgoing = ArrayDeque<ByteArray>()

    /**
     * Enables the adapter, names the device, hooks its GATT connections and adds the scan result:
     * a later startScan gets it at once, a running scan on the main looper.
     */
    fun switchOn(context: Context) {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
        isOn = true

        val result = ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { callback ->
            handler.post { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
    }

    /** Drops the connection and stops the archive; connecting then fails. Later scans still list it. */
    fun switchOff() {
        isOn = false
        handler.removeCallbacks(archiveTicker)
        disconnect()
    }

    /** The box drops the link: the app gets onConnectionStateChange(GATT_SUCCESS, STATE_DISCONNECTED). */
    fun disconnect() {
        link?.let { shadowOf(it.gatt).notifyDisconnection(address) }
        link = null
    }

    // Called inside connectGatt: offers FFE0/FFE1 for discovery and wraps the app's callback.
    private fun attach(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        if (!isOn) {
            handler.post {
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED)
            }
            return
        }

        val characteristic = BluetoothGattCharacteristic(
            CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        characteristic.addDescriptor(
            BluetoothGattDescriptor(
                CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
        )
        val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(characteristic)

        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(characteristic)
        shadow.setGattCallback(Link(gatt, characteristic, app))
        // A gatt closed before the link comes up gets no callback, as on a device.
        handler.post { if (!shadow.isClosed) shadow.notifyConnection(address) }
    }

    /**
     * Sits between the shadow GATT and the app's callback: passes every callback on, reads what
     * the app writes, and delivers the box's notifications.
     */
    private inner class Link(
        val gatt: BluetoothGatt,
        val characteristic: BluetoothGattCharacteristic,
        val app: BluetoothGattCallback,
    ) : BluetoothGattCallback() {
        // Set by a write of the 0x2902 descriptor; replies are only notified while it is on.
        @Volatile
        var notifying = false

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                pending = null
                outgoing.clear()
                link = this
            } else if (link === this) {
                link = null
            }
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            app.onServicesDiscovered(gatt, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCCD_UUID) {
                val value = descriptor.value
                notifying = value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
                    value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
            }
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Taken now, handled on the main looper once the app's write call has returned.
            val chunk = characteristic.value?.copyOf()
            if (chunk != null) handler.post { if (link === this) receive(chunk) }
            app.onCharacteristicWrite(gatt, characteristic, status)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, characteristic.value, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) =
            app.onReadRemoteRssi(gatt, rssi, status)

        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) =
            app.onReliableWriteCompleted(gatt, status)

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyUpdate(gatt, txPhy, rxPhy, status)

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyRead(gatt, txPhy, rxPhy, status)
    }

    // Reassembles a request by the length in its bytes 1..2, then answers it.
    private fun receive(chunk: ByteArray) {
        val frame = pending?.plus(chunk) ?: chunk.takeIf { it.size >= 3 && it[0] == HEADER } ?: return
        val length = frame.u16(1)
        if (frame.size < length) {
            pending = frame
            return
        }
        pending = null

        val request = frame.copyOf(length)
        received.add(request)
        if (answering) reply(request)?.let { send(cutArchiveReply(request, it)) }
    }

    // Queues the reply in 20-byte chunks, sent one message at a time after the ones queued before.
    private fun send(reply: ByteArray) {
        val idle = outgoing.isEmpty()
        reply.asList().chunked(20).forEach { outgoing.add(it.toByteArray()) }
        if (idle) handler.post { sendChunk() }
    }

    private fun sendChunk() {
        val link = link ?: return outgoing.clear()
        val chunk = outgoing.removeFirstOrNull() ?: return
        if (link.notifying && shadowOf(link.gatt).isConnected) {
            // The value goes apart, as from API 33: setting characteristic.value here, outside the
            // app's GATT lock, could overwrite a request another thread is writing at that moment.
            link.app.onCharacteristicChanged(link.gatt, link.characteristic, chunk)
        }
        if (outgoing.isNotEmpty()) handler.post { sendChunk() }
    }

    // endregion

    // region Protocol

    private fun reply(request: ByteArray): ByteArray? {
        val command = request.u8(3)
        val body = when (command) {
            GET_INFO -> ByteArray(7).also { it[6] = labCode.toByte() }
            READ_DATA -> {
                // The long form carries the accelerometer and conductometer scales.
                if (request.size >= 10) {
                    accelerometerScale = request[6].toInt()
                    conductometerScale = request[7].toInt()
                }
                request.copyOfRange(4, 6) + record.part(request.u8(4), request.u8(5))
            }
            ARCHIVE_CONTROL -> {
                if (request.size >= 19) startArchive(request)
                archiveStatus()
            }
            READ_ARCHIVE_DATA -> request.copyOfRange(4, 7) +
                (archive.getOrNull(request.u8(4)) ?: ByteArray(64)).part(request.u8(5), request.u8(6))
            GET_HARDWARE -> request.copyOfRange(4, 8) + hardware().part(request.u16(4), request.u16(6))
            SET_USER_DATA -> {
                val offset = request.u8(4)
                val payload = request.copyOfRange(7, minOf(7 + request.u8(5), request.size - 2))
                payload.copyInto(userData, offset, 0, minOf(payload.size, userData.size - offset))
                request.copyOfRange(4, 7)
            }
            GET_USER_DATA -> request.copyOfRange(4, 6) + userData.part(request.u8(4), request.u8(5))
            GET_FIRMWARE_CONFIG -> firmware()
            else -> return null
        }
        return frame(command, body).let { if (answersInvalid) it.copyOf(4 + minOf(body.size, 4)) else it }
    }

    // AA, length, command, body, CRC.
    private fun frame(command: Int, body: ByteArray): ByteArray {
        val size = 4 + body.size + 2
        val frame = byteArrayOf(HEADER, size.toByte(), (size shr 8).toByte(), command.toByte()) + body + ByteArray(2)
        val crc = crc16(frame, size - 2)
        frame[size - 2] = crc.toByte()
        frame[size - 1] = (crc shr 8).toByte()
        return frame
    }

    // GET_HARDWARE data: lab code at 0 (reply [8]), factory coefficients from 32 (reply [40]).
    private fun hardware() = ByteArray(100).also { data ->
        data[0] = labCode.toByte()
        factoryCoeffs.forEachIndexed { i, value -> data.putFloat(32 + 4 * i, value) }
    }

    // Reply [4..55]: serial, then version, day, month, year - 2000 at [52..55].
    private fun firmware() = ByteArray(52).also { data ->
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(0, serial)
        data[48] = firmwareVersion.toByte()
        data[49] = firmwareDate.dayOfMonth.toByte()
        data[50] = firmwareDate.monthValue.toByte()
        data[51] = (firmwareDate.year - 2000).toByte()
    }

    // Reply [4..16]: interval, count, state, last record index, start date (echoed).
    private fun archiveStatus() = ByteArray(13).also { data ->
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(0, archiveInterval)
        data[4] = archiveCount.toByte()
        data[5] = archiveState.toByte()
        data[6] = maxOf(archive.size - 1, 0).toByte()
        archiveStart.copyInto(data, 7)
    }

    private fun startArchive(request: ByteArray) {
        handler.removeCallbacks(archiveTicker)
        archiveInterval = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN).getInt(4)
        archiveCount = request.u8(8)
        archiveStart = request.copyOfRange(11, 17)
        archive.clear()
        archiveState = ARCHIVE_IS_SAVING
        archiveTick()
    }

    private val archiveTicker = Runnable { archiveTick() }

    private fun cutArchiveReply(request: ByteArray, reply: ByteArray): ByteArray {
        if (request.u8(3) != READ_ARCHIVE_DATA || archiveRepliesCut <= 0) return reply
        archiveRepliesCut--
        return reply.copyOf((reply.size - 1) / 20 * 20)
    }

    // A record now and every interval until the count; then SAVED, and once the last record's
    // interval is over SAVED_AND_LOADED. The app treats SAVED like IS_SAVING (still recording,
    // keeps polling) and only SAVED_AND_LOADED as done, and sends nothing that would end SAVED:
    // the box leaves it by itself.
    private fun archiveTick() {
        if (archive.size < archiveCount) archive.add(record.copyOf())
        if (archive.size < archiveCount || archiveState == ARCHIVE_IS_SAVING) {
            archiveState = if (archive.size < archiveCount) ARCHIVE_IS_SAVING else ARCHIVE_SAVED
            handler.postDelayed(archiveTicker, archiveInterval.toLong())
        } else {
            archiveState = ARCHIVE_SAVED_AND_LOADED
        }
    }

    // endregion

    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val CHARACTERISTIC_UUID: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        const val GET_INFO = 0x01
        const val READ_DATA = 0x11
        const val ARCHIVE_CONTROL = 0x20
        const val READ_ARCHIVE_DATA = 0x22
        const val GET_HARDWARE = 0x32
        const val SET_USER_DATA = 0x40
        const val GET_USER_DATA = 0x41
        const val GET_FIRMWARE_CONFIG = 0x83

        const val ARCHIVE_NONE = 0
        const val ARCHIVE_IS_SAVING = 1
        const val ARCHIVE_SAVED = 2
        const val ARCHIVE_SAVED_AND_LOADED = 3

        private const val HEADER = 0xAA.toByte()

        // User-data offsets of each lab's calibration k (UserCoeffs*), neutral at 1.
        private val neutralK = mapOf(
            1 to listOf(0, 12, 24, 36), 2 to listOf(0, 12), 3 to listOf(0, 44),
            0x0D to listOf(0, 8), 4 to listOf(0, 12), 5 to listOf(0),
        )

        /** CRC-16/MODBUS of the first length bytes, bit by bit: init 0xFFFF, reflected polynomial 0xA001. */
        fun crc16(bytes: ByteArray, length: Int = bytes.size): Int {
            var crc = 0xFFFF
            for (i in 0 until length) {
                crc = crc xor (bytes[i].toInt() and 0xFF)
                repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
            }
            return crc
        }
    }
}

private fun ByteArray.u8(index: Int) = this[index].toInt() and 0xFF

private fun ByteArray.u16(index: Int) = u8(index) or (u8(index + 1) shl 8)

// count bytes from offset, zeros past the end.
private fun ByteArray.part(offset: Int, count: Int) = ByteArray(count) { getOrElse(offset + it) { 0 } }

private fun ByteArray.putFloat(index: Int, value: Float) {
    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).putFloat(index, value)
}

private fun ByteArray.putShort(index: Int, value: Int) {
    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).putShort(index, value.toShort())
}
