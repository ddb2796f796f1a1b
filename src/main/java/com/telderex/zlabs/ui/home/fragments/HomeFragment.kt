/*
 * Shows a list of nearby Bluetooth devices and walks the user through turning on Bluetooth,
 * granting permissions and checking location services before a scan starts. In onStart it
 * registers a device listener with BluetoothDeviceManager and starts the permission chain. In
 * onStop it cancels any pending retry, stops the scan and unregisters the listener. On Android 12
 * and later, scan, connect and fine location are requested together. Older versions first ask to
 * enable Bluetooth, then check GPS, then ask for location. Each failure opens the error screen
 * with a HomeErrorType, and a successful connection opens the menu for that device address.
 */
package com.telderex.zlabs.ui.home.fragments

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceListener
import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.databinding.FragmentHomeBinding
import com.telderex.zlabs.ui.home.adapters.HomeDevicesAdapter
import com.telderex.zlabs.ui.home.models.HomeErrorType
import com.telderex.zlabs.ui.home.viewModels.HomeViewModel
import com.telderex.zlabs.ui.main.MainActivity
import com.telderex.zlabs.ui.utilities.extensions.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class HomeFragment : Fragment(R.layout.fragment_home) {
    private val binding by viewBinding(FragmentHomeBinding::bind)
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Assigned in onViewCreated and used by the listener callbacks and the flow collector, so
     * neither may run before the view exists.
     */
    lateinit var adapter: HomeDevicesAdapter
    /**
     * Holds the delayed retry started when a permission request throws; it is cancelled in onStop
     * and before each new retry is scheduled.
     */
    private var checkBluetoothPermissionJob: Job? = null

    /**
     * Null when the host is not MainActivity, and that null is passed straight to
     * BluetoothDeviceManager.
     */
    private fun getBleScanner() = (activity as? MainActivity)?.bleScanner
    private fun getMainActivity() = (activity as? MainActivity)

    //region listener
    private val bluetoothDeviceListener by lazy {
        // Built lazily once, so the instance unregistered in onStop is the same one registered in
        // onStart. Each callback switches to the UI thread and is dropped while the fragment is
        // not visible.
        BluetoothDeviceListener().apply {
            setOnDeviceConnected { device ->
                if (this@HomeFragment.isVisible) {
                    activity?.runOnUiThread {
                        // The connected device's address becomes the menu screen's argument.
                        findNavController().navigate(HomeFragmentDirections.homeToMenu(device.address))
                    }
                }
            }

            setOnDeviceLoadingStateChanged { address, state ->
                if (this@HomeFragment.isVisible) {
                    activity?.runOnUiThread {
                        adapter.set(address, state)
                    }
                }
            }

            setOnDeviceConnectionError { _ ->
                if (this@HomeFragment.isVisible) {
                    activity?.runOnUiThread {
                        Toast.makeText(context, resources.getString(R.string.home_error_not_connected), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    //endregion

    //region lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@HomeFragment.context)
            adapter = HomeDevicesAdapter().apply {
                // Also kept in the fragment field, so code outside this block can push updates
                // into the same adapter.
                this@HomeFragment.adapter = this

                this.onDeviceClicked = { onDeviceClicked(address = it) }
            }
        }

        configureViewModel()
    }

    override fun onStart() {
        super.onStart()
        //region bluetooth
        BluetoothDeviceManager.registerListener(bluetoothDeviceListener)
        // Runs on every start, so coming back from the error screen or system settings re-checks
        // the whole chain.
        checkBluetoothPermission()
        //endregion
    }

    override fun onStop() {
        super.onStop()

        // Cancelled before the scan stops, so a pending retry cannot relaunch a request while the
        // fragment is stopped.
        checkBluetoothPermissionJob?.cancel()

        BluetoothDeviceManager.stopScan(getBleScanner())
        BluetoothDeviceManager.unregisterListener(bluetoothDeviceListener)
    }
    //endregion

    private fun onDeviceClicked(address: String) {
        // Taps are ignored silently when the host is not MainActivity or the manager has no device
        // for that address.
        val mainActivity = getMainActivity() ?: return

        val device = BluetoothDeviceManager.getBluetoothDevice(bluetoothAddress = address) ?: return
        BluetoothDeviceManager.tryToConnect(device = device, activity = mainActivity)
    }

    private fun configureViewModel() {
        // Collection is suspended while the view is below STARTED. Each emission replaces the list
        // with the values of the devices map, in the map's iteration order.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.homeDevices.collect { uiState ->
                adapter.set(devices = uiState.devices.values.toList())
            }
        }
    }

    //region bluetooth perms
    private val requestBluetooth =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Bluetooth is on, so the chain continues with the location checks.
                checkLocationPermission()
            } else
                navigate(HomeFragmentDirections.homeToError(HomeErrorType.BLUETOOTH_OFF))
        }

    fun checkBluetoothPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestMultipleBluetoothPermissions.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                // Below Android 12, the system dialog to enable Bluetooth is shown, and
                // requestBluetooth handles its result.
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                requestBluetooth.launch(intent)
            }
        }
        catch (_: Throwable) {
            // Retry after a short delay if the request could not be launched
            checkBluetoothPermissionJob?.cancel()
            // For example, a launch that throws schedules another attempt 1000 ms later, and this
            // repeats until a launch succeeds. Cancelling the job during the delay stops the
            // retry.
            checkBluetoothPermissionJob = lifecycleScope.launch {
                delay(1000)

                CoroutineScope(Dispatchers.Main).launch {
                    checkBluetoothPermission()
                }
            }
        }
    }

    //region location perms
    private fun checkLocationPermission(){
        if (isLocationServiceEnabled()) {
            requestMultiplePermissions.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        } else {
            navigate(HomeFragmentDirections.homeToError(HomeErrorType.LOCATION_OFF))
        }
    }

    private fun isLocationServiceEnabled(): Boolean {
        // A missing service counts as disabled, and only the GPS provider is checked.
        val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ?: false
    }
    //endregion

    private val requestMultipleBluetoothPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val bluetoothScanGranted = granted[Manifest.permission.BLUETOOTH_SCAN]

            val bluetoothConnectGranted = granted[Manifest.permission.BLUETOOTH_CONNECT]

            val locationGranted = granted[Manifest.permission.ACCESS_FINE_LOCATION]

            // A missing key yields null, which fails the == true test, so any absent or denied
            // permission leads to LOCATION_DENIED.
            if (bluetoothScanGranted == true && bluetoothConnectGranted == true && locationGranted == true) {
                BluetoothDeviceManager.startScan(getBleScanner())
            } else {
                navigate(HomeFragmentDirections.homeToError(HomeErrorType.LOCATION_DENIED))
            }
        }

    private val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val locationGranted = granted[Manifest.permission.ACCESS_FINE_LOCATION]
            // Unlike the Android 12 handler, a null result, where the key is absent, neither
            // starts a scan nor navigates.
            if (locationGranted == true) {
                BluetoothDeviceManager.startScan(getBleScanner())
            } else if (locationGranted == false) {
                navigate(HomeFragmentDirections.homeToError(HomeErrorType.LOCATION_DENIED))
            }
        }
    //endregion
}
