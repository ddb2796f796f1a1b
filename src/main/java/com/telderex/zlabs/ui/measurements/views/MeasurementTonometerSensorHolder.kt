/*
 * Fills a tonometer row from a TonometerData reading and lets the user save it as text. setData
 * decodes the state and error codes into enum entries, formats the pressure and pulse values with
 * their units, and wires the save button. The error code decides whether the systolic, diastolic
 * and pulse fields show numbers or dashes. saveButtonPressed reads the text back from the bound
 * views, so it saves whatever setData last wrote.
 */
package com.telderex.zlabs.ui.measurements.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.MeasurementTonometerSensorDataBinding
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.TonometerData
import com.telderex.zlabs.models.sensorInfo.TonometerErrorType
import com.telderex.zlabs.models.sensorInfo.TonometerState
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle

class MeasurementTonometerSensorHolder(
    private val binding: MeasurementTonometerSensorDataBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Receives the joined row text on save; if unset, the text is built and dropped.
     */
    var onSave: ((String) -> Unit)? = null

    fun setData(sensorType: SensorType, tonometerData: TonometerData) {
        binding.sensorNameTextView.text = sensorType.getTitle(itemView.context)

        // Codes come from the second element of optional pairs; a missing pair leaves the state or
        // error null.
        val state = getTonometerState(tonometerData.stateData?.second?.calcValue)
        val errorType = getTonometerErrorType(tonometerData.errorTypeData?.second?.calcValue)
        // A null or unmatched error code counts as failure, turning top, bottom and pulse values
        // into dashes.
        val successState = errorType == TonometerErrorType.SUCCESS

        // Main pressure is formatted as if successful, so the error code never hides its number.
        binding.sensorPressureValueTextView.text = getSensorValueFormatted(
            binding.sensorPressureValueTextView.context,
            tonometerData.mainPressureData,
            true
        )
        binding.sensorTopPressureValueTextView.text = getSensorValueFormatted(
            binding.sensorTopPressureValueTextView.context,
            tonometerData.topPressureData,
            successState
        )
        binding.sensorBottomPressureValueTextView.text = getSensorValueFormatted(
            binding.sensorBottomPressureValueTextView.context,
            tonometerData.bottomPressureData,
            successState
        )
        binding.sensorPulseValueTextView.text = getSensorValueFormatted(
            binding.sensorPulseValueTextView.context,
            tonometerData.pulseData,
            successState
        )
        // A null state or error leaves its view empty, which also keeps it out of the saved text.
        binding.sensorStateValueTextView.text = state?.getTitle(
            binding.sensorStateValueTextView.context
        )
        binding.sensorErrorValueTextView.text = errorType?.getTitle(
            binding.sensorErrorValueTextView.context
        )

        // Only the four value views take the sensor colour; state and error views keep their
        // existing colour.
        val color = sensorType.getColor(itemView.context)
        binding.sensorPressureValueTextView.setTextColor(color)
        binding.sensorTopPressureValueTextView.setTextColor(color)
        binding.sensorBottomPressureValueTextView.setTextColor(color)
        binding.sensorPulseValueTextView.setTextColor(color)

        binding.saveButton.setStyle(ActionButtonStyle.THEMED)
        binding.saveButton.setText(binding.saveButton.resources.getString(R.string.common_save))
        // Each bind replaces the listener, so a recycled holder saves only its current row.
        binding.saveButton.setOnClickListener {
            saveButtonPressed()
        }
    }

    private fun getTonometerState(value: Float?): TonometerState? {
        value ?: return null
        // Scans from last entry to first, so the later of two entries sharing a value wins; toInt
        // truncates, e.g. 2.9 matches value 2.
        for (index in TonometerState.values().indices.reversed()) {
            if (TonometerState.values()[index].value == value.toInt()) {
                return TonometerState.values()[index]
            }
        }
        return null
    }

    /**
     * Same reverse lookup as getTonometerState, applied to error codes.
     */
    private fun getTonometerErrorType(value: Float?): TonometerErrorType? {
        value ?: return null
        for (index in TonometerErrorType.values().indices.reversed()) {
            if (TonometerErrorType.values()[index].value == value.toInt()) {
                return TonometerErrorType.values()[index]
            }
        }
        return null
    }

    private fun getSensorValueFormatted(
        context: Context,
        sensorDataPair: Pair<SensorType, SensorTempValue>?,
        isSuccessState: Boolean
    ): String? {
        // A null pair gives null text; NaN or out of range gives one dash before success is
        // checked.
        sensorDataPair ?: return null
        if (sensorDataPair.second.calcValue.isNaN() || !sensorDataPair.second.inRange) {
            return "-"
        }

        // On failure five dashes replace the number, yet the label and unit are still appended
        // below.
        val value = if (isSuccessState) {
            sensorDataPair.first.getFormattedValue(sensorDataPair.second.calcValue, true)
        } else {
            "-----"
        }
        // Top and bottom pressure get sys and dia labels between value and unit; other types get a
        // single space.
        return when (sensorDataPair.first) {
            SensorType.TONOMETER_TOP_PRESSURE -> {
                value + " (sys) " + sensorDataPair.first.getUnit(context)
            }

            SensorType.TONOMETER_BOTTOM_PRESSURE -> {
                value + " (dia) " + sensorDataPair.first.getUnit(context)
            }

            else -> {
                value + " " + sensorDataPair.first.getUnit(context)
            }
        }
    }

    private fun saveButtonPressed() {
        var result = ""
        // Each non-blank field becomes one line ending in a space and newline, in the fixed order
        // main, top, bottom, pulse, state, error.
        if (binding.sensorPressureValueTextView.text.isNotBlank()) {
            result += binding.sensorPressureValueTextView.text.toString() + " \n"
        }
        if (binding.sensorTopPressureValueTextView.text.isNotBlank()) {
            result += binding.sensorTopPressureValueTextView.text.toString() + " \n"
        }
        if (binding.sensorBottomPressureValueTextView.text.isNotBlank()) {
            result += binding.sensorBottomPressureValueTextView.text.toString() + " \n"
        }
        if (binding.sensorPulseValueTextView.text.isNotBlank()) {
            result += binding.sensorPulseValueTextView.text.toString() + " \n"
        }
        if (binding.sensorStateValueTextView.text.isNotBlank()) {
            result += binding.sensorStateValueTextView.text.toString() + " \n"
        }
        if (binding.sensorErrorValueTextView.text.isNotBlank()) {
            result += binding.sensorErrorValueTextView.text.toString() + " \n"
        }
        // With every field blank the callback still fires, with an empty string.
        onSave?.invoke(result)
    }
}
