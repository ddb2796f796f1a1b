package com.telderex.zlabs.models.sensor

/**
 * Not a data class: the map is updated in place and each emit wraps it in a new instance, which a
 * StateFlow drops as a repeat if instances compare by content.
 */
class SensorsState(
    val sensors: MutableMap<SensorType, Boolean>
) {
    /**
     * Types whose flag is true, in the map's iteration order; empty if none are on.
     */
    val isOnSensors get() = sensors.filter { it.value }.entries.map { it.key }
}
