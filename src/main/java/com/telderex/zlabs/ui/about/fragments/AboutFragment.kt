/*
 * Fills an about screen with the connected device's name, its serial number and firmware version,
 * and the app's version. The device name and app version are set directly when the view is
 * created. Received commands are observed on the view lifecycle, then a firmware-config request is
 * sent, and the GetFirmwareConfigCommand reply fills the serial and firmware rows, with the
 * firmware date shown as day.month.year. The left nav button pops back.
 */
package com.telderex.zlabs.ui.about.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.BuildConfig
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.FragmentAboutBinding
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.commands.GetFirmwareConfigCommand
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import java.text.SimpleDateFormat
import java.util.Locale

class AboutFragment : SensorDataFragment(R.layout.fragment_about) {

    private val binding by viewBinding(FragmentAboutBinding::bind)

    /**
     * As a getter this builds a new SimpleDateFormat on each access, using the device's default
     * locale.
     */
    private val dateFormatter get() = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(null)
        binding.deviceTextView.text = sensorDataManager.deviceName

        binding.navBarView.setOnLeftButtonClicked {
            findNavController().popBackStack()
        }

        // Observing through asLiveData with viewLifecycleOwner stops delivery once the view is
        // destroyed, so the binding is never touched afterwards.
        sensorDataManager
            .commandReceived
            .asLiveData()
            .observe(viewLifecycleOwner) { event ->
                val command = event?.getContentIfNotHandled() ?: return@observe

                when (command) {
                    is GetFirmwareConfigCommand -> {
                        binding.serialNumberItemView.setValue("${command.serialNumber}")
                        binding.firmwareVersionItemView.setValue(
                            resources.getString(
                                R.string.about_firmware_value,
                                "${command.firmwareVersion}",
                                dateFormatter.format(command.firmwareVersionDate)
                            )
                        )
                    }
                    else -> {
                        // Unknown or not handled command
                    }
                }
            }

        // Sent once the observer is in place, which shows the reply when it arrives.
        sensorDataManager.sendCommand(CommandType.GET_FIRMWARE_CONFIG)

        // Inside with the receiver is the item view, so this@AboutFragment is needed to take the
        // fragment's resources rather than the view's.
        with(binding.appVersionItemView) {
            setValue(
                this@AboutFragment.resources.getString(
                    R.string.about_version_value,
                    BuildConfig.VERSION_NAME,
                    BuildConfig.VERSION_CODE
                )
            )
        }
    }

    companion object {
        private const val DATE_PATTERN = "dd.MM.yyyy"
    }
}
