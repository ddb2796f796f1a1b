package com.telderex.zlabs.models.sensor

/**
 * Holds at most one value per sensor type, since the type is the map key. Not a data class: the
 * map is updated in place and each emit wraps it in a new instance, which a StateFlow drops as a
 * repeat if instances compare by content.
 */
class SensorsData(
    val sensors: MutableMap<SensorType, SensorTempValue>
)
