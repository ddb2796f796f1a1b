/*
 * RecyclerView holder for the sensors list header; configure reads the SensorsHeader model and
 * shows its title and subtitle string resources in the two text views.
 */
package com.telderex.zlabs.ui.sensors.views

import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.databinding.SensorsHeaderBinding
import com.telderex.zlabs.ui.sensors.models.SensorsElementCell
import com.telderex.zlabs.ui.sensors.models.SensorsElementModel
import com.telderex.zlabs.ui.sensors.models.SensorsHeader

class SensorsHeaderHolder(
    private val binding: SensorsHeaderBinding
) : RecyclerView.ViewHolder(binding.root), SensorsElementCell
{
    override fun configure(elementModel: SensorsElementModel)
    {
        // Any model that is not a SensorsHeader leaves the views unchanged.
        val sensorsHeader = elementModel as? SensorsHeader ?: return

        val context = binding.titleTextView.context

        // The strings are resolved through the text view's context.
        binding.titleTextView.text = context.getString(sensorsHeader.titleResourceId)

        binding.subtitleTextView.text = context.getString(sensorsHeader.subtitleResourceId)
    }
}
