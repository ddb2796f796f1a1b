/*
 * Carries a set-user-data command's bytes in a private array, compared and hashed by content.
 */
package com.telderex.zlabs.models.commands

data class SetUserDataCommand(
    private val array: ByteArray,
) : Command(CommandType.SET_USER_DATA) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetUserDataCommand

        if (!array.contentEquals(other.array)) return false

        return true
    }

    override fun hashCode(): Int {
        return array.contentHashCode()
    }
}
