/*
 * Binds one home-screen device row and reports taps by device address. configure keeps the address
 * of a HomeDevice model and shows its name, with a progress bar while it is loading. onClick then
 * passes that stored address to onItemClicked, so taps do nothing until a callback is set.
 */
package com.telderex.zlabs.ui.home.views

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telderex.zlabs.databinding.HomeBluetoothDeviceBinding
import com.telderex.zlabs.ui.home.models.HomeDevice
import com.telderex.zlabs.ui.home.models.HomeElementCell
import com.telderex.zlabs.ui.home.models.HomeElementModel

class HomeBluetoothDeviceHolder(private val binding: HomeBluetoothDeviceBinding) : RecyclerView.ViewHolder(binding.root), HomeElementCell, View.OnClickListener {

    private var deviceAddress: String? = null

    var onItemClicked: ((String) -> Unit)? = null

    init {
        itemView.setOnClickListener(this)
    }

    // region HomeElementCell

    override fun configure(elementModel: HomeElementModel) {
        // Models of any other type leave the row unchanged, including any address kept from an
        // earlier bind.
        if (elementModel !is HomeDevice) return

        deviceAddress = elementModel.address

        binding.nameTextView.text = elementModel.name
        binding.progressBar.visibility = if (elementModel.isLoading) View.VISIBLE else View.GONE
    }

    // endregion

    // region View.OnClickListener

    override fun onClick(view: View?) {
        // Taps before the first configure with a HomeDevice are ignored.
        val address = deviceAddress ?: return
        onItemClicked?.invoke(address)
    }

    // endregion
}
