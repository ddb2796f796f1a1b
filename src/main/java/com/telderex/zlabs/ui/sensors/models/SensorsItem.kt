/*
 * Row model for a single sensor type in the list, whose type is always ITEM.
 */
package com.telderex.zlabs.ui.sensors.models

import com.telderex.zlabs.models.sensor.SensorType

data class SensorsItem(
    val sensorType: SensorType
) : SensorsElementModel {
    override val type: SensorsElementType
        get() = SensorsElementType.ITEM
}
