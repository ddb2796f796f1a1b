/*
 * Shows one image on a flat, transparent card. The layout is inflated into the card itself, and
 * the image is set up from XML attributes when the card is built, then through setImage and
 * setColor. The view binding is resolved lazily from the card, so it is first read only after the
 * inflate call in init has added the image view. Taps on the inner image are passed to the card's
 * own performClick, so click listeners set on the card fire. onLayout sets the corner radius to
 * half the width on every layout pass.
 */
package com.telderex.zlabs.ui.common.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.CircleImageButtonBinding

open class CircleImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    private val binding: CircleImageButtonBinding by
        LazyViewBindingProperty<ViewGroup, CircleImageButtonBinding> { viewGroup -> CircleImageButtonBinding.bind(viewGroup) }

    init {
        inflate(context, R.layout.circle_image_button, this)
        cardElevation = 0F
        maxCardElevation = 0F
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageButton)
        setImage(typedArray.getDrawable(R.styleable.CircleImageButton_image_button_image))
        // The tint is applied only when the attribute is present, so without it the image keeps
        // its drawable's own colours.
        if (typedArray.hasValue(R.styleable.CircleImageButton_image_button_tint)) {
            val imageTint = typedArray.getColor(R.styleable.CircleImageButton_image_button_tint, ContextCompat.getColor(context, R.color.ripple_light))
            binding.circleImageButtonImageView.imageTintList = ColorStateList.valueOf(imageTint)
        }
        val padding = typedArray.getDimensionPixelSize(R.styleable.CircleImageButton_image_button_padding, resources.getDimensionPixelSize(R.dimen.circle_image_button_default_padding))
        binding.circleImageButtonImageView.setPadding(padding, padding, padding, padding)
        // This must stay after the last attribute read, because a recycled TypedArray must not be
        // read again.
        typedArray.recycle()
        binding.circleImageButtonImageView.setOnClickListener {
            performClick()
        }
    }

    val imageView: ImageView
        get() = binding.circleImageButtonImageView

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Half the width keeps the card a circle
        radius = (right - left).toFloat() / 2
    }

    /**
     * A null colorFilter keeps any filter set earlier, so passing null does not reset the image's
     * colour.
     */
    fun setImage(drawable: Drawable?, @ColorInt colorFilter: Int? = null) {
        binding.circleImageButtonImageView.setImageDrawable(drawable)
        if (colorFilter != null) setColor(colorFilter)
    }

    fun setColor(@ColorInt colorFilter: Int) {
        binding.circleImageButtonImageView.setColorFilter(colorFilter)
    }
}
