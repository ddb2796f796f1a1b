/*
 * Shows a grid of sensor measurements with one of two cell layouts, chosen by sensor type.
 * getItemViewType maps tonometer data to the tonometer layout and all other data to the regular
 * one. onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the item.
 * getSpanSize lets a grid layout give tonometer cells a full row, and save events from tonometer
 * cells are passed on through onTonometerDataSave.
 */
package com.telderex.zlabs.ui.measurements.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.telderex.zlabs.databinding.MeasurementSensorDataBinding
import com.telderex.zlabs.databinding.MeasurementTonometerSensorDataBinding
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.measurements.models.MeasurementData
import com.telderex.zlabs.ui.measurements.models.RegularMeasurementData
import com.telderex.zlabs.ui.measurements.models.TonometerMeasurementData
import com.telderex.zlabs.ui.measurements.views.MeasurementSensorHolder
import com.telderex.zlabs.ui.measurements.views.MeasurementTonometerSensorHolder

class MeasurementsAdapter(
    private val spanCount: Int
): ListAdapter<MeasurementData, RecyclerView.ViewHolder>(diffUtilForMeasurements) {

    /**
     * The holder's onSave reads this property when a save happens, so it may be set after cells
     * are created; while null, saves are dropped.
     */
    var onTonometerDataSave: ((String) -> Unit)? = null

    // region RecyclerView.Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MeasurementsElementType.REGULAR.rawValue) {
            val binding = MeasurementSensorDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MeasurementSensorHolder(binding)
        } else if (viewType == MeasurementsElementType.TONOMETER.rawValue) {
            val binding = MeasurementTonometerSensorDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = MeasurementTonometerSensorHolder(binding)

            holder.onSave = {
                this.onTonometerDataSave?.invoke(it)
            }

            return holder
        }

        // Reached only for a viewType that getItemViewType never returns.
        throw Exception("MeasurementsAdapter: viewType is not implemented!")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sensorData = currentList[position]
        // If the item's class does not match the holder chosen from its sensorType, the cell keeps
        // its previous content.
        if (holder is MeasurementSensorHolder && sensorData is RegularMeasurementData) {
            holder.setData(sensorData.sensorType, sensorData.valueFormatted)
        } else if (holder is MeasurementTonometerSensorHolder && sensorData is TonometerMeasurementData) {
            holder.setData(sensorData.sensorType, sensorData.tonometerData)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val sensorData = currentList[position]
        // The view type follows sensorType, not the item's class, so binding depends on the two
        // agreeing.
        return if (sensorData.sensorType == SensorType.TONOMETER) MeasurementsElementType.TONOMETER.rawValue else MeasurementsElementType.REGULAR.rawValue
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    // endregion

    fun getSpanSize(position: Int): Int {
        // Out-of-range positions get a single span instead of throwing.
        if (position < 0 || position >= currentList.size) {
            return 1
        }

        val sensorData = currentList[position]

        // Tonometer cells fill a whole row; other cells take one span each.
        return if (sensorData.sensorType == SensorType.TONOMETER) {
            // For example, with spanCount 3 a tonometer item returns 3 and fills its row alone.
            spanCount
        } else {
            1
        }
    }

    // region Element types

    private enum class MeasurementsElementType(val rawValue: Int) {
        REGULAR(0),
        TONOMETER(1)
    }

    // endregion
}
