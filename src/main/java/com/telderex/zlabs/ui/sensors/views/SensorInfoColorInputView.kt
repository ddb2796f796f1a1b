/*
 * Inflates its layout into itself on construction and exposes the inner color button so callers
 * can attach their own handlers; updateUI fills that button with the color the given SensorType
 * resolves for this view's context.
 */
package com.telderex.zlabs.ui.sensors.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorInfoColorInputViewBinding
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.common.buttons.CircleImageButton

class SensorInfoColorInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding by viewBinding(SensorInfoColorInputViewBinding::bind)

    val colorButton: CircleImageButton
        get() = binding.colorButton

    init {
        // Inflation has to run here, before binding is first read, because the binding looks up
        // the children this call adds to the view.
        inflate(context, R.layout.sensor_info_color_input_view, this)
    }

    fun updateUI(sensorType: SensorType) {
        val color = sensorType.getColor(context)
        binding.colorButton.setCircleColor(color)
    }
}
