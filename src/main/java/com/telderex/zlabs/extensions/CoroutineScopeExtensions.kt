package com.telderex.zlabs.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

fun CoroutineScope.launchPeriodicAsync(
    repeatMillis: Long,
    action: () -> Unit
): Deferred<Unit> = async {
    // A non-positive interval runs the action exactly once instead of looping.
    if (repeatMillis > 0)
        while (isActive) {
            action()
            delay(repeatMillis)
        }
    else
        action()
}
