package com.telderex.zlabs.models.sensor

/**
 * Holds at most one value per sensor type, since the type is the map key.
 */
data class SensorsData(
    val sensors: MutableMap<SensorType, SensorTempValue>
)
