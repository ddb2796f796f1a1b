/*
 * Parses a hardware reply into a lab type and factory calibration coefficients, keeping the raw
 * packet. The lab type is read from byte 8 when the array is long enough, and CalibrationCoeffs
 * receives the whole array.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.models.InvalidDataRangeException
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.coefficients.CalibrationCoeffs

data class GetHardwareCommand (
    val array: ByteArray,
    val labType: LabType,
    val factoryCoeffs: CalibrationCoeffs
    ) : Command(CommandType.GET_HARDWARE) {
    /**
     * The size check guards only the lab type read. Packets of 8 bytes or fewer yield
     * LabType.UNKNOWN.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        array,
        if (array.size > labTypeIndex) LabType.from(array[labTypeIndex]) else LabType.UNKNOWN,
        CalibrationCoeffs(array)
    )

    /**
     * Equality and hashCode use only commandType and the array content; labType and factoryCoeffs
     * are left out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetHardwareCommand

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
        private const val labTypeIndex: Int = 8
    }
}
