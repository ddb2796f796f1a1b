/*
 * Kinds of command failure carried by CommandException.
 */
package com.telderex.zlabs.bluetooth.managers

enum class CommandError {
    INVALID_COMMAND,
    INVALID_LENGTH
}
