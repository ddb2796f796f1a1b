/*
 * Carries a read-data command's raw bytes. Equals and hashCode go by array content rather than
 * array identity.
 */
package com.telderex.zlabs.models.commands

data class ReadDataCommand(
    val array: ByteArray,
) : Command(CommandType.READ_DATA) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReadDataCommand

        if (!array.contentEquals(other.array)) return false

        return true
    }

    override fun hashCode(): Int {
        return array.contentHashCode()
    }

    companion object {
        const val offset = 6
    }
}
