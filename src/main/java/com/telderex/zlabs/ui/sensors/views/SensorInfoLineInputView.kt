/*
 * Inflates its layout into itself and exposes the embedded SensorInfoLineView as lineControl;
 * updateUI copies a SensorType's line type, thickness and resolved color onto that preview.
 */
package com.telderex.zlabs.ui.sensors.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorInfoLineInputViewBinding
import com.telderex.zlabs.models.sensor.SensorType

class SensorInfoLineInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding by viewBinding(SensorInfoLineInputViewBinding::bind)

    val lineControl: SensorInfoLineView
        get() = binding.lineView

    init {
        inflate(context, R.layout.sensor_info_line_input_view, this)
    }

    /**
     * Each of the three assignments invalidates the line view, so the preview repaints with the
     * new style.
     */
    fun updateUI(sensorType: SensorType) {
        lineControl.lineType = sensorType.lineType
        lineControl.lineThickness = sensorType.lineThickness
        // The color is resolved against the line view's own context rather than this container's.
        lineControl.color = sensorType.getColor(lineControl.context)
    }
}
