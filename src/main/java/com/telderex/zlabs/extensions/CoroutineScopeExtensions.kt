/*
 * Starts a coroutine that runs action immediately and repeats it after each timeMillis pause until
 * the scope is cancelled. A zero or negative interval runs it once.
 */
package com.telderex.zlabs.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

fun CoroutineScope.launchPeriodicAsync(
    timeMillis: Int,
    action: () -> Unit
): Deferred<Unit> = async {
    if (timeMillis > 0)
        while (isActive) {
            action()
            delay(timeMillis.toLong())
        }
    else
        action()
}
