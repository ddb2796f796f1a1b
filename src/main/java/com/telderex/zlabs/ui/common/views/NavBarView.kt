/*
 * A navigation bar with a title and optional left and right round icon buttons, set up from XML
 * attributes when it is built. The init block inflates the layout into this view, reads the styled
 * attributes, shows each button only when its icon attribute is present, and links button clicks
 * to callback fields. Callers set those callbacks afterwards through the setters. The click
 * handlers read the fields only at click time, so a callback may be set at any point.
 */
package com.telderex.zlabs.ui.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.NavBarBinding
import com.telderex.zlabs.ui.common.buttons.CircleImageButton

class NavBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The delegate is first read inside init, after inflate, so the child views it binds to
     * already exist.
     */
    private val binding by viewBinding(NavBarBinding::bind)

    /**
     * Stays null until a setter runs, and a click while it is null does nothing.
     */
    private var onLeftButtonClicked: (() -> Unit)? = null
    private var onRightButtonClicked: (() -> Unit)? = null

    fun setOnLeftButtonClicked(listener: () -> Unit) { onLeftButtonClicked = listener }
    fun setOnRightButtonClicked(listener: () -> Unit) { onRightButtonClicked = listener }

    /**
     * Returns the right button view itself, even when it is GONE because no right icon was given.
     */
    val rightButton: CircleImageButton
        get() = binding.navBarRightButton

    fun setTitle(title: String?) {
        binding.navBarTitleTextView.text = title
    }

    init {
        inflate(context, R.layout.nav_bar, this)
        // Resolved once, then passed as the tint to both icon buttons.
        val color = ContextCompat.getColor(context, R.color.text_invert_color)

        context.obtainStyledAttributes(attrs, R.styleable.NavBarView, defStyleAttr, defStyleRes).run {
            if (hasValue(R.styleable.NavBarView_nav_bar_title)) {
                binding.navBarTitleTextView.text = getString(R.styleable.NavBarView_nav_bar_title)
            }

            if (hasValue(R.styleable.NavBarView_nav_bar_left_icon)) {
                binding.navBarLeftButton.setImage(getDrawable(R.styleable.NavBarView_nav_bar_left_icon), color)
                binding.navBarLeftButton.visibility = VISIBLE
            } else {
                // GONE rather than INVISIBLE, so a missing left icon takes no space in the bar.
                binding.navBarLeftButton.visibility = GONE
            }


            if (hasValue(R.styleable.NavBarView_nav_bar_right_icon)) {
                binding.navBarRightButton.setImage(getDrawable(R.styleable.NavBarView_nav_bar_right_icon), color)
                binding.navBarRightButton.visibility = VISIBLE
            } else {
                binding.navBarRightButton.visibility = GONE
            }

            // Called after the last read, because the TypedArray must not be used once it is
            // recycled.
            recycle()
        }

        binding.navBarLeftButton.setOnClickListener {
            onLeftButtonClicked?.invoke()
        }

        binding.navBarRightButton.setOnClickListener {
            onRightButtonClicked?.invoke()
        }
    }
}
