/*
 * Callbacks SettingsSensorView fires, with its SensorType, for checkbox, color and line-style
 * clicks.
 */
package com.telderex.zlabs.ui.settings.views

import com.telderex.zlabs.models.sensor.SensorType

interface SettingsSensorCheckListener {
    fun onChecked(sensorType: SensorType, isChecked: Boolean)
    fun colorClicked(sensorType: SensorType)
    fun lineTypeClicked(sensorType: SensorType)
}
