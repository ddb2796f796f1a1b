/*
 * Shows a recovery screen for one of three home errors and returns to home once the problem is
 * resolved. The error type is read from the arguments; updateUI sets the icon and texts for it,
 * and the action button starts the matching remedy: a Bluetooth enable request, the location
 * settings screen, or a fine-location permission request. The Bluetooth and permission callbacks
 * navigate home on success, while the settings screen gives no result, so onStart rechecks the GPS
 * provider when the user comes back. Both launchers are registered as property initializers,
 * before the fragment is created, as the Activity Result API requires.
 */
package com.telderex.zlabs.ui.home.fragments

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.FragmentHomeErrorBinding
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle
import com.telderex.zlabs.ui.home.models.HomeErrorType
import com.telderex.zlabs.ui.utilities.extensions.navigate

class HomeErrorFragment: Fragment(R.layout.fragment_home_error) {

    companion object {
        /**
         * Bundle key under which the caller passes the HomeErrorType.
         */
        const val errorTypeKey: String = "errorType"
    }

    private val binding by viewBinding<FragmentHomeErrorBinding>()

    /**
     * Only RESULT_OK navigates; a refusal or cancel keeps this screen shown so the user can try
     * again.
     */
    private val requestBluetooth: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        when (activityResult.resultCode) {
            Activity.RESULT_OK -> {
                navigate(HomeErrorFragmentDirections.homeErrorToHome())
            }
        }
    }

    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Only one permission is requested and the lambda never returns null, so the first entry's
        // result decides; an interrupted request delivers no entry, which counts as refused.
        val isAccessFineLocationGranted = it.firstNotNullOfOrNull { permission ->
            permission.key == Manifest.permission.ACCESS_FINE_LOCATION && permission.value
        } ?: false
        if (isAccessFineLocationGranted) {
            navigate(HomeErrorFragmentDirections.homeErrorToHome())
        }
    }

    /**
     * Gives false when the fragment has no activity or the service is not a LocationManager; only
     * the GPS provider counts as enabled.
     */
    private fun isLocationServiceEnabled(): Boolean {
        val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun getErrorType(): HomeErrorType? {
        arguments?.let {
            // A missing key or a value of another type yields null, which both later when blocks
            // treat as unknown.
            return it[errorTypeKey] as? HomeErrorType
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionButton.setStyle(ActionButtonStyle.THEMED)
        binding.actionButton.setOnClickListener {
            // The type is read again on each tap, so it always matches the current arguments.
            when (getErrorType()) {
                HomeErrorType.BLUETOOTH_OFF -> {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestBluetooth.launch(enableBtIntent)
                }
                HomeErrorType.LOCATION_OFF -> {
                    val openSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // A plain start, because the settings screen returns no result; the check on
                    // return happens in onStart.
                    startActivity(openSettingsIntent)
                }
                HomeErrorType.LOCATION_DENIED -> {
                    requestMultiplePermissions.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
                }
                else -> {
                    // TODO: Something is wrong!!!
                }
            }
        }
        updateUI(view.context)
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs when the screen first appears, so if location is already on then, the
        // fragment leaves at once.
        when (getErrorType()) {
            HomeErrorType.LOCATION_OFF -> {
                if (isLocationServiceEnabled()) {
                    navigate(HomeErrorFragmentDirections.homeErrorToHome())
                }
            }
            else -> { }
        }
    }

    /**
     * For a null or unknown type the layout keeps its default icon and texts.
     */
    private fun updateUI(context: Context) {
        when (getErrorType()) {
            HomeErrorType.BLUETOOTH_OFF -> {
                binding.iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bluetooth))
                binding.descriptionTextView.text = resources.getString(R.string.home_error_bluetooth_off_description)
                binding.actionButton.setText(resources.getString(R.string.home_error_bluetooth_off_action))
            }
            HomeErrorType.LOCATION_OFF -> {
                binding.iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gps))
                binding.descriptionTextView.text = resources.getString(R.string.home_error_location_off_description)
                binding.actionButton.setText(resources.getString(R.string.home_error_location_off_action))
            }
            HomeErrorType.LOCATION_DENIED -> {
                binding.iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gps))
                binding.descriptionTextView.text = resources.getString(R.string.home_error_location_denied_description)
                binding.actionButton.setText(resources.getString(R.string.home_error_location_denied_action))
            }
            else -> {
                // TODO: Something is wrong!!!
            }
        }
    }
}
