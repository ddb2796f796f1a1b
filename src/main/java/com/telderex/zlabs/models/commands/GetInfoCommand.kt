/*
 * Parses a device info reply down to its lab type, keeping the raw packet. Equality and hashing
 * use the command type and array content.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.models.LabType

data class GetInfoCommand(
    val array: ByteArray,
    val labType: LabType
) : Command(CommandType.GET_INFO) {
    /**
     * The array needs at least 11 bytes for byte 10 to be read. Anything shorter gives
     * LabType.UNKNOWN.
     */
    constructor(array: ByteArray) : this(
        array,
        if (array.size > labTypeIndex) LabType.from(array[labTypeIndex]) else LabType.UNKNOWN,
    )

    /**
     * labType is left out of equality. Two commands built by this constructor from equal arrays
     * still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetInfoCommand

        if (commandType != other.commandType) return false
        if (!array.contentEquals(other.array)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = commandType.hashCode()
        result = 31 * result + array.contentHashCode()
        return result
    }

    companion object {
        private const val labTypeIndex = 10
    }
}
