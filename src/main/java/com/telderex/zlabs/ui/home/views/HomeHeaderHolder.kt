package com.telderex.zlabs.ui.home.views

import androidx.recyclerview.widget.RecyclerView

import com.telderex.zlabs.databinding.HomeHeaderBinding

/**
 * The header layout has no views to fill, so the holder only wraps its root.
 */
class HomeHeaderHolder(binding: HomeHeaderBinding) : RecyclerView.ViewHolder(binding.root)
