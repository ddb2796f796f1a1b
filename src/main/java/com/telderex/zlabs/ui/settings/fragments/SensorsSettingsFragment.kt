/*
 * Shows a dialog listing the user-visible sensors as checkable rows, and lets the user change each
 * sensor's color, line type and line thickness. Each change is saved through KeyStoreManager. The
 * shared activity view model is then told to refresh, and every row redraws itself. The rows are
 * built once in onViewCreated. Later edits only redraw the existing rows and never add or remove
 * any. The window height is capped at a share of the screen.
 */
package com.telderex.zlabs.ui.settings.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.allViews
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.flag.BubbleFlag
import com.skydoves.colorpickerview.flag.FlagMode
import com.skydoves.colorpickerview.listeners.ColorListener
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentSensorsSettingsBinding
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.sensors.fragments.SensorInfoLineDialogFragment
import com.telderex.zlabs.ui.settings.viewModels.SensorSettingsViewModel
import com.telderex.zlabs.ui.settings.views.SettingsSensorCheckListener
import com.telderex.zlabs.ui.settings.views.SettingsSensorView
import kotlin.math.min

class SensorsSettingsFragment : DialogFragment(R.layout.fragment_sensors_settings), SettingsSensorCheckListener {

    // Bindings

    private val binding by viewBinding(FragmentSensorsSettingsBinding::bind)

    // View models

    private val viewModel: SensorSettingsViewModel by activityViewModels()

    // Life cycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.dark_bg)

        // Добавление чекбоксов
        viewModel.sensorsState.value.sensors
            .filter { !it.key.isInternal && !it.key.isDependent }
            .toSortedMap(compareBy { it.order })
            .forEach { entry ->
                val item = SettingsSensorView(view.context)
                // Rows come from a single snapshot of sensorsState. Internal and dependent sensors
                // are left out, and the rest are sorted by each sensor type's order. This fragment
                // is registered as every row's listener.
                item.set(view.context, entry.key, entry.value)
                item.setSensorCheckListener(this)
                binding.itemsLinearLayout.addView(item)
            }

        // measuredHeight is only meaningful after a layout pass. If the view has not been laid out
        // yet, sizing waits for the first layout change.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    // The listener removes itself first, so the window is resized only once.
                    v.removeOnLayoutChangeListener(this)
                    // The list's height is capped. For example, a 2000px screen gives a maxHeight
                    // of 1600, so a 900px list keeps 900 and a 1900px list gets 1600.
                    dialog!!.window?.setLayout(maxWidth, min(maxHeight, binding.itemsLinearLayout.measuredHeight))
                }
            })
        } else {
            dialog!!.window?.setLayout(maxWidth, min(maxHeight, binding.itemsLinearLayout.measuredHeight))
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated. Any height set directly there is replaced here by
        // WRAP_CONTENT, while the width stays at 85% of the screen.
        dialog!!.window?.setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The viewBinding delegate later binds to this same root.
        return FragmentSensorsSettingsBinding.inflate(inflater, container, false).root
    }

    // Listeners

    override fun onChecked(sensorType: SensorType, isChecked: Boolean) {
        viewModel.updateSensorState(sensorType, isChecked)
    }

    override fun colorClicked(sensorType: SensorType) {
        // If the view is already gone, there is no context for the picker, so nothing happens.
        val context = view?.context ?: return

        val dialogBuilder = ColorPickerDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.settings_sensors_color_picker_title))
            .setPositiveButton(
                getString(R.string.common_close),
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            )
            .attachAlphaSlideBar(false)
            .attachBrightnessSlideBar(false)
            .setBottomSpace(12)

        val bubbleFlag = BubbleFlag(context)
        bubbleFlag.flagMode = FlagMode.FADE
        dialogBuilder.colorPickerView.flagView = bubbleFlag
        // The picker opens on the sensor's current color.
        dialogBuilder.colorPickerView.setInitialColor(sensorType.getColor(context))
        // Each color the picker reports is saved at once, and the ignored flag means it does not
        // matter whether the user picked it. The positive button only closes the dialog and
        // applies nothing.
        dialogBuilder.colorPickerView.colorListener = ColorListener { color, _ ->
            KeyStoreManager.setSensorColor(sensorType, color)
            viewModel.updateSensorStates()
            updateUI()
        }
        dialogBuilder.colorPickerView.setTag(sensorType)

        dialogBuilder.show()
    }

    override fun lineTypeClicked(sensorType: SensorType) {
        val manager = activity?.supportFragmentManager ?: return
        // Both selections come back through function references, which follow the same save,
        // refresh and redraw steps as a color change.
        val dialog = SensorInfoLineDialogFragment(sensorType)
        dialog.setLineTypeSelected(::lineTypeSelected)
        dialog.setLineThicknessSelected(::lineThicknessSelected)
        dialog.show(manager, "sensor_info_line_dialog")
    }

    private fun updateUI() {
        // allViews also yields the layout itself and any nested views. The safe cast skips
        // everything that is not a SettingsSensorView.
        for (view in binding.itemsLinearLayout.allViews) {
            (view as? SettingsSensorView)?.updateUI()
        }
    }

    private fun lineTypeSelected(sensorType: SensorType, lineType: LineType) {
        KeyStoreManager.setSensorLineType(sensorType, lineType)
        viewModel.updateSensorStates()
        updateUI()
    }

    private fun lineThicknessSelected(sensorType: SensorType, lineThickness: Int) {
        KeyStoreManager.setSensorLineThickness(sensorType, lineThickness)
        viewModel.updateSensorStates()
        updateUI()
    }

    // Helpers

    private val maxWidth: Int
        get() = (resources.displayMetrics.widthPixels * 0.85).toInt()
    /**
     * Both limits are read from the display metrics on every access. For example, a 1080x2340
     * screen gives a maxWidth of 918 and a maxHeight of 1872.
     */
    private val maxHeight: Int
        get() = (resources.displayMetrics.heightPixels * 0.8).toInt()

}
