/*
 * Renders a pill-shaped card with a single horizontal stroke across its vertical middle, styled by
 * lineType, lineThickness and color. Every style setter invalidates the view, so the next
 * dispatchDraw repaints the stroke over the card's children. The background is bgColor normally
 * and the primary color while the view is selected.
 */
package com.telderex.zlabs.ui.sensors.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.card.MaterialCardView
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.SensorInfoLineViewBinding
import com.telderex.zlabs.models.graph.LineThicknessConstants
import com.telderex.zlabs.models.graph.LineType

class SensorInfoLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCardView(context, attrs) {

    private val binding by viewBinding(SensorInfoLineViewBinding::bind)

    var lineType: LineType = LineType.defaultValue
        set(value) {
            field = value
            // Without invalidate, the new value would only show after some unrelated redraw.
            invalidate()
        }

    var lineThickness = LineThicknessConstants.defaultValue
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var color: Int = ContextCompat.getColor(context, R.color.primary)
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var bgColor: Int = ContextCompat.getColor(context, R.color.graphLineSettingsBg)
        set(value) {
            field = value
            // The new color is applied at once even if the view is currently selected; a later
            // setSelected(false) also falls back to this value.
            setCardBackgroundColor(value)
            invalidate()
        }

    init {
        inflate(context, R.layout.sensor_info_line_view, this)

        // Both elevations are zeroed so the card draws flat.
        cardElevation = 0f
        maxCardElevation = 0f
        setCardBackgroundColor(bgColor)

        // Taps on the inflated inner view are forwarded to this card's performClick, so click
        // listeners set on the card still fire.
        binding.sensorInfoLineView.setOnClickListener {
            performClick()
        }
    }

    // Keeps the card pill-shaped whatever its height
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: a layout 40 px tall gets a corner radius of 20 px.
        radius = ((bottom - top) / 2f)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the stroke is painted on top of them.
        super.dispatchDraw(canvas)
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        canvas.apply {
            val paint = Paint().apply {
                color = this@SensorInfoLineView.color
                style = Paint.Style.STROKE
                // Thickness is scaled by scaledDensity; thickness 2 at scaledDensity 3 gives a 6
                // px stroke.
                strokeWidth = lineThickness * scaledDensity
                strokeCap = Paint.Cap.ROUND
                // The dash intervals come from lineType, scaled by the same thickness and density,
                // and start at phase 0.
                pathEffect = DashPathEffect(
                    lineType.getLineDashes(lineThickness, scaledDensity),
                    0f
                )
            }

            // The same inset is taken from both ends, so the stroke stays centered horizontally.
            val horizontalOffset = resources.getDimension(R.dimen.sensor_info_line_hor_offset)
            val halfHeight = height / 2f

            drawLine(horizontalOffset, halfHeight,
                width - horizontalOffset, halfHeight, paint
            )
        }
    }

    /**
     * Selection swaps the background to the primary color; deselecting restores the current
     * bgColor.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val selectedBgColor = if (selected) {
            ContextCompat.getColor(context, R.color.primary)
        } else {
            bgColor
        }
        setCardBackgroundColor(selectedBgColor)
    }
}
