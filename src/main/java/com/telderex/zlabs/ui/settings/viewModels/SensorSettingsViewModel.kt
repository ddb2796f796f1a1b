/*
 * Holds, for one lab type, a map from sensor type to an on/off flag and publishes it as a
 * StateFlow. initialize must run first: it sets the lab type that storeSensorsState needs and
 * loads that lab's stored sensors. Each change edits the shared map in place, then a coroutine
 * wraps that same map in a new SensorsState, emits it and saves the map.
 */
package com.telderex.zlabs.ui.settings.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SensorSettingsViewModel : ViewModel() {

    private var labType: LabType? = null

    private val _sensorsState: MutableStateFlow<SensorsState> = MutableStateFlow(SensorsState(mutableMapOf()))
    val sensorsState: StateFlow<SensorsState>
        get() = _sensorsState

    fun initialize(labType: LabType) {
        this.labType = labType
        // Drops the sensors of any lab loaded before, so only this lab's stored entries get added.
        _sensorsState.value.sensors.clear()
        addSensorTypesIfNeeded(KeyStoreManager.getSensorStates(labType))
    }

    fun addSensorTypesIfNeeded(sensorTypes: Set<SensorType>) {
        // Dependent types are left out, and each remaining type starts as enabled.
        addSensorTypesIfNeeded(sensorTypes.filter { !it.isDependent }.associateWith { true })
    }

    fun updateSensorState(sensorType: SensorType, value: Boolean) {
        _sensorsState.value.sensors[sensorType] = value
        // The map is changed right away; the emit and the save run later on viewModelScope.
        viewModelScope.launch {
            _sensorsState.emit(SensorsState(_sensorsState.value.sensors))
            storeSensorsState(_sensorsState.value.sensors)
        }
    }

    fun updateSensorStates() {
        viewModelScope.launch {
            _sensorsState.emit(SensorsState(_sensorsState.value.sensors))
            storeSensorsState(_sensorsState.value.sensors)
        }
    }

    private fun storeSensorsState(sensorsMap: Map<SensorType, Boolean>) {
        // Before initialize the lab type is null, so nothing is saved.
        val labType = labType ?: return
        KeyStoreManager.setSensorStates(labType, sensorsMap)
    }

    /**
     * Adds only keys not yet present, keeping existing flags: with {A:false} and input {A:true,
     * B:true}, only B:true is added and A stays false.
     */
    private fun addSensorTypesIfNeeded(sensorsMap: Map<SensorType, Boolean>) {
        val newSensors = mutableMapOf<SensorType, Boolean>()
        sensorsMap.forEach {
            if (!_sensorsState.value.sensors.containsKey(it.key)) {
                newSensors[it.key] = it.value
            }
        }
        newSensors.forEach {
            _sensorsState.value.sensors[it.key] = it.value
        }
        // If nothing new was added, nothing is emitted or saved.
        if (newSensors.isNotEmpty()) {
            viewModelScope.launch {
                _sensorsState.emit(SensorsState(_sensorsState.value.sensors))
                storeSensorsState(_sensorsState.value.sensors)
            }
        }
    }
}
