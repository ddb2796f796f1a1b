/*
 * A pill-shaped Material card showing a title with a leading icon. It is styled from the
 * ActionButton XML attributes when built, and can be restyled later with setStyle, either from raw
 * resource ids or from an ActionButtonStyle preset. Every path that sets the background falls back
 * to the primary colour when no colour is given. onMeasure recomputes the corner radius on each
 * measure pass so the ends stay round at any height. Clicks are handed to an inner layout, not to
 * the card itself.
 */
package com.telderex.zlabs.ui.common.buttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.card.MaterialCardView
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.ActionButtonBinding

class ActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val binding: ActionButtonBinding by viewBinding(ActionButtonBinding::bind)

    init {
        inflate(context, R.layout.action_button, this)
        // No shadow; the card's outline comes from the stroke set further down.
        cardElevation = 0f
        maxCardElevation = 0f
        val array = context.obtainStyledAttributes(attrs, R.styleable.ActionButton, defStyleAttr, defStyleRes)
        setText(array.getString(R.styleable.ActionButton_action_button_title))
        // With no icon attribute, null is passed, which leaves the title without a drawable.
        setIcon(if (array.hasValue(R.styleable.ActionButton_action_button_icon)) array.getDrawable(R.styleable.ActionButton_action_button_icon) else null)
        // Both branches end in the primary colour when the attribute is absent; the inner default
        // only applies if a present value cannot be read as a colour.
        setCardBackgroundColor(
            if (array.hasValue(R.styleable.ActionButton_action_button_bg_color)) {
                array.getColor(
                    R.styleable.ActionButton_action_button_bg_color,
                    ContextCompat.getColor(context, R.color.primary)
                )
            } else {
                ContextCompat.getColor(context, R.color.primary)
            }
        )
        strokeWidth = context.resources.getDimension(R.dimen.action_button_border_width).toInt()
        strokeColor = ContextCompat.getColor(context, R.color.ripple_light)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Half the height gives semicircular ends, e.g. a measured height of 48 px yields a radius
        // of 24.
        radius = measuredHeight / 2f
    }

    /**
     * The listener goes to the inner background layout; passing null removes it there, and the
     * card's own listener is never set.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.actionButtonBgLayout.setOnClickListener(listener)
    }

    /**
     * Null text clears the title and a null icon removes the drawable. A null colour falls back to
     * primary.
     */
    fun setStyle(text: String?, @DrawableRes icon: Int?, @ColorRes bgColor: Int?) {
        setText(text)
        setIcon(icon?.let { ContextCompat.getDrawable(context, it) })
        setBgColor(bgColor)
    }

    fun setStyle(style: ActionButtonStyle) {
        // For THEMED, PLAIN, INACTIVE and DELETE the title and icon are null, so applying them
        // clears any text and icon set earlier.
        setStyle(style.getTitle(context), style.getIcon(), style.getBgColor())
    }

    fun setText(text: String?) {
        binding.actionButtonTitleTextView.text = text
    }

    fun setIcon(drawable: Drawable?) {
        // The drawable goes in the start slot, so it sits left in left-to-right layouts and right
        // in right-to-left ones, sized to its intrinsic bounds.
        binding.actionButtonTitleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * bgColor is a colour resource id resolved here, not an ARGB value.
     */
    private fun setBgColor(@ColorRes bgColor: Int?) {
        setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                bgColor ?: R.color.primary
            )
        )
    }
}
