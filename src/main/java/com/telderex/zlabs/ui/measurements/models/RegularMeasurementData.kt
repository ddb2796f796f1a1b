/*
 * Row model pairing a sensor type with an already formatted value string.
 */
package com.telderex.zlabs.ui.measurements.models

import com.telderex.zlabs.models.sensor.SensorType

data class RegularMeasurementData(
    override val sensorType: SensorType,
    val valueFormatted: String
) : MeasurementData
