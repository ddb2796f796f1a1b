package com.telderex.zlabs.models.sensor

data class SensorsState(
    val sensors: Map<SensorType, Boolean>
) {
    /**
     * Types whose flag is true, in the map's iteration order; empty if none are on.
     */
    fun isOnSensors() = sensors.filter { it.value }.entries.map { it.key }
}
