/*
 * Holds the input for one calibration step, where the user types a measured value as a decimal
 * number. The minus and plus buttons parse the current text, show or clear an error, and, if it
 * parses, replace it with the value moved by one step and formatted through `sensorType`.
 * `sensorType` sets both the step size and the formatting, and `stepIndex` sets the input's title
 * and subtitle. Callers read the result through `tryGetInputedValue`, which yields a number only
 * while the view is visible.
 */
package com.telderex.zlabs.ui.sensors.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorCalibrationStepViewBinding
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.common.buttons.ActionButton
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle
import com.telderex.zlabs.ui.settings.views.SettingsInputView
import java.util.Locale

class SensorCalibrationStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: SensorCalibrationStepViewBinding by viewBinding(SensorCalibrationStepViewBinding::bind)

    /**
     * This block must run before the second `init`, which reads `binding`; Kotlin runs init blocks
     * in the order they are declared.
     */
    init {
        inflate(context, R.layout.sensor_calibration_step_view, this)
    }

    var sensorType: SensorType? = null

    val applyButton: ActionButton
        get() = binding.applyButton

    private val calibrationValueStep: Float
        get() {
            // Without a sensor type the step is 0.01, so 1.5 becomes 1.49 with minus or 1.51 with
            // plus.
            return sensorType?.calibrationValueStep ?: 0.01f
        }

    val valueInputView: SettingsInputView
        get() {
            return binding.valueInputView
        }

    private val inputedValue: Float?
        get() {
            // Returns null when the text is empty or not a number, for example "abc".
            return binding.valueInputView.editText.text.toString().toFloatOrNull()
        }

    init {
        binding.valueInputView.editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // If the text does not parse, the error is shown and the text is left as it is; while
        // `sensorType` is null, `set` receives null.
        binding.minusButton.setOnClickListener {
            val value = inputedValue
            updateError(value)
            value?.let {
                binding.valueInputView.set(
                    sensorType?.getCalibrationFormattedValue(it - calibrationValueStep)
                )
            }
        }

        binding.plusButton.setOnClickListener {
            val value = inputedValue
            updateError(value)
            value?.let {
                binding.valueInputView.set(
                    sensorType?.getCalibrationFormattedValue(it + calibrationValueStep)
                )
            }
        }

        binding.applyButton.apply {
            setStyle(ActionButtonStyle.THEMED)
            setText(context.getString(R.string.common_apply))
        }
    }

    // Each assignment shows the step's title and number in the input view.
    var stepIndex = 0
        set(value) { field = value; showStepIndex(value) }

    private fun showStepIndex(index: Int) {
        binding.valueInputView.apply {
            set(
                title = context.getString(R.string.sensors_calibration_factValue_title),
                subtitle = context.getString(R.string.sensors_calibration_step, index)
                    .lowercase(Locale.getDefault())
            )
        }
    }

    /**
     * Returns null for an INVISIBLE or GONE view and leaves any error as it was; otherwise it
     * parses the text and updates the error as a side effect.
     */
    fun tryGetInputedValue(): Float? {
        if (visibility != VISIBLE) return null
        val value = inputedValue
        updateError(value)
        return value
    }

    /**
     * Shows the error message for null and clears it for any parsed value.
     */
    private fun updateError(value: Float?) {
        binding.valueInputView.setError(if (value == null) {
            binding.valueInputView.context.getString(R.string.sensors_calibration_factValue_error)
        } else {
            null
        })
    }
}
