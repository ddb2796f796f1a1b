/*
 * Shows the sensors of the connected lab device as a list and opens the sensor info screen for a
 * tapped sensor. When the view is created, the nav bar gets the device name from the inherited
 * sensorDataManager and the adapter is filled from the lab type's sensor types. A READ_DATA
 * command is then sent to the device. Taps go from the adapter to onSensorTypeClicked, which
 * builds its navigation action through SensorsFragmentDirections.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.FragmentSensorsBinding
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import com.telderex.zlabs.ui.sensors.adapters.SensorsAdapter

class SensorsFragment : SensorDataFragment(R.layout.fragment_sensors) {

    private val binding by viewBinding(FragmentSensorsBinding::bind)

    /**
     * Assigned only in onViewCreated, so a new adapter is made each time the view is recreated.
     */
    private lateinit var adapter: SensorsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked {
            findNavController().popBackStack()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this.context)
        adapter = SensorsAdapter()
        // The click callback is set before the adapter is attached, so no row can be bound without
        // a handler.
        adapter.onSensorClicked = ::onSensorTypeClicked
        binding.recyclerView.adapter = adapter

        // Internal and dependent sensors are not listed
        adapter.set(sensorDataManager.labType.sensorTypes.keys.toList().filter { !it.isInternal && !it.isDependent })
        sensorDataManager.sendCommand(CommandType.READ_DATA)

    }

    private fun onSensorTypeClicked(sensorType: SensorType) {
        // With no device address the tap is silently ignored and no navigation happens.
        val deviceAddress = this.deviceAddress ?: return
        val action = SensorsFragmentDirections.sensorsToSensorInfo(deviceAddress, sensorType)
        findNavController().navigate(action)
    }
}
