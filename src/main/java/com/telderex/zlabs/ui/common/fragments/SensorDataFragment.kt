/*
 * A base fragment for screens that work with one Bluetooth device, whose address comes from the
 * fragment arguments under deviceAddressKey. The GATT manager is looked up once, on first use.
 * sensorDataManager reads that manager's data manager with a non-null assertion, so it throws when
 * the data manager is absent. Once the view exists, the fragment shows a toast for each event on
 * the send-to-disconnected-device flow. It also provides helpers to show the soft keyboard and a
 * simple OK dialog.
 */
package com.telderex.zlabs.ui.common.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.bluetooth.managers.BluetoothGattManager
import com.telderex.zlabs.bluetooth.managers.BluetoothSensorDataManager

open class SensorDataFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * A missing address is passed on as an empty string. Because the property is lazy, the first
     * result is kept even if the arguments change later.
     */
    private val bluetoothGattManager: BluetoothGattManager by lazy { BluetoothDeviceManager.getBluetoothGattManager(deviceAddress ?: "") }

    companion object {
        const val deviceAddressKey = "device_address"
    }

    protected val deviceAddress: String?
        get() = arguments?.get(deviceAddressKey) as? String

    protected val sensorDataManager: BluetoothSensorDataManager
        get() = bluetoothGattManager.bluetoothSensorDataManager!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sensorDataManager.sendCommandToNotConnectedDevice.asLiveData().observe(viewLifecycleOwner) {
            // The toast is skipped when the event is null or its content comes back null.
            if (it?.getContentIfNotHandled() == null) return@observe
            Toast.makeText(context, resources.getString(R.string.home_error_device_disconnected), Toast.LENGTH_SHORT).show()
        }
    }

    fun requestFocusForEditText(editText: EditText) {
        editText.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showMessage(@StringRes title: Int? = null, @StringRes text: Int?) {
        // Returns without doing anything when the fragment is detached, because requireContext
        // below would throw.
        context?: return
        val builder = MaterialAlertDialogBuilder(requireContext())
        title?.let { builder.setTitle(it) }
        text?.let { builder.setMessage(it) }
        builder.setCancelable(true)
            .setPositiveButton(resources.getString(R.string.common_ok)) { dialog, _ ->
                dialog.cancel()
            }

        val alert = builder.create()
        alert.show()
    }
}
