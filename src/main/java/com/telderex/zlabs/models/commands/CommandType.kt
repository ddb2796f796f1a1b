/*
 * Defines the command codes and builds outgoing packets. A packet is header 0xAA, two length
 * bytes, the code, any fixed extra bytes for that type, optional content, and then a CRC16. The
 * static from() identifies an incoming packet by its header and byte 3, and getLength reads bytes
 * 1 and 2 of a received packet.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.extensions.toArray
import com.telderex.zlabs.helpers.CRCHelper
import com.telderex.zlabs.helpers.DataHelper

enum class CommandType(val value: UByte) {
    GET_INFO(0x01u),
    READ_DATA(0x11u),
    ARCHIVE_CONTROL(0x20u),
    READ_ARCHIVE_DATA(0x22u),
    GET_HARDWARE(0x32u),
    SET_USER_DATA(0x40u),
    GET_USER_DATA(0x41u),
    GET_FIRMWARE_CONFIG(0x83u);

    private val header: UByte get() = 0xAAu

    /**
     * getAddress returns the body with its length already patched in. The CRC is computed over
     * that finished body and then appended, so the length must be in place before the checksum is
     * taken.
     */
    fun getFull(contentArray: Array<UByte>?): ByteArray {
        val full = getAddress(contentArray)
        val crc = CRCHelper.getCRC16(full)
        return (full + crc)
            .map { it.toByte() }
            .toByteArray()
    }

    /**
     * Returns 0 for any array shorter than 4 bytes. Otherwise bytes 1 and 2 are decoded by
     * DataHelper, which sets the byte order.
     */
    fun getLength(array: ByteArray): Short {
        if (array.size < 4) return 0
        val lengthArray = byteArrayOf(array[1], array[2])
        return DataHelper.getShortValue(lengthArray)
    }

    /**
     * Starts with zero placeholders in the length slots. It appends fixed extra bytes for
     * READ_DATA, GET_HARDWARE and GET_USER_DATA, then the content, and finally overwrites the
     * placeholders.
     */
    private fun getAddress(array: Array<UByte>?): Array<UByte> {
        val address = arrayOf(header, 0x0u, 0x0u, value)
            .toMutableList()

        when (this) {
            READ_DATA -> address.addAll(listOf(0x0u, 0x40u))
            GET_HARDWARE -> address.addAll(listOf(0x0u, 0x0u, 0x64u, 0x0u))
            GET_USER_DATA -> address.addAll(listOf(0x0u, 0x92u))
            else -> {}
        }

        if (array != null) address.addAll(array)

        // Bytes 1 and 2 hold the total packet length, CRC included
        val length = CRCHelper.length + address.size
        val lengthArray = length.toShort().toArray()
        address[1] = lengthArray[0].toUByte()
        address[2] = lengthArray[1].toUByte()

        return address.toTypedArray()
    }

    companion object {
        fun from(array: ByteArray): CommandType? {
            // Converts signed bytes to UByte so that codes such as 0x83, which arrive as negative
            // bytes, still match the enum values.
            return from(array.map { it.toUByte() }.toTypedArray())
        }

        /**
         * Returns null for an array under 4 bytes, a wrong header or an unknown code. Every enum
         * value is distinct, so the reversed search finds at most one match.
         */
        private fun from(array: Array<UByte>): CommandType? {
            if (array.size < 4) return null
            val header = array[0]
            val type = array[3]

            if (header != 0xAAu.toUByte()) return null
            for (commandType in values().reversed()) {
                if (commandType.value == type) {
                    return commandType
                }
            }

            return null
        }
    }
}
