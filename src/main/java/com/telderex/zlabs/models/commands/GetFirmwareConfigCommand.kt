/*
 * Parses a firmware config reply into a serial number, a firmware version and a firmware date,
 * keeping the raw bytes. The serial number comes from bytes 4..7, the version from byte 52, and
 * the date from bytes 53..55. Equality and hashing cover the array content and all parsed fields.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

data class GetFirmwareConfigCommand(
    private val array: ByteArray,
    val serialNumber: Int,
    val firmwareVersion: Int,
    val firmwareVersionDate: Date
) : Command(CommandType.GET_FIRMWARE_CONFIG) {
    /**
     * Byte 52 is taken as a signed value in the range -128..127. An array shorter than 56 bytes
     * throws from the index access.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        array,
        DataHelper.getIntValue(array, 4..7),
        array[52].toInt(),
        firmwareDate(array)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetFirmwareConfigCommand

        if (!array.contentEquals(other.array)) return false
        if (serialNumber != other.serialNumber) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (firmwareVersionDate != other.firmwareVersionDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = array.contentHashCode()
        result = 31 * result + serialNumber
        result = 31 * result + firmwareVersion
        result = 31 * result + firmwareVersionDate.hashCode()
        return result
    }

    companion object {
        /**
         * The date bytes run day, month, year at indexes 53, 54 and 55, and the time is fixed at
         * midnight GMT. A year byte of 24 gives 2024, and the month byte is lowered by one for
         * Calendar's zero-based months.
         */
        private fun firmwareDate(array: ByteArray) : Date {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("GMT")
            calendar.set(array[55] + 2000, array[54] - 1, array[53].toInt(), 0, 0, 0)
            // set() leaves the milliseconds of getInstance(), the moment of parsing, in the date.
            calendar.set(Calendar.MILLISECOND, 0)

            return calendar.time
        }
    }
}
