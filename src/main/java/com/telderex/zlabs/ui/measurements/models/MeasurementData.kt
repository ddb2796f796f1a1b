/*
 * Common shape for measurement rows, each tagged with its sensor type.
 */
package com.telderex.zlabs.ui.measurements.models

import com.telderex.zlabs.models.sensor.SensorType

interface MeasurementData {
    val sensorType: SensorType
}
