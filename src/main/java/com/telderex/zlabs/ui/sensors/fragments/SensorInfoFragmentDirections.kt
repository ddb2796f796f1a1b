/*
 * Builds the navigation action from the sensor info screen to calibration, carrying a device
 * address and a sensor type as arguments. The only way in is the companion factory, which returns
 * the private data class as NavDirections. Its arguments bundle is built fresh on each read.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telderex.zlabs.R
import com.telderex.zlabs.models.sensor.SensorType
import java.io.Serializable

class SensorInfoFragmentDirections private constructor() {
  private data class SensorInfoToCalibration(
    val deviceAddress: String,
    val sensorType: SensorType
  ) : NavDirections {
    override val actionId: Int = R.id.sensor_info_to_calibration

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The destination reads its arguments back under these keys, "device_address" and
        // "sensor_type".
        result.putString("device_address", this.deviceAddress)
        // Parcelable is checked before Serializable. If SensorType is neither, the throw happens
        // when arguments are read, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(SensorType::class.java)) {
          result.putParcelable("sensor_type", this.sensorType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SensorType::class.java)) {
          result.putSerializable("sensor_type", this.sensorType as Serializable)
        } else {
          throw UnsupportedOperationException("${SensorType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun sensorInfoToCalibration(deviceAddress: String, sensorType: SensorType): NavDirections =
        SensorInfoToCalibration(deviceAddress, sensorType)
  }
}
