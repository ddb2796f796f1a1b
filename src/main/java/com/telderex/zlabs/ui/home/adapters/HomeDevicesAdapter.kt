/*
 * Feeds a RecyclerView with one mixed list: a header row, a section header row, then one row per
 * device. Each model's type rawValue is the view type, and HomeElementType.from maps it back to
 * pick the binding and holder; binding is left to holders that implement HomeElementCell.
 * set(devices) rebuilds the whole list, while set(address, isLoading) updates one device row in
 * place, and device taps reach onDeviceClicked.
 */
package com.telderex.zlabs.ui.home.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.HomeBluetoothDeviceBinding
import com.telderex.zlabs.databinding.HomeHeaderBinding
import com.telderex.zlabs.databinding.HomeSectionHeaderBinding
import com.telderex.zlabs.ui.home.models.HomeDevice
import com.telderex.zlabs.ui.home.models.HomeElementCell
import com.telderex.zlabs.ui.home.models.HomeElementModel
import com.telderex.zlabs.ui.home.models.HomeElementType
import com.telderex.zlabs.ui.home.models.HomeHeader
import com.telderex.zlabs.ui.home.models.HomeSectionHeader
import com.telderex.zlabs.ui.home.views.HomeBluetoothDeviceHolder
import com.telderex.zlabs.ui.home.views.HomeHeaderHolder
import com.telderex.zlabs.ui.home.views.HomeSectionHeaderHolder

class HomeDevicesAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HomeElementModel>()
    var onDeviceClicked: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (HomeElementType.from(viewType)) {
            HomeElementType.HEADER -> {
                val binding = HomeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HomeHeaderHolder(binding)
            }
            HomeElementType.SECTION_HEADER -> {
                val binding = HomeSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HomeSectionHeaderHolder(binding)
            }
            HomeElementType.DEVICE -> {
                val binding = HomeBluetoothDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val viewHolder = HomeBluetoothDeviceHolder(binding)
                // The lambda reads onDeviceClicked at tap time, so a callback assigned after
                // holders exist still receives clicks.
                viewHolder.onItemClicked = { onDeviceClicked?.invoke(it) }
                viewHolder
            }
            else -> throw Exception("HomeDevicesAdapter: viewType is not implemented!")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder that is not a HomeElementCell is left unbound rather than failing.
        val cell = holder as? HomeElementCell ?: return
        cell.configure(items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.rawValue
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun set(devices: List<HomeDevice>) {
        items.clear()
        // The two fixed rows come first, so a device at list index i appears at adapter position i
        // + 2.
        items.add(HomeHeader(R.layout.home_header))
        items.add(HomeSectionHeader(R.layout.home_section_header))
        items.addAll(devices)
        // Every row is rebound, since the list is replaced wholesale.
        notifyDataSetChanged()
    }

    fun set(address: String, isLoading: Boolean) {
        // Only the first device with this address is updated, and its model is changed in place.
        val index = items.indexOfFirst { (it as? HomeDevice)?.address == address }
        // An address not in the list is ignored.
        if (index != -1) {
            (items[index] as? HomeDevice)?.isLoading = isLoading
            notifyItemChanged(index)
        }
    }
}
