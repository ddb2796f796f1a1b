/*
 * Row model pairing a sensor type with a whole tonometer reading instead of one formatted value.
 */
package com.telderex.zlabs.ui.measurements.models

import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.TonometerData

data class TonometerMeasurementData(
    override val sensorType: SensorType,
    val tonometerData: TonometerData
) : MeasurementData
