/*
 * Base class that tags a parsed reply with the CommandType it belongs to.
 */
package com.telderex.zlabs.models.commands

open class Command(val commandType: CommandType)
