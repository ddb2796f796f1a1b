package com.telderex.zlabs.ui.home.models

/**
 * Since equals is always false, equality-based deduplication treats every instance as new.
 */
data class HomeDeviceData(
    val devices: MutableMap<String, HomeDevice>
) {
    // Instances never compare equal, not even to themselves
    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int = devices.hashCode()
}
