/*
 * Shows the action menu for one device, whose address arrives as a fragment argument and selects a
 * GATT manager from BluetoothDeviceManager. Each menu entry passes that address on to its
 * destination through MenuFragmentDirections. The screen starts with a progress bar unless the
 * manager already has sensor data, then switches to the menu or to an error layout when the
 * manager reports support or no support. Leaving for good disconnects the device, while
 * configuration changes keep the link.
 */
package com.telderex.zlabs.ui.menu.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.bluetooth.managers.BluetoothGattManager
import com.telderex.zlabs.databinding.FragmentMenuBinding

class MenuFragment : Fragment(R.layout.fragment_menu) {

    companion object {
        /**
         * Must match the Bundle key that MenuFragmentDirections writes, or deviceAddress reads
         * null and every menu tap does nothing.
         */
        const val deviceAddressKey = "device_address"
    }

    private val binding by viewBinding(FragmentMenuBinding::bind)

    /**
     * Looked up once on first access and reused for the fragment's whole life, so the same manager
     * receives the callbacks set in onViewCreated and the disconnect in onDestroy.
     */
    private val bluetoothGattManager by lazy {
        BluetoothDeviceManager.getBluetoothGattManager(deviceAddress ?: "")
    }

    /**
     * Read from the arguments on every access; the safe cast yields null when the key is absent or
     * holds a non-String value.
     */
    private val deviceAddress get() = arguments?.get(deviceAddressKey) as? String
    /**
     * Read again on each access, so the check in onViewCreated sees whether sensor data is ready
     * at that moment.
     */
    private val sensorDataManager get() = bluetoothGattManager.bluetoothSensorDataManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(bluetoothGattManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked { findNavController().popBackStack() }
        binding.navBarView.setOnRightButtonClicked {
            // With no address the tap is ignored; each menu handler below repeats the same guard.
            val address = deviceAddress ?: return@setOnRightButtonClicked
            findNavController().navigate(
                MenuFragmentDirections.menuToAbout(address)
            )
        }

        binding.measurementView.setOnClickListener {
            val address = deviceAddress ?: return@setOnClickListener
            findNavController().navigate(
                MenuFragmentDirections.menuToMeasurements(address)
            )
        }

        binding.graphView.setOnClickListener {
            val address = deviceAddress ?: return@setOnClickListener
            findNavController().navigate(
                MenuFragmentDirections.menuToGraph(address)
            )
        }

        binding.autoView.setOnClickListener {
            val address = deviceAddress ?: return@setOnClickListener
            findNavController().navigate(
                MenuFragmentDirections.menuToOfflineWork(address)
            )
        }

        binding.settingsView.setOnClickListener {
            val address = deviceAddress ?: return@setOnClickListener
            findNavController().navigate(
                MenuFragmentDirections.menuToSettings(address)
            )
        }

        binding.sensorsView.setOnClickListener {
            val address = deviceAddress ?: return@setOnClickListener
            findNavController().navigate(
                MenuFragmentDirections.menuToSensors(address)
            )
        }

        // The view changes are posted with runOnUiThread so they run on the main thread, and they
        // are skipped when the fragment has no activity.
        bluetoothGattManager.setOnDeviceSupported {
            activity?.runOnUiThread {
                // Callbacks can arrive after the fragment has left the screen. Returning early in
                // the posted block keeps them from touching views that may already be gone.
                if (!isVisible) return@runOnUiThread
                binding.scrollView.visibility = View.VISIBLE
                binding.navBarView.rightButton.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
            }
        }

        bluetoothGattManager.setOnDeviceNotSupported {
            activity?.runOnUiThread {
                if (!isVisible) return@runOnUiThread
                binding.progressBar.visibility = View.GONE
                binding.errorLayout.visibility = View.VISIBLE
            }
        }

        // The callbacks are registered first, and this sets the starting state. When
        // sensorDataManager is already non-null, as on a return from a destination, the menu shows
        // at once; otherwise the progress bar stays until one of the callbacks above fires.
        if (sensorDataManager == null) {
            binding.scrollView.visibility = View.GONE
            binding.navBarView.rightButton.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.scrollView.visibility = View.VISIBLE
            binding.navBarView.rightButton.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Disconnecting here, not in onDestroyView, keeps the connection open while this fragment
        // sits on the back stack under the screens it opens, and while a configuration change
        // recreates the activity.
        if (activity?.isChangingConfigurations != true) bluetoothGattManager.gatt?.let { BluetoothDeviceManager.disconnect(it) }
        super.onDestroy()
    }
}
