package com.telderex.zlabs.ui.main

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.hawk.Hawk
import com.telderex.zlabs.R

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    // region Properties for retrieving bluetooth

    private val bluetoothAdapter: BluetoothAdapter by lazy {
        (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    // May be null when the adapter is unavailable or turned off
    val bleScanner by lazy {
        // Lazy keeps the first result, so a null scanner obtained while Bluetooth is off stays
        // null after it turns on.
        bluetoothAdapter.bluetoothLeScanner
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // KeyStoreManager keeps its settings in Hawk, which needs this once before any use.
        Hawk.init(applicationContext).build()
        super.onCreate(savedInstanceState)
    }
}
