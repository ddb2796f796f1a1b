/*
 * Builds request frames with CommandType.getFull and compares them as hex with known frames. A
 * frame is AA, a 16-bit length of the whole frame low byte first (06 00 for six bytes), the
 * command byte, any content, then the CRC low byte first. Archive replies are parsed to show that
 * bytes of 128 or more read as unsigned. CRCHelper's table-driven CRC is also checked against a
 * bitwise computation for every single byte.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.extensions.toHexString
import com.telderex.zlabs.helpers.CRCHelper
import org.junit.Assert.assertEquals
import org.junit.Test

/** The box's request frames, their length and their CRC-16/MODBUS, low byte first. */
class CommandFramesTest {

    /**
     * Empty content is passed as null, not as an empty array; READ_DATA then still sends 00 40,
     * and given content follows it.
     */
    private fun frame(type: CommandType, vararg content: Int) =
        type.getFull(content.map { it.toUByte() }.toTypedArray().takeIf { content.isNotEmpty() }).toHexString()

    @Test
    fun requestFramesCarryTheirLengthAndCrc() {
        assertEquals("AA 06 00 01 00 3D", frame(CommandType.GET_INFO))
        assertEquals("AA 08 00 11 00 40 A8 25", frame(CommandType.READ_DATA))
        assertEquals("AA 0A 00 11 00 40 02 01 5D 7B", frame(CommandType.READ_DATA, 2, 1))
        assertEquals("AA 06 00 20 C0 25", frame(CommandType.ARCHIVE_CONTROL))
        assertEquals(
            "AA 13 00 20 E8 03 00 00 0A 00 00 18 05 1F 0C 1E 2D 98 12",
            frame(CommandType.ARCHIVE_CONTROL, 0xE8, 3, 0, 0, 10, 0, 0, 24, 5, 31, 12, 30, 45)
        )
        assertEquals("AA 09 00 22 03 00 40 EA 1B", frame(CommandType.READ_ARCHIVE_DATA, 3, 0, 0x40))
        assertEquals("AA 0A 00 32 00 00 64 00 73 08", frame(CommandType.GET_HARDWARE))
        assertEquals("AA 0D 00 40 0C 04 01 00 00 80 3F 61 60", frame(CommandType.SET_USER_DATA, 12, 4, 1, 0, 0, 0x80, 0x3F))
        assertEquals("AA 08 00 41 00 92 28 69", frame(CommandType.GET_USER_DATA))
        assertEquals("AA 06 00 83 80 5C", frame(CommandType.GET_FIRMWARE_CONFIG))
    }

    @Test
    fun archiveRepliesReadTheirIndexAndCountBytesUnsigned() {
        // Bytes 4 to 6 must read 200, 128 and 64; read signed they would be −56, −128 and 64.
        val read = ReadArchiveDataCommand(byteArrayOf(0xAA.toByte(), 73, 0, 0x22, 200.toByte(), 0x80.toByte(), 0x40))
        assertEquals(listOf(200, 128, 64), listOf(read.recordIndex, read.dataStartIndex, read.dataCount))
        // Count is byte 8 and last index byte 10, so 200 and 199 again test unsigned reading.
        val control = ArchiveControlCommand(byteArrayOf(0xAA.toByte(), 19, 0, 0x20, 0, 0, 0, 0, 200.toByte(), 2, 199.toByte(), 24, 5, 31, 12, 30, 45))
        assertEquals(200 to 199, control.recordsCount to control.lastRecordIndex)
    }

    // One byte b reaches table index 0xFF xor b, so the 256 bytes read every entry of both tables.
    @Test
    fun crcTablesMatchTheBitwiseCrcAtEveryIndex() {
        for (b in 0..255) {
            var crc = 0xFFFF xor b
            // Reflected CRC-16/MODBUS, one bit per step with polynomial 0xA001, giving the
            // reference that the table result must equal, low byte first.
            repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
            val table = CRCHelper.getCRC16(arrayOf(b.toUByte()))
            assertEquals("byte $b", listOf(crc and 0xFF, crc ushr 8), table.map { it.toInt() })
        }
    }
}
