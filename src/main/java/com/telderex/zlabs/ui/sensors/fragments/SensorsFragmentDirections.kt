/*
 * Builds the navigation action from the sensors list to sensor info. The action carries the device
 * address and sensor type in a Bundle under the "device_address" and "sensor_type" keys. Only the
 * companion factory can create it.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telderex.zlabs.R
import com.telderex.zlabs.models.sensor.SensorType
import java.io.Serializable

class SensorsFragmentDirections private constructor() {
  private data class SensorsToSensorInfo(
    val deviceAddress: String,
    val sensorType: SensorType
  ) : NavDirections {
    override val actionId: Int = R.id.sensors_to_sensor_info

    override val arguments: Bundle
      /**
       * The casts below run only after isAssignableFrom has confirmed the type.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putString("device_address", this.deviceAddress)
        // Parcelable is tried first, then Serializable. A Kotlin enum is Serializable, so an enum
        // SensorType would take the second branch. Any other type throws when the arguments are
        // read.
        if (Parcelable::class.java.isAssignableFrom(SensorType::class.java)) {
          result.putParcelable("sensor_type", this.sensorType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SensorType::class.java)) {
          result.putSerializable("sensor_type", this.sensorType as Serializable)
        } else {
          throw UnsupportedOperationException(SensorType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun sensorsToSensorInfo(deviceAddress: String, sensorType: SensorType): NavDirections =
        SensorsToSensorInfo(deviceAddress, sensorType)
  }
}
