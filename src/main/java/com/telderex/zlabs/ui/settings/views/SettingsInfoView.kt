/*
 * A settings row with a title and subtitle, inflated from settings_info_view. Both texts come from
 * the settings_title and settings_subtitle XML attributes when the view is built, and set can
 * replace them later.
 */
package com.telderex.zlabs.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import by.kirich1409.viewbindingdelegate.viewBinding

import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SettingsInfoViewBinding

class SettingsInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding by viewBinding(SettingsInfoViewBinding::bind)

    init {
        inflate(context, R.layout.settings_info_view, this)

        // With null attrs, as when built from code, no attributes are found and both getString
        // calls return null.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsInfoView)

        // A missing attribute leaves the text empty.
        binding.titleTextView.text = typedArray.getString(R.styleable.SettingsInfoView_settings_title)
        binding.subtitleTextView.text = typedArray.getString(R.styleable.SettingsInfoView_settings_subtitle)

        // Recycled once both strings are read, so the array must not be used after this point.
        typedArray.recycle()
    }

    /**
     * Overwrites whatever texts the XML attributes supplied.
     */
    fun set(title: String, subtitle: String) {
        binding.titleTextView.text = title
        binding.subtitleTextView.text = subtitle
    }
}
