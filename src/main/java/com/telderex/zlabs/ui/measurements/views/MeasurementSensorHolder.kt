/*
 * Binds one plain sensor row: the sensor type supplies title, unit and value colour through the
 * item view's context, while the value text is shown exactly as passed in.
 */
package com.telderex.zlabs.ui.measurements.views

import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.databinding.MeasurementSensorDataBinding
import com.telderex.zlabs.models.sensor.SensorType

class MeasurementSensorHolder(
    private val binding: MeasurementSensorDataBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Every field is overwritten, so a recycled holder keeps nothing from its previous row.
     */
    fun setData(sensorType: SensorType, valueFormatted: String) {
        binding.sensorNameTextView.text = sensorType.getTitle(itemView.context)
        binding.sensorValueTextView.text = valueFormatted
        binding.sensorValueTextView.setTextColor(sensorType.getColor(itemView.context))
        binding.sensorUnitTextView.text = sensorType.getUnit(itemView.context)
    }

}
