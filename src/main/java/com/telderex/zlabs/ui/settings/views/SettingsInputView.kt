/*
 * A settings row with a title, a subtitle, a value field and an error line, inflated from
 * settings_input_view. The titles come from XML attributes at construction or later from set. The
 * value is written through set(value) and read through editText. setError toggles the error line
 * and recolors the value text, and setValueEditable turns input on or off.
 */
package com.telderex.zlabs.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.viewBinding

import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SettingsInputViewBinding

open class SettingsInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding by viewBinding(SettingsInputViewBinding::bind)

    init {
        inflate(context, R.layout.settings_input_view, this)

        // Reads the same settings_title and settings_subtitle attributes as SettingsInfoView; a
        // missing attribute leaves that text empty.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsInputView)

        binding.titleTextView.text = typedArray.getString(R.styleable.SettingsInputView_settings_title)
        binding.subtitleTextView.text = typedArray.getString(R.styleable.SettingsInputView_settings_subtitle)

        typedArray.recycle()
    }

    /**
     * Clicks are handled by the inner mainLayout rather than this container.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.mainLayout.setOnClickListener(l)
    }

    /**
     * Gives callers the EditText itself, so they can read the typed text or attach listeners.
     */
    val editText get() = binding.valueEditText

    fun set(title: String, subtitle: String) {
        binding.titleTextView.text = title
        binding.subtitleTextView.text = subtitle
    }

    /**
     * A null value leaves the field empty.
     */
    fun set(value: String?) {
        binding.valueEditText.setText(value)
    }

    /**
     * With false, the field can neither be clicked nor focused, so it shows the value but cannot
     * take input.
     */
    fun setValueEditable(isEditable: Boolean) {
        binding.valueEditText.isClickable = isEditable
        binding.valueEditText.isFocusable = isEditable
    }

    /**
     * A null error hides the line and restores the primary color; any non-null string, even an
     * empty one, shows the line and paints the value in error_theme.
     */
    fun setError(error: String?) {
        binding.errorTextView.text = error
        binding.errorTextView.isVisible = error != null
        binding.valueEditText.setTextColor(
            ContextCompat.getColor(
                context,
                if (error == null) R.color.primary else R.color.error_theme
            )
        )
    }
}
