package com.telderex.zlabs.ui.home.views

import androidx.recyclerview.widget.RecyclerView

import com.telderex.zlabs.databinding.HomeSectionHeaderBinding

/**
 * The section header layout has no views to fill, so the holder only wraps its root.
 */
class HomeSectionHeaderHolder(binding: HomeSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root)
