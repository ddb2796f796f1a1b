/*
 * RecyclerView holder for one sensor row. configure stores the row's SensorType and shows its
 * title. A click on the row passes the stored type to onItemClicked, so the callback has to be set
 * by the owner.
 */
package com.telderex.zlabs.ui.sensors.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.databinding.SensorsItemBinding
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.sensors.models.SensorsElementCell
import com.telderex.zlabs.ui.sensors.models.SensorsElementModel
import com.telderex.zlabs.ui.sensors.models.SensorsItem

class SensorsItemHolder(
    private val binding: SensorsItemBinding
) : RecyclerView.ViewHolder(binding.root), SensorsElementCell, View.OnClickListener
{

    var onItemClicked: ((SensorType) -> Unit)? = null
    // Kept from the last configure call so onClick knows which sensor the row shows.
    private var sensorType: SensorType? = null

    init
    {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View)
    {
        // A click that arrives before any SensorsItem has been configured is ignored.
        val sensor = sensorType ?: return

        onItemClicked?.invoke(sensor)
    }

    override fun configure(elementModel: SensorsElementModel)
    {
        // Models that are not a SensorsItem leave both the stored type and the text untouched.
        val sensorsItem = elementModel as? SensorsItem ?: return

        sensorType = sensorsItem.sensorType

        binding.nameTextView.text = sensorsItem.sensorType
            .getSensorInfoTitle(binding.nameTextView.context)
    }
}
