/*
 * Shows a row of five numbered buttons for choosing how many calibration steps to use. At most one
 * button is selected, drawn THEMED, and the rest are drawn INACTIVE. `setAvailableStepsType`
 * decides which buttons are visible. A click stores the button's type, restyles the row and then
 * calls `onCalibrationStepsChanged`. Setting the type from code restyles the row but does not call
 * the callback, so only user clicks reach the listener.
 */
package com.telderex.zlabs.ui.sensors.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorCalibrationStepsViewBinding
import com.telderex.zlabs.models.calibration.CalibrationStepsType
import com.telderex.zlabs.ui.common.buttons.ActionButton
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle

class SensorCalibrationStepsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: SensorCalibrationStepsViewBinding by viewBinding(SensorCalibrationStepsViewBinding::bind)

    /**
     * This block must run before the next `init`, which reads `binding` to set up the buttons.
     */
    init {
        inflate(context, R.layout.sensor_calibration_steps_view, this)
    }

    /**
     * Null means no step count is selected, so every button is INACTIVE.
     */
    private var calibrationStepsType: CalibrationStepsType? = null

    /**
     * Called from code or from a button click, but it never calls `onCalibrationStepsChanged`
     * itself.
     */
    fun setCalibrationStepsType(calibrationStepsType: CalibrationStepsType?) {
        this.calibrationStepsType = calibrationStepsType
        updateSteps()
    }

    /**
     * Called with the clicked button's type after the row has been restyled.
     */
    var onCalibrationStepsChanged: ((CalibrationStepsType) -> Unit)? = null

    init {
        binding.firstStepButton.initStepActionButton(
            stepsType = CalibrationStepsType.ONE,
        )

        binding.secondStepButton.initStepActionButton(
            stepsType = CalibrationStepsType.TWO,
        )

        binding.thirdStepButton.initStepActionButton(
            stepsType = CalibrationStepsType.THREE,
        )

        binding.fourthStepButton.initStepActionButton(
            stepsType = CalibrationStepsType.FOUR,
        )

        binding.fifthStepButton.initStepActionButton(
            stepsType = CalibrationStepsType.FIVE,
        )

        // Starts with nothing selected.
        setCalibrationStepsType(null)
    }

    /**
     * Buttons whose type is not in the list are hidden, so an empty list hides all five. The
     * current selection is not changed, so a hidden button can stay the selected type.
     */
    fun setAvailableStepsType(
        availableStepsType: List<CalibrationStepsType>,
    ) {
        binding.firstStepButton.isVisible =
            availableStepsType.contains(CalibrationStepsType.ONE)
        binding.secondStepButton.isVisible =
            availableStepsType.contains(CalibrationStepsType.TWO)
        binding.thirdStepButton.isVisible =
            availableStepsType.contains(CalibrationStepsType.THREE)
        binding.fourthStepButton.isVisible =
            availableStepsType.contains(CalibrationStepsType.FOUR)
        binding.fifthStepButton.isVisible =
            availableStepsType.contains(CalibrationStepsType.FIVE)
    }

    /**
     * Compares each button with the stored type, so a null type or a new type leaves at most one
     * button THEMED. Labels are rewritten from each type's `value` on every call.
     */
    private fun updateSteps() {
        binding.firstStepButton.setStyle(
            style = if (calibrationStepsType == CalibrationStepsType.ONE) {
                ActionButtonStyle.THEMED
            } else {
                ActionButtonStyle.INACTIVE
            },
        )

        binding.secondStepButton.setStyle(
            style = if (calibrationStepsType == CalibrationStepsType.TWO) {
                ActionButtonStyle.THEMED
            } else {
                ActionButtonStyle.INACTIVE
            },
        )

        binding.thirdStepButton.setStyle(
            style = if (calibrationStepsType == CalibrationStepsType.THREE) {
                ActionButtonStyle.THEMED
            } else {
                ActionButtonStyle.INACTIVE
            },
        )

        binding.fourthStepButton.setStyle(
            style = if (calibrationStepsType == CalibrationStepsType.FOUR) {
                ActionButtonStyle.THEMED
            } else {
                ActionButtonStyle.INACTIVE
            },
        )

        binding.fifthStepButton.setStyle(
            style = if (calibrationStepsType == CalibrationStepsType.FIVE) {
                ActionButtonStyle.THEMED
            } else {
                ActionButtonStyle.INACTIVE
            },
        )

        binding.firstStepButton.setText(
            CalibrationStepsType.ONE.value.toString()
        )
        binding.secondStepButton.setText(
            CalibrationStepsType.TWO.value.toString()
        )
        binding.thirdStepButton.setText(
            CalibrationStepsType.THREE.value.toString()
        )
        binding.fourthStepButton.setText(
            CalibrationStepsType.FOUR.value.toString()
        )
        binding.fifthStepButton.setText(
            CalibrationStepsType.FIVE.value.toString()
        )
    }

    /**
     * Gives the button its starting INACTIVE style and its number label. It then wires the click
     * so that the selection is made before the listener is told.
     */
    private fun ActionButton.initStepActionButton(
        stepsType: CalibrationStepsType,
    ) {
        this.setStyle(ActionButtonStyle.INACTIVE)
        this.setText(stepsType.value.toString())

        this.setOnClickListener {
            setCalibrationStepsType(stepsType)
            // Runs after `setCalibrationStepsType`, so the listener sees the row already showing
            // the new selection.
            onCalibrationStepsChanged?.invoke(stepsType)
        }
    }
}
