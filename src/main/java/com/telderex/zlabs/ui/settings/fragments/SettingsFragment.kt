/*
 * Settings screen for the interval type and the records count, both read from and written straight
 * to KeyStoreManager. The interval field cannot be typed into; tapping it or its text opens a
 * single-choice dialog. Picking a row saves the new type at once through setSelectedIntervalType;
 * OK only redraws the field's text. The records count is checked on every text change and stored
 * only when it is a whole number from 2 to 100.
 */
package com.telderex.zlabs.ui.settings.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentSettingsBinding
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment

class SettingsFragment : SensorDataFragment(R.layout.fragment_settings) {

    private val binding by viewBinding(FragmentSettingsBinding::bind)

    /**
     * Keeps the in-memory choice and the stored value in step, so the dialog's next opening checks
     * the same row that was saved.
     */
    private fun setSelectedIntervalType(value: IntervalType) {
        selectedIntervalType = value
        KeyStoreManager.intervalType = selectedIntervalType
    }

    /**
     * Read once when the fragment is built; falls back to IntervalType.defaultValue when nothing
     * has been stored yet.
     */
    private var selectedIntervalType: IntervalType = KeyStoreManager.intervalType ?: IntervalType.defaultValue

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked { findNavController().popBackStack() }

        // Editing is turned off so the value can only come from the picker dialog.
        binding.intervalInputView.setValueEditable(false)
        binding.intervalInputView.editText.setOnClickListener { showIntervalPicker() }
        binding.intervalInputView.setOnClickListener { showIntervalPicker() }
        updateIntervalTypeUI()

        binding.recordsCountInputView.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.recordsCountInputView.setOnClickListener {
            requestFocusForEditText(binding.recordsCountInputView.editText)
        }
        binding.recordsCountInputView.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that is blank or not a whole number, such as "" or "1.5", becomes null and
                // is treated as invalid.
                val value = s.toString().toIntOrNull()
                // Both ends are inclusive: 2 and 100 are saved, while 1 or 101 leave the stored
                // count unchanged and show the error.
                val errorMsg = if (value != null && value in 2..100) {
                    KeyStoreManager.recordsCount = value
                    null
                } else context?.getString(R.string.settings_records_count_error_incorrect)
                binding.recordsCountInputView.setError(errorMsg)
            }
        })
        // The watcher is already attached here, so if set() changes the text, the stored count is
        // checked by the same 2..100 rule.
        binding.recordsCountInputView.set(KeyStoreManager.recordsCount.toString())
    }

    private fun updateIntervalTypeUI() {
        // Without an attached context the title cannot be resolved, so the field is left
        // unchanged.
        val context = this.context ?: return

        binding.intervalInputView.set(selectedIntervalType.getTitle(context))
    }

    private fun showIntervalPicker() {
        val context = this.context ?: return

        val indexOfSelectedInterval = IntervalType.values().indexOf(selectedIntervalType)
        val alertDialog = MaterialAlertDialogBuilder(context)
            .setTitle(resources.getString(R.string.settings_interval_title))
            .setSingleChoiceItems(IntervalType.values().map { it.getTitle(context) }.toTypedArray(), indexOfSelectedInterval) { _, which ->
                setSelectedIntervalType(IntervalType.values()[which])
            }
            .setCancelable(true)
            .setNegativeButton(resources.getString(R.string.common_cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setPositiveButton(resources.getString(R.string.common_ok)) { dialogInterface, _ ->
                dialogInterface.cancel()

                // The field is redrawn only on OK; after Cancel it may show an older type than the
                // one saved.
                updateIntervalTypeUI()
            }
            .create()
        alertDialog.show()
    }
}
