/*
 * An icon-only round-ended card built the same way as ActionButton: it has the same construction,
 * stroke, click routing and radius rule, but shows an image instead of text. It is configured from
 * XML attributes when built. setStyle then swaps the icon and background, either from resource ids
 * or from an ActionButtonStyle preset, whose title it drops. A missing colour always resolves to
 * the primary colour.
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
import com.telderex.zlabs.databinding.ActionImageButtonBinding

class ActionImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The binding reads children attached by the inflate call in init, so it cannot be used before
     * that call runs.
     */
    private val binding: ActionImageButtonBinding by viewBinding(ActionImageButtonBinding::bind)

    init {
        inflate(context, R.layout.action_image_button, this)
        // Elevation is zeroed so the stroke, not a shadow, outlines the card.
        cardElevation = 0f
        maxCardElevation = 0f
        // Reads the ActionButton styleable, so both views take the same attributes. The title is
        // ignored here.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ActionButton, defStyleAttr, defStyleRes)
        // Without an icon attribute the image view is cleared with null.
        setIcon(if (array.hasValue(R.styleable.ActionButton_action_button_icon)) array.getDrawable(R.styleable.ActionButton_action_button_icon) else null)
        // Like ActionButton, both paths fall back to the primary colour when no colour attribute
        // is present.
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
        // The radius follows the measured height on each pass, e.g. a height of 40 px gives a
        // radius of 20 and fully round ends.
        radius = measuredHeight / 2f
    }

    /**
     * Clicks are wired to the inner layout, so a listener set here never sits on the card itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.actionButtonBgLayout.setOnClickListener(listener)
    }

    /**
     * A null icon clears the image, and a null bgColor resolves to primary.
     */
    fun setStyle(@DrawableRes icon: Int?, @ColorRes bgColor: Int?) {
        setIcon(icon?.let { ContextCompat.getDrawable(context, it) })
        setBgColor(bgColor)
    }

    fun setStyle(buttonStyle: ActionButtonStyle) {
        // Presets other than START and STOP give a null icon, so they clear the current image.
        setStyle(buttonStyle.getIcon(), buttonStyle.getBgColor())
    }

    fun setIcon(drawable: Drawable?) {
        binding.actionButtonImageView.setImageDrawable(drawable)
    }

    /**
     * Resolves a colour resource id, defaulting to primary when null.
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
