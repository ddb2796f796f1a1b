/*
 * Holds an archive-read command's bytes together with three header numbers read from them. The
 * array-only constructor reads those numbers itself and needs at least seven bytes, or indexing
 * throws. Equality and hashing cover the array contents and all three numbers.
 */
package com.telderex.zlabs.models.commands

data class ReadArchiveDataCommand(
    val array: ByteArray,
    val recordIndex: Int,
    val dataStartIndex: Int,
    val dataCount: Int,
) : Command(CommandType.READ_ARCHIVE_DATA) {
    // Record index, data start index and data count are taken from bytes 4..6, unsigned
    constructor(array: ByteArray) : this(
        array = array,
        recordIndex = array[4].toInt() and 0xFF,
        dataStartIndex = array[5].toInt() and 0xFF,
        dataCount = array[6].toInt() and 0xFF,
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadArchiveDataCommand

        if (!array.contentEquals(other.array)) return false
        if (recordIndex != other.recordIndex) return false
        if (dataStartIndex != other.dataStartIndex) return false
        return dataCount == other.dataCount
    }

    override fun hashCode(): Int {
        var result = array.contentHashCode()
        result = 31 * result + recordIndex
        result = 31 * result + dataStartIndex
        result = 31 * result + dataCount
        return result
    }

    companion object {
        /**
         * 7 is one past byte 6, the last header byte the array-only constructor reads.
         */
        const val offset = 7
    }
}
