/*
 * Calibrates one sensor against reference values the user types in, then writes the resulting
 * coefficients to the device. Live readings come in through the sensorsData observer. Each step's
 * apply button copies the latest reading into its slot and calls apply(), which rebuilds the
 * pending CalibrationState with the formula for this sensor kind and shows a preview of the
 * corrected value. Save sends the pending coefficients with a lab-specific offset. A SetUserData
 * acknowledgement clears the pending state and the step inputs, and a rejection shows an error.
 * While the screen is started, a periodic job requests READ_DATA so that readings keep arriving.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentSensorCalibrationBinding
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.calibration.CalibrationState
import com.telderex.zlabs.models.calibration.CalibrationStepsType
import com.telderex.zlabs.models.coefficients.CoeffsIonomer
import com.telderex.zlabs.models.coefficients.CoeffsKD
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.SetUserDataCommand
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorsData
import com.telderex.zlabs.models.sensorInfo.IonomerType
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SensorCalibrationFragment : SensorDataFragment(R.layout.fragment_sensor_calibration) {

    companion object {
        /**
         * Argument key for the sensor type. sensorType reads it with a safe cast, so a missing or
         * wrong-typed argument yields null, and most actions then return early.
         */
        const val sensorTypeKey = "sensor_type"
    }

    private val binding by viewBinding(FragmentSensorCalibrationBinding::bind)

    /**
     * Holds the selected step count. applyIonomer compares its value with the number of completed
     * steps, so that value must equal how many steps it stands for.
     */
    private var currentStepsType: CalibrationStepsType? = null

    private val sensorType: SensorType?
        get() = arguments?.get(sensorTypeKey) as? SensorType

    /**
     * Falls back to IntervalType.defaultValue when nothing is stored. It is read only in
     * startTimer, so a changed interval takes effect at the next start.
     */
    private val intervalType: IntervalType
        get() = KeyStoreManager.intervalType ?: IntervalType.defaultValue

    /**
     * Latest reading for this sensor, replaced on every sensorsData update. It stays null until
     * the first reading for this type arrives.
     */
    private var lastSensorValue: SensorTempValue? = null
    /**
     * Readings captured when each step's apply button was pressed, one slot per step. They stay
     * null until pressed and are not cleared after a successful save.
     */
    private var currentValue1: SensorTempValue? = null
    private var currentValue2: SensorTempValue? = null
    private var currentValue3: SensorTempValue? = null
    private var currentValue4: SensorTempValue? = null
    private var currentValue5: SensorTempValue? = null

    /**
     * Pending calibration built by the apply paths and consumed by save. Null means there is
     * nothing to send, and saveCalibrationSettings then returns.
     */
    private var newCalibrationState: CalibrationState? = null
    /**
     * Set just before every send, so that only acknowledgements after this screen's own save or
     * reset are treated as success.
     */
    private var newCalibrationSent: Boolean = false

    /**
     * The flow is converted once per fragment instance, but each view observes it again through
     * viewLifecycleOwner.
     */
    private val sensorsData: LiveData<SensorsData> by lazy {
        sensorDataManager.sensorsData.asLiveData()
    }

    private var timerJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked {
            findNavController().popBackStack()
        }

        binding.sensorTitleTextView.text = sensorType?.getSensor(view.context)

        binding.currentValueInputView.setValueEditable(false)
        binding.newValueInputView.setValueEditable(false)

        // The first available step type is selected initially. If the list is empty, stepsType is
        // null and every step view is hidden.
        sensorType?.run {
            binding.calibrationStepsView.setAvailableStepsType(calibrationStepsTypes)
            val stepsType = calibrationStepsTypes.firstOrNull()
            binding.calibrationStepsView.setCalibrationStepsType(stepsType)
            updateCalibrationSteps(stepsType)
        }
        binding.calibrationStepsView.onCalibrationStepsChanged = {
            updateCalibrationSteps(it)
        }

        binding.firstCalibrationStepView.stepIndex = CalibrationStepsType.ONE.value
        binding.firstCalibrationStepView.sensorType = sensorType
        // Each step's button snapshots lastSensorValue into its own slot before apply(). If no
        // reading has arrived yet, the slot stays null and apply shows "-" or does nothing.
        binding.firstCalibrationStepView.applyButton.setOnClickListener {
            currentValue1 = lastSensorValue
            apply()
        }
        binding.secondCalibrationStepView.stepIndex = CalibrationStepsType.TWO.value
        binding.secondCalibrationStepView.sensorType = sensorType
        binding.secondCalibrationStepView.applyButton.setOnClickListener {
            currentValue2 = lastSensorValue
            apply()
        }
        binding.thirdCalibrationStepView.stepIndex = CalibrationStepsType.THREE.value
        binding.thirdCalibrationStepView.sensorType = sensorType
        binding.thirdCalibrationStepView.applyButton.setOnClickListener {
            currentValue3 = lastSensorValue
            apply()
        }
        binding.fourthCalibrationStepView.stepIndex = CalibrationStepsType.FOUR.value
        binding.fourthCalibrationStepView.sensorType = sensorType
        binding.fourthCalibrationStepView.applyButton.setOnClickListener {
            currentValue4 = lastSensorValue
            apply()
        }
        binding.fifthCalibrationStepView.stepIndex = CalibrationStepsType.FIVE.value
        binding.fifthCalibrationStepView.sensorType = sensorType
        binding.fifthCalibrationStepView.applyButton.setOnClickListener {
            currentValue5 = lastSensorValue
            apply()
        }

        binding.saveButton.setStyle(ActionButtonStyle.THEMED)
        binding.saveButton.setText(view.context.resources.getString(R.string.sensors_calibration_save))
        binding.saveButton.setOnClickListener {
            saveCalibrationSettings()
        }

        binding.resetButton.setStyle(ActionButtonStyle.DELETE)
        binding.resetButton.setText(view.context.resources.getString(R.string.sensors_calibration_reset))
        binding.resetButton.setOnClickListener {
            resetCalibrationSettings()
        }

        // Only the entry for this screen's sensorType is used. An update without that entry leaves
        // the displayed current value unchanged.
        sensorsData.observe(viewLifecycleOwner) {
            sensorType?.run {
                it.sensors[this]?.let { value ->
                    lastSensorValue = SensorTempValue(value.calcValue, value.originalValue, true)
                    val formattedValue = getFormattedValue(value.calcValue, true)
                    binding.currentValueInputView.set(formattedValue)
                }
            }
        }

        // Only SetUserDataCommand matters, and only while newCalibrationSent is set. Clearing the
        // pending state and the inputs means a second tap on save sends nothing until steps are
        // applied again. The captured currentValue slots are kept.
        sensorDataManager.commandReceived.asLiveData().observe(viewLifecycleOwner) {
            when (it?.getContentIfNotHandled()) {
                is SetUserDataCommand -> {
                    if (newCalibrationSent) {
                        showMessage(text = R.string.sensors_calibration_success)
                        newCalibrationState = null
                        newCalibrationSent = false

                        binding.firstCalibrationStepView.valueInputView.set(null)
                        binding.secondCalibrationStepView.valueInputView.set(null)
                        binding.thirdCalibrationStepView.valueInputView.set(null)
                        binding.fourthCalibrationStepView.valueInputView.set(null)
                        binding.fifthCalibrationStepView.valueInputView.set(null)
                        binding.newValueInputView.set("")
                    }
                }
            }
        }

        // On a rejected SET_USER_DATA only the error is shown. newCalibrationSent stays true, so a
        // later acknowledgement still shows success.
        sensorDataManager.commandInvalid.asLiveData().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let {
                if (it == CommandType.SET_USER_DATA) {
                    showMessage(title = R.string.common_error, text = R.string.sensors_calibration_fail)
                }
            }
        }
    }

    /**
     * Polling is tied to start/stop, so READ_DATA is requested only while the screen is started.
     */
    override fun onStart() {
        super.onStart()
        startTimer()
    }

    override fun onStop() {
        stopTimer()
        super.onStop()
    }

    private fun startTimer() {
        // Cancelling first means repeated starts never leave two polling jobs running.
        stopTimer()
        timerJob = CoroutineScope(Dispatchers.IO).launchPeriodicAsync(intervalType.value) {
            sensorDataManager.sendCommand(CommandType.READ_DATA)
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * A step is shown when the selected type's value is at least that step's type value.
     * applyRegularSensors uses the second step's visibility to choose between one-point and
     * two-point calibration.
     */
    private fun updateCalibrationSteps(stepsType: CalibrationStepsType?) {
        currentStepsType = stepsType
        if (stepsType == null) {
            binding.firstCalibrationStepView.isVisible = false
            binding.secondCalibrationStepView.isVisible = false
            binding.thirdCalibrationStepView.isVisible = false
            binding.fourthCalibrationStepView.isVisible = false
            binding.fifthCalibrationStepView.isVisible = false
        } else {
            binding.firstCalibrationStepView.isVisible = true
            binding.secondCalibrationStepView.isVisible = stepsType.value >= CalibrationStepsType.TWO.value
            binding.thirdCalibrationStepView.isVisible = stepsType.value >= CalibrationStepsType.THREE.value
            binding.fourthCalibrationStepView.isVisible = stepsType.value >= CalibrationStepsType.FOUR.value
            binding.fifthCalibrationStepView.isVisible = stepsType.value >= CalibrationStepsType.FIVE.value
        }
    }

    /**
     * Runs a raw reading through the pending coefficients for the preview. Without pending
     * coefficients or a sensor type, it shows "-".
     */
    private fun updateNewValue(originalValue: Float) {
        val coeffs = newCalibrationState?.getCoeffs()
        val sensorType = sensorType

        if (coeffs != null && sensorType != null) {
            val value = sensorDataManager.calculateValue(sensorType, originalValue, coeffs)
            val formattedValue = sensorType.getCalibrationFormattedValue(value)
            binding.newValueInputView.set(formattedValue)
        } else {
            binding.newValueInputView.set("-")
        }
    }

    /**
     * A non-pH ionomer uses the multi-point table, the conductometer its own two-point formula,
     * and every other sensor (including a pH ionomer) the k/delta line.
     */
    private fun apply() {
        if (sensorType == SensorType.IONOMER && KeyStoreManager.ionomerType != IonomerType.P_H) {
            applyIonomer()
        } else if (sensorType == SensorType.CONDUCTOMETER) {
            applyConductometer()
        } else {
            applyRegularSensors()
        }
    }

    /**
     * If step one's input is empty or unparseable, this returns without touching the previous
     * pending state. The same happens for step two in two-step mode.
     */
    private fun applyRegularSensors() {
        val inputedValue1 = binding.firstCalibrationStepView.tryGetInputedValue() ?: return

        if (!binding.secondCalibrationStepView.isVisible) {
            applyOneStep(inputedValue1)
        } else {
            val inputedValue2 = binding.secondCalibrationStepView.tryGetInputedValue() ?: return
            applyTwoStep(inputedValue1, inputedValue2)
        }
    }

    /**
     * One-point offset: k stays 1 and delta = entered − reading under the default coefficients.
     * Example: reading 7.2 and entered 7.0 give delta −0.2. The preview uses this step's captured
     * reading, not the latest one.
     */
    private fun applyOneStep(inputedValue: Float) {
        val value = currentValue1 ?: return
        val sensorType = sensorType ?: return

        val sensorValue = sensorDataManager.calculateValue(sensorType, value.originalValue, CoeffsKD.defaultKD)

        val newCoeffs = CoeffsKD(1F, (inputedValue - sensorValue))
        newCalibrationState = CalibrationState.ONE(newCoeffs)


        updateNewValue(value.originalValue)
    }

    /**
     * Two-point line: k = (in1 − in0) / (s1 − s0) and delta = in0 − s0·k, so k·s0 + delta equals
     * in0. Example: s0 4.1, s1 6.9, entered 4.0 and 7.0 give k ≈ 1.071 and delta ≈ −0.393. The
     * preview uses the latest reading.
     */
    private fun applyTwoStep(inputedValue0: Float, inputedValue1: Float) {
        val sensorType = sensorType ?: return
        val value0 = currentValue1
        val value1 = currentValue2
        val lastValue = lastSensorValue

        if (value0 != null && value1 != null && lastValue != null) {
            // Equal raw readings would give equal sensor values and a zero denominator, so the
            // pending state is dropped instead.
            if (value0.originalValue == value1.originalValue) {
                newCalibrationState = null
                binding.newValueInputView.set("-")
                return
            }

            val sensorValue0 = sensorDataManager.calculateValue(sensorType, value0.originalValue, CoeffsKD.defaultKD)
            val sensorValue1 = sensorDataManager.calculateValue(sensorType, value1.originalValue, CoeffsKD.defaultKD)

            val k = (inputedValue1 - inputedValue0) / (sensorValue1 - sensorValue0)

            val newCoeffs = CoeffsKD(k, (inputedValue0 - sensorValue0 * k))
            newCalibrationState = CalibrationState.TWO(newCoeffs)

            updateNewValue(lastValue.originalValue)
        } else {
            newCalibrationState = null
            binding.newValueInputView.set("-")
        }
    }

    private fun applyConductometer() {
        val sensorType = sensorType ?: return
        // Step one must hold a parseable value before anything is computed. The formula below uses
        // only step two's entry.
        binding.firstCalibrationStepView.tryGetInputedValue() ?: return
        val inputedValue1 = binding.secondCalibrationStepView.tryGetInputedValue() ?: return
        val value0 = currentValue1
        val value1 = currentValue2
        val lastValue = lastSensorValue

        if (value0 != null && value1 != null && lastValue != null) {
            if (value0.originalValue == value1.originalValue) {
                newCalibrationState = null
                binding.newValueInputView.set("-")
                return
            }

            // The conductometer's neutral k is 0, as it uses 1 + k (see resetRegular).
            val sensorValue0 = sensorDataManager.calculateValue(sensorType, value0.originalValue, CoeffsKD(0f, 0f))
            val sensorValue1 = sensorDataManager.calculateValue(sensorType, value1.originalValue, CoeffsKD(0f, 0f))
            val sensorValueDiff = sensorValue1 - sensorValue0

            // In the 1 + k form, (1 + k)·s + b maps s0 to 0 and s1 to in1. Example: s0 0.5, s1
            // 2.5, in1 1.413 give diff 2.0, k = −0.2935 and b = −0.35325.
            val k = inputedValue1 / sensorValueDiff - 1
            val b = -(sensorValue0 * inputedValue1) / sensorValueDiff

            val newCoeffs = CoeffsKD(k, b)
            newCalibrationState = CalibrationState.TWO(newCoeffs)

            updateNewValue(lastValue.originalValue)
        } else {
            newCalibrationState = null
            binding.newValueInputView.set("-")
        }
    }

    /**
     * Each step with both a captured reading and an entered value contributes a (calcValue,
     * entered) pair, in step order. Unlike the other paths, this one uses the captured calcValue
     * rather than originalValue.
     */
    private fun applyIonomer() {
        val sensorType = sensorType ?: return
        val stepsType = currentStepsType
        val lastValue = lastSensorValue

        if (stepsType == null || lastValue == null) {
            newCalibrationState = null
            binding.newValueInputView.set("-")
            return
        }

        val value1 = currentValue1
        val value2 = currentValue2
        val value3 = currentValue3
        val value4 = currentValue4
        val value5 = currentValue5

        val inputedValue1 = binding.firstCalibrationStepView.tryGetInputedValue()
        val inputedValue2 = binding.secondCalibrationStepView.tryGetInputedValue()
        val inputedValue3 = binding.thirdCalibrationStepView.tryGetInputedValue()
        val inputedValue4 = binding.fourthCalibrationStepView.tryGetInputedValue()
        val inputedValue5 = binding.fifthCalibrationStepView.tryGetInputedValue()

        val coeffs = mutableListOf<CoeffsIonomer>()
        if (value1 != null && inputedValue1 != null) {
            coeffs.add(CoeffsIonomer(value1.calcValue, inputedValue1))
        }
        if (value2 != null && inputedValue2 != null) {
            coeffs.add(CoeffsIonomer(value2.calcValue, inputedValue2))
        }
        if (value3 != null && inputedValue3 != null) {
            coeffs.add(CoeffsIonomer(value3.calcValue, inputedValue3))
        }
        if (value4 != null && inputedValue4 != null) {
            coeffs.add(CoeffsIonomer(value4.calcValue, inputedValue4))
        }
        if (value5 != null && inputedValue5 != null) {
            coeffs.add(CoeffsIonomer(value5.calcValue, inputedValue5))
        }

        // Every visible step needs both a captured reading and an entered value
        if (stepsType.value != coeffs.size) {
            newCalibrationState = null
            binding.newValueInputView.set("-")
            return
        }

        newCalibrationState = CalibrationState.IONOMER(coeffs)
        // The latest raw reading is converted through the pair table first, and the result is then
        // passed to updateNewValue for display.
        val value = sensorDataManager.calculateValue(sensorType, lastValue.originalValue, CoeffsKD.defaultKD, coeffs)
        updateNewValue(value)
    }

    private fun saveCalibrationSettings() {
        val newCalibrationState = newCalibrationState ?: return
        val sensorType = sensorType ?: return

        // A null offset means no target for this sensor in this lab type and scale, so nothing is
        // sent.
        val offset = sensorDataManager.labType.getSetUserDataOffset(
            sensorType,
            sensorDataManager.conductometerScale,
        )

        if (offset == null) {
            showMessage(title = R.string.common_error, text = R.string.sensors_calibration_error_offset)
            return
        }

        // The ONE and TWO branches send identical data: k only when the sensor supports a second
        // step, otherwise null, and delta as b.
        when (newCalibrationState) {
            is CalibrationState.ONE -> {
                val k = if (sensorType.calibrationStepsTypes.contains(CalibrationStepsType.TWO)) {
                    newCalibrationState.getCoeffs().k
                } else {
                    null
                }
                val b = newCalibrationState.getCoeffs().delta
                // Set before sending so that the acknowledgement handler recognises the reply.
                newCalibrationSent = true
                sensorDataManager.sendSetUserDataCommand(k, b, offset)
            }

            is CalibrationState.TWO -> {
                val k = if (sensorType.calibrationStepsTypes.contains(CalibrationStepsType.TWO)) {
                    newCalibrationState.getCoeffs().k
                } else {
                    null
                }
                val b = newCalibrationState.getCoeffs().delta
                newCalibrationSent = true
                sensorDataManager.sendSetUserDataCommand(k, b, offset)
            }

            is CalibrationState.IONOMER -> {
                newCalibrationSent = true
                sensorDataManager.sendSetUserDataCommand(newCalibrationState.ionomerCoeffs, offset)
            }
        }
    }

    /**
     * Like save, reset needs an offset. It sends neutral coefficients, except for a non-pH ionomer
     * that has both reset points.
     */
    private fun resetCalibrationSettings() {
        val sensorType = sensorType ?: return

        val offset = sensorDataManager.labType.getSetUserDataOffset(
            sensorType,
            sensorDataManager.conductometerScale,
        )

        if (offset == null) {
            showMessage(title = R.string.common_error, text = R.string.sensors_calibration_error_offset)
            return
        }

        if (sensorType == SensorType.IONOMER && KeyStoreManager.ionomerType != IonomerType.P_H) {
            val coeff0 = KeyStoreManager.ionomerType.firstResetCoef
            val coeff1 = KeyStoreManager.ionomerType.secondResetCoef

            if (coeff0 != null && coeff1 != null) {
                val stepsType = CalibrationStepsType.TWO
                // The UI switches to two steps to match the two reset points.
                binding.calibrationStepsView.setCalibrationStepsType(stepsType)
                updateCalibrationSteps(stepsType)

                newCalibrationState = CalibrationState.IONOMER(listOf(coeff0, coeff1))

                // Line through the two reset points: value = k * mVolt + b
                val k = (coeff1.value - coeff0.value) / (coeff1.mVolt - coeff0.mVolt)
                val b = coeff0.value - (coeff0.mVolt * k)

                newCalibrationSent = true
                sensorDataManager.sendSetUserDataCommand(k, b, offset)
            } else {
                resetRegular(sensorType, offset)
            }
        } else {
            resetRegular(sensorType, offset)
        }
    }

    /**
     * Neutral coefficients: k = 0 for the conductometer (1 + k form), k = 1 for two-step sensors,
     * and null for one-step sensors, so that only b = 0 is sent. The pending state is left as it
     * was.
     */
    private fun resetRegular(sensorType: SensorType, offset: Int) {
        val k = if (sensorType == SensorType.CONDUCTOMETER) {
            0F
        } else if (sensorType.calibrationStepsTypes.contains(CalibrationStepsType.TWO)) {
            1F
        } else {
            null
        }
        val b = 0F
        newCalibrationSent = true
        sensorDataManager.sendSetUserDataCommand(k, b, offset)
    }
}
