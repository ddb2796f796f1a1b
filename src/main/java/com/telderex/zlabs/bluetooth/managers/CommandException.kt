/*
 * Exception reporting which CommandError made a command fail.
 */
package com.telderex.zlabs.bluetooth.managers

class CommandException(val error: CommandError): Exception()
