package com.telderex.zlabs.models.sensorInfo

import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType

/**
 * A null pair means the sensor has no entry.
 */
data class TonometerData(
    val mainPressureData: Pair<SensorType, SensorTempValue>?,
    val topPressureData: Pair<SensorType, SensorTempValue>?,
    val bottomPressureData: Pair<SensorType, SensorTempValue>?,
    val pulseData: Pair<SensorType, SensorTempValue>?,
    val stateData: Pair<SensorType, SensorTempValue>?,
    val errorTypeData: Pair<SensorType, SensorTempValue>?,
)
