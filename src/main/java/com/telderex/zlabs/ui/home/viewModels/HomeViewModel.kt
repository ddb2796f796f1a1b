/*
 * Hands the home screen the device state flow from BluetoothDeviceManager without keeping any
 * state of its own.
 */
package com.telderex.zlabs.ui.home.viewModels

import androidx.lifecycle.ViewModel

import com.telderex.zlabs.bluetooth.managers.BluetoothDeviceManager
import com.telderex.zlabs.ui.home.models.HomeDeviceData

import kotlinx.coroutines.flow.StateFlow

class HomeViewModel : ViewModel() {
    val homeDevices: StateFlow<HomeDeviceData> = BluetoothDeviceManager.homeDevices
}
