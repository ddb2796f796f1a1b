/*
 * Turns an archive control reply packet into typed fields: the sampling interval, record count,
 * archive state, last record index and the start date of the last record. The raw bytes are kept
 * beside the parsed values, and equality and hashing cover both. For Parcelable transport,
 * writeToParcel writes the fields in one fixed order and CREATOR reads them back in that same
 * order. The state crosses the parcel as its enum name and the date as a Serializable.
 */
package com.telderex.zlabs.models.commands

import android.os.Parcel
import android.os.Parcelable
import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.ArchiveState
import com.telderex.zlabs.models.InvalidDataRangeException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The primary constructor takes values that are already parsed. CREATOR uses it, while the
 * secondary constructor below parses them from a packet.
 */
data class ArchiveControlCommand(
    private val array: ByteArray,
    val timeInterval: Int,
    val recordsCount: Int,
    val state: ArchiveState,
    val lastRecordIndex: Int,
    val lastRecordStartDate: Date
    ) : Command(CommandType.ARCHIVE_CONTROL), Parcelable {
    /**
     * Layout: interval from bytes 4..7, record count byte 8, state byte 9, last record index byte
     * 10, start date bytes 11..16. The count and index bytes are unsigned, as the app sends them.
     * Throws NullPointerException when ArchiveState.from returns null.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        array,
        DataHelper.getIntValue(array, 4..7),
        array[8].toInt() and 0xFF,
        ArchiveState.from(array[9])!!,
        array[10].toInt() and 0xFF,
        archiveStartDate(array)
    )

    /**
     * A data class would compare the ByteArray by reference, so this override compares it by
     * content with contentEquals; the other fields use plain equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArchiveControlCommand

        if (!array.contentEquals(other.array)) return false
        if (timeInterval != other.timeInterval) return false
        if (recordsCount != other.recordsCount) return false
        if (state != other.state) return false
        if (lastRecordIndex != other.lastRecordIndex) return false
        if (lastRecordStartDate != other.lastRecordStartDate) return false

        return true
    }

    /**
     * Uses the same fields as equals, hashing the array by content, so that equal commands always
     * get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = array.contentHashCode()
        result = 31 * result + timeInterval
        result = 31 * result + recordsCount
        result = 31 * result + state.hashCode()
        result = 31 * result + lastRecordIndex
        result = 31 * result + lastRecordStartDate.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly. Writing the
     * state by name lets valueOf rebuild it on the other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(array)
        parcel.writeInt(timeInterval)
        parcel.writeInt(recordsCount)
        parcel.writeString(state.name)
        parcel.writeInt(lastRecordIndex)
        parcel.writeSerializable(lastRecordStartDate)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArchiveControlCommand> {
            override fun createFromParcel(parcel: Parcel): ArchiveControlCommand {
                // Reads the fields in the same order they were written. The !! throws if the byte
                // array or state name comes back null, and valueOf throws IllegalArgumentException
                // for a name that ArchiveState does not have.
                return ArchiveControlCommand(
                    parcel.createByteArray()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    ArchiveState.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readSerializable() as Date,
                )
            }

            override fun newArray(size: Int): Array<ArchiveControlCommand?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads bytes 11..16 as year offset from 2000, month, day, hour, minute and second. For
         * example, year byte 24 and month byte 3 become year 2024 and Calendar month index 2.
         * Bytes are signed, so a value above 127 arrives as a negative field.
         */
        private fun archiveStartDate(array: ByteArray) : Date {
            val calendar = Calendar.getInstance()
            // The time zone is set before set() so that the six fields are taken as GMT rather
            // than the device zone.
            calendar.timeZone = TimeZone.getTimeZone("GMT")
            calendar.set(
                array[11] + 2000, array[12] - 1, array[13].toInt(),
                array[14].toInt(), array[15].toInt(), array[16].toInt()
            )
            // set() leaves the milliseconds of getInstance(), the moment of parsing, in the date.
            calendar.set(Calendar.MILLISECOND, 0)

            return calendar.time
        }
    }
}
