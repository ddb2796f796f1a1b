/*
 * A LinearLayout that inflates settings_button into itself and hands any click listener to that
 * layout's inner view, so callers attach clicks as they would on any view.
 */
package com.telderex.zlabs.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import by.kirich1409.viewbindingdelegate.viewBinding

import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SettingsButtonBinding

class SettingsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Binds to the children added by the inflate call in init, so it is only read after init has
     * run.
     */
    private val binding by viewBinding(SettingsButtonBinding::bind)

    init {
        inflate(context, R.layout.settings_button, this)
    }

    /**
     * The listener lands on the inner settingsButtonLayout, not on this container.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.settingsButtonLayout.setOnClickListener(l)
    }
}
