/*
 * Shows one header row followed by one row per sensor type in a RecyclerView, and passes taps on
 * sensor rows to a callback the caller supplies. set() rebuilds the backing list and refreshes the
 * whole list. getItemViewType turns each model's type into its rawValue, and onCreateViewHolder
 * turns that number back through SensorsElementType.from to choose a header or item holder.
 * onBindViewHolder then hands the model at that position to the holder.
 */
package com.telderex.zlabs.ui.sensors.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorsHeaderBinding
import com.telderex.zlabs.databinding.SensorsItemBinding
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.sensors.models.SensorsElementCell
import com.telderex.zlabs.ui.sensors.models.SensorsElementModel
import com.telderex.zlabs.ui.sensors.models.SensorsElementType
import com.telderex.zlabs.ui.sensors.models.SensorsHeader
import com.telderex.zlabs.ui.sensors.models.SensorsItem
import com.telderex.zlabs.ui.sensors.views.SensorsHeaderHolder
import com.telderex.zlabs.ui.sensors.views.SensorsItemHolder

class SensorsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<SensorsElementModel>()
    var onSensorClicked: ((SensorType) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type that from() maps to something other than HEADER or ITEM throws here.
        return when (SensorsElementType.from(viewType)) {
            SensorsElementType.HEADER -> SensorsHeaderHolder(
                SensorsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            SensorsElementType.ITEM -> SensorsItemHolder(
                SensorsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ).apply {
                // The item holder reads onSensorClicked at tap time, so a callback set after
                // holders exist still works; while it is null, taps do nothing.
                onItemClicked = { onSensorClicked?.invoke(it) }
            }
            else -> throw Exception("SensorsAdapter: viewType is not implemented!")
        }
    }

    /**
     * A holder that is not a SensorsElementCell is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SensorsElementCell)?.configure(items[position])
    }

    /**
     * This rawValue must map back through SensorsElementType.from in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].type.rawValue

    override fun getItemCount() = items.size

    fun set(sensorTypes: List<SensorType>) {
        items.clear()
        // The header always sits at position 0, so the sensor at index i lands at position i + 1.
        // For example, three sensors give an item count of 4, and an empty list still shows the
        // header.
        items.add(SensorsHeader(R.string.sensors_title, R.string.sensors_subtitle))
        sensorTypes.forEach {
            items.add(SensorsItem(it))
        }
        // Every row is redrawn, since no finer change is reported.
        notifyDataSetChanged()
    }
}
