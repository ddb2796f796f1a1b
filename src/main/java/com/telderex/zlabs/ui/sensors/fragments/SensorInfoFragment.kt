/*
 * Shows the settings screen for one sensor type taken from the fragment arguments: the sensor's
 * title, a calibration entry, range pickers, a conductometer coefficient field, the ionomer type,
 * and color and line style. Which controls are visible depends on that sensor type. In each picker
 * dialog, the choice is stored in sensorDataManager or KeyStoreManager as soon as an item is
 * tapped, and OK only refreshes the field text. onStart refills every field from the stored
 * values. Color and line changes are saved per sensor type, and updateUI then redraws both
 * previews.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.flag.BubbleFlag
import com.skydoves.colorpickerview.flag.FlagMode
import com.skydoves.colorpickerview.listeners.ColorListener
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentSensorInfoBinding
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.AccelerometerScale
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.models.sensorInfo.IonomerType
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment

class SensorInfoFragment : SensorDataFragment(R.layout.fragment_sensor_info) {

	companion object {
		/**
		 * The value under this key is read back with a safe cast to SensorType, so a missing or
		 * differently typed argument gives null rather than a crash.
		 */
		const val sensorTypeKey = "sensor_type"
	}

	private val binding: FragmentSensorInfoBinding by viewBinding(FragmentSensorInfoBinding::bind)

	/**
	 * Read from the arguments on every access. A null value hides every type-specific control and
	 * makes the tap handlers below do nothing.
	 */
	private val sensorType: SensorType?
		get() = arguments?.get(sensorTypeKey) as? SensorType

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Navigation bar
		binding.navBarView.setTitle(sensorDataManager.deviceName)
		binding.navBarView.setOnLeftButtonClicked {
			findNavController().popBackStack()
		}

		// Sensor
		binding.sensorTitleTextView.text = sensorType?.getSensor(view.context)

		// Calibration
		binding.calibrationButton.setStyle(ActionButtonStyle.THEMED)
		binding.calibrationButton.setText(view.context.getString(R.string.sensors_calibration_title))
		// With no sensor type, the elvis fallback hides the button.
		binding.calibrationButton.isVisible = sensorType?.canBeCalibrated ?: false
		binding.calibrationButton.setOnClickListener {
			// Navigation needs both the inherited device address and the sensor type. If either is
			// null, the tap is ignored.
			val address = deviceAddress ?: return@setOnClickListener
			val sensor = sensorType ?: return@setOnClickListener
			findNavController().navigate(SensorInfoFragmentDirections.sensorInfoToCalibration(address, sensor))
		}

		// Accelerometer scale
		binding.accelerometerScaleInputView.setValueEditable(false)
		// The field is not editable, so both the inner text field and its container open the same
		// picker. Otherwise a tap on one of them would do nothing.
		binding.accelerometerScaleInputView.editText.setOnClickListener { showAccelerometerScalePicker() }
		binding.accelerometerScaleInputView.setOnClickListener { showAccelerometerScalePicker() }
		binding.accelerometerScaleInputView.isVisible = sensorType?.isAccelerometer ?: false

		// Conductometer scale
		binding.conductometerScaleInputView.setValueEditable(false)
		binding.conductometerScaleInputView.editText.setOnClickListener { showConductometerScalePicker() }
		binding.conductometerScaleInputView.setOnClickListener { showConductometerScalePicker() }
		binding.conductometerScaleInputView.isVisible = sensorType == SensorType.CONDUCTOMETER

		// Conductometer coefficient
		binding.conductometerCoefInputView.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
		// Tapping the container moves focus into the numeric text field.
		binding.conductometerCoefInputView.setOnClickListener { requestFocusForEditText(binding.conductometerCoefInputView.editText) }
		binding.conductometerCoefInputView.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
			override fun afterTextChanged(s: Editable?) {
				// For example, "1.5" parses to 1.5 and is stored at once. Text like "" or "1,5"
				// gives null, so the stored coefficient keeps its last valid value and an error
				// appears. The next valid edit clears the error by passing null.
				val coef = s.toString().toFloatOrNull()
				var error: String? = null
				if (coef != null) {
					sensorDataManager.conductometerCoef = coef
				}
				else {
					error = context?.getString(R.string.settings_conductometer_incorrectCoef)
				}
				binding.conductometerCoefInputView.setError(error)
			}
		})
		binding.conductometerCoefInputView.isVisible = sensorType == SensorType.CONDUCTOMETER

		// Ionomer type
		binding.ionomerTypeInputView.setValueEditable(false)
		binding.ionomerTypeInputView.editText.setOnClickListener { showIonomerTypePicker() }
		binding.ionomerTypeInputView.setOnClickListener { showIonomerTypePicker() }
		binding.ionomerTypeInputView.isVisible = sensorType == SensorType.IONOMER

		// Color
		binding.colorInputView.colorButton.setOnClickListener {
			val sensor = sensorType ?: return@setOnClickListener
			colorClicked(sensor)
		}

		// Line
		binding.lineInputView.lineControl.setOnClickListener {
			val sensor = sensorType ?: return@setOnClickListener
			lineClicked(sensor)
		}

		// Previews are filled only when the sensor type is known. After this, only color and line
		// changes refresh them.
		sensorType?.let { updateUI(it) }
	}

	override fun onStart() {
		super.onStart()
		// Runs on every start, so values changed elsewhere, for example on the calibration screen,
		// show up when the user comes back.
		updateAccelerometerScaleUI()
		updateConductometerScaleUI()
		binding.conductometerCoefInputView.set(sensorDataManager.conductometerCoef.toString())
		updateIonomerTypeUI()
	}

	// Update UI

	private fun updateUI(sensorType: SensorType) {
		binding.colorInputView.updateUI(sensorType)
		binding.lineInputView.updateUI(sensorType)
	}

	// Accelerometer

	private fun showAccelerometerScalePicker() {
		val context = this.context ?: return

		val accelerometerScales = AccelerometerScale.values()
		// If the stored scale is not among the values, indexOf gives -1 and the list opens with
		// nothing checked.
		val selectedIndex = accelerometerScales.indexOf(sensorDataManager.accelerometerScale)

		val dialog = MaterialAlertDialogBuilder(context)
			.setTitle(resources.getString(R.string.settings_accelerometer_range))
			.setSingleChoiceItems(accelerometerScales.map { context.getString(it.titleId) }.toTypedArray(), selectedIndex) { _, which ->
				sensorDataManager.set(accelerometerScales[which])
			}
			.setCancelable(true)
			.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ -> dialog.cancel() }
			.setPositiveButton(resources.getString(R.string.common_ok)) { dialog, _ ->
				dialog.cancel()
				// The scale was already stored when the item was tapped. This line only updates
				// the shown text. After Cancel, the field keeps its old text until the next
				// onStart.
				updateAccelerometerScaleUI()
			}
			.create()
		dialog.show()
	}

	private fun updateAccelerometerScaleUI() {
		// Returns without effect when the fragment is detached, because the title must be resolved
		// through a Context.
		val context = this.context ?: return
		binding.accelerometerScaleInputView.set(context.getString(sensorDataManager.accelerometerScale.titleId))
	}

	// Conductometer

	private fun showConductometerScalePicker() {
		val context = this.context ?: return

		val conductometerScales = ConductometerScale.values()
		// Same flow as the accelerometer picker, but the range is stored through the overload of
		// sensorDataManager.set that takes a ConductometerScale.
		val selectedIndex = conductometerScales.indexOf(sensorDataManager.conductometerScale)

		val dialog = MaterialAlertDialogBuilder(context)
			.setTitle(resources.getString(R.string.settings_conductometer_range))
			.setSingleChoiceItems(conductometerScales.map { context.getString(it.titleId) }.toTypedArray(), selectedIndex) { _, which ->
				sensorDataManager.set(conductometerScales[which])
			}
			.setCancelable(true)
			.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ -> dialog.cancel() }
			.setPositiveButton(resources.getString(R.string.common_ok)) { dialog, _ ->
				dialog.cancel()
				updateConductometerScaleUI()
			}
			.create()
		dialog.show()
	}

	private fun updateConductometerScaleUI() {
		val context = this.context ?: return
		binding.conductometerScaleInputView.set(context.getString(sensorDataManager.conductometerScale.titleId))
	}

	// Ionomer

	private fun showIonomerTypePicker() {
		val context = this.context ?: return

		val ionomerTypes = IonomerType.values()
		// Unlike the scales, the ionomer type is read from and written to KeyStoreManager
		// directly, not through sensorDataManager.
		val selectedIndex = ionomerTypes.indexOf(KeyStoreManager.ionomerType)

		val dialog = MaterialAlertDialogBuilder(context)
			.setTitle(resources.getString(R.string.sensor_ionomer_title))
			.setSingleChoiceItems(ionomerTypes.map { context.getString(it.titleId) }.toTypedArray(), selectedIndex) { _, which ->
				KeyStoreManager.ionomerType = ionomerTypes[which]
			}
			.setCancelable(true)
			.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ -> dialog.cancel() }
			.setPositiveButton(resources.getString(R.string.common_ok)) { dialog, _ ->
				dialog.cancel()
				updateIonomerTypeUI()
			}
			.create()
		dialog.show()
	}

	private fun updateIonomerTypeUI() {
		val context = this.context ?: return
		// The shown text always follows KeyStoreManager's current value, not the dialog's last
		// tapped item.
		binding.ionomerTypeInputView.set(context.getString(KeyStoreManager.ionomerType.titleId))
	}

	// Color

	private fun colorClicked(sensorType: SensorType) {
		// Returns when the view is gone, since the dialog is built from the view's context.
		val view = this.view ?: return
		val context = view.context

		val dialogBuilder = ColorPickerDialog.Builder(context)
			.setTitle(context.resources.getString(R.string.settings_sensors_color_picker_title))
			.setPositiveButton(getString(R.string.common_close)) { dialog, _ -> dialog.dismiss() }
			.attachAlphaSlideBar(false)
			.attachBrightnessSlideBar(false)
			.setBottomSpace(12)

		val colorPickerBubbleFlag = BubbleFlag(context)
		colorPickerBubbleFlag.flagMode = FlagMode.FADE
		dialogBuilder.colorPickerView.flagView = colorPickerBubbleFlag

		// The picker opens on the sensor's current color, as returned by getColor.
		dialogBuilder.colorPickerView.setInitialColor(sensorType.getColor(context))
		// Every color the picker reports is saved for this sensor type and the previews are
		// redrawn. The close button only dismisses the dialog, so there is no separate confirm
		// step.
		dialogBuilder.colorPickerView.colorListener = ColorListener { color, _ ->
			KeyStoreManager.setSensorColor(sensorType, color)
			updateUI(sensorType)
		}
		dialogBuilder.colorPickerView.tag = sensorType
		dialogBuilder.show()
	}

	// Line

	internal fun lineTypeSelected(sensorType: SensorType, lineType: LineType) {
		// Callback from the line bottom sheet: stores the new line type for this sensor and
		// redraws the color and line previews.
		KeyStoreManager.setSensorLineType(sensorType, lineType)
		updateUI(sensorType)
	}

	internal fun lineThicknessSelected(sensorType: SensorType, lineThickness: Int) {
		// Same as lineTypeSelected, but stores the line thickness as the sheet passes it.
		KeyStoreManager.setSensorLineThickness(sensorType, lineThickness)
		updateUI(sensorType)
	}

	private fun lineClicked(sensorType: SensorType) {
		// The sheet is shown through the activity's fragment manager. Without an attached
		// activity, the tap does nothing.
		val manager = activity?.supportFragmentManager ?: return
		val sheetFragment = SensorInfoLineDialogFragment(sensorType)
		// Bound references to this fragment instance, so the sheet's selections go through
		// lineTypeSelected and lineThicknessSelected above.
		sheetFragment.setLineTypeSelected(::lineTypeSelected)
		sheetFragment.setLineThicknessSelected(::lineThicknessSelected)
		sheetFragment.show(manager, "sensor_info_line_dialog")
	}
}
