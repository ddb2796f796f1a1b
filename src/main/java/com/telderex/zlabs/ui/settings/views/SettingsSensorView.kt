/*
 * A horizontal row for one SensorType with a title, a selectable checkbox, a color button and a
 * line-style preview. set stores the type and checked state, then calls updateUI, which copies the
 * type's color, line type and thickness into the two buttons. Clicks on the three controls go to
 * the registered SettingsSensorCheckListener with the stored type. Until set has run, those clicks
 * do nothing.
 */
package com.telderex.zlabs.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import by.kirich1409.viewbindingdelegate.viewBinding

import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SettingsSensorViewBinding
import com.telderex.zlabs.models.sensor.SensorType

class SettingsSensorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding by viewBinding(SettingsSensorViewBinding::bind)
    private var listener: SettingsSensorCheckListener? = null
    /**
     * Stays null until set is called; each click handler and updateUI return early while it is
     * null.
     */
    private var sensorType: SensorType? = null

    init {
        inflate(context, R.layout.settings_sensor_view, this)

        orientation = HORIZONTAL

        isClickable = true
        isFocusable = true
        // Consumes clicks on the row itself
        setOnClickListener { }

        binding.settingsSensorCheckbox.setOnClickListener {
            val type = sensorType ?: return@setOnClickListener
            // The checked state is the selected flag, toggled by hand here before it is reported;
            // e.g. false becomes true, and onChecked then receives true.
            binding.settingsSensorCheckbox.isSelected = !binding.settingsSensorCheckbox.isSelected
            listener?.onChecked(type, it.isSelected)
        }

        binding.settingsSensorColorButton.setOnClickListener {
            val type = sensorType ?: return@setOnClickListener
            listener?.colorClicked(type)
        }

        binding.settingsSensorLineButton.setOnClickListener {
            val type = sensorType ?: return@setOnClickListener
            listener?.lineTypeClicked(type)
        }
    }

    fun set(context: Context, sensorType: SensorType, isChecked: Boolean) {
        this.sensorType = sensorType
        binding.settingsSensorTitleTextView.text = sensorType.getTitle(context)
        binding.settingsSensorCheckbox.isSelected = isChecked
        updateUI()
    }

    /**
     * Re-reads the color and line style from the stored type without touching the title or
     * checkbox.
     */
    fun updateUI() {
        val type = sensorType ?: return

        binding.settingsSensorColorButton.setCircleColor(type.getColor(context))
        binding.settingsSensorLineButton.lineType = type.lineType
        binding.settingsSensorLineButton.lineThickness = type.lineThickness
        binding.settingsSensorLineButton.color = type.getColor(context)
    }

    fun getSensorCheckListener() = listener

    fun setSensorCheckListener(listener: SettingsSensorCheckListener?) {
        this.listener = listener
    }

    fun getSensorType() = sensorType
}
