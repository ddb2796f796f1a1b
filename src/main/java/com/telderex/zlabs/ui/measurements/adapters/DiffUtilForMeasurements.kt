package com.telderex.zlabs.ui.measurements.adapters

import androidx.recyclerview.widget.DiffUtil

import com.telderex.zlabs.ui.measurements.models.MeasurementData

/**
 * One row per sensor, so the sensor type identifies a row. Both row types are data classes, so
 * equality compares their shown values.
 */
val diffUtilForMeasurements = object : DiffUtil.ItemCallback<MeasurementData>() {
    override fun areItemsTheSame(oldItem: MeasurementData, newItem: MeasurementData): Boolean =
        oldItem.sensorType == newItem.sensorType

    override fun areContentsTheSame(oldItem: MeasurementData, newItem: MeasurementData): Boolean =
        oldItem == newItem
}
