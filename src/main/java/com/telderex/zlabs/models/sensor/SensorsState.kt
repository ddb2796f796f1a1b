package com.telderex.zlabs.models.sensor

/**
 * Not a data class: the map is updated in place, so each new wrapper must count as a new value
 * for the StateFlow to emit.
 */
class SensorsState(
    val sensors: MutableMap<SensorType, Boolean>
) {
    /**
     * Types whose flag is true, in the map's iteration order; empty if none are on.
     */
    fun isOnSensors() = sensors.filter { it.value }.entries.map { it.key }

    // Property form of isOnSensors(); @JvmName keeps the two apart on the JVM.
    @get:JvmName("isOnSensorsProperty")
    val isOnSensors: List<SensorType> get() = isOnSensors()
}
