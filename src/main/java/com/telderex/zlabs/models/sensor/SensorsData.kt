package com.telderex.zlabs.models.sensor

/**
 * Holds at most one value per sensor type, since the type is the map key. Not a data class: the
 * map is updated in place, so each new wrapper must count as a new value for the StateFlow to emit.
 */
class SensorsData(
    val sensors: MutableMap<SensorType, SensorTempValue>
)
