/*
 * Sets a chosen Typeface on spanned text, applying it in both the measure pass and the draw pass
 * so that laid-out widths match the glyphs drawn.
 */
package com.telderex.zlabs.style

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, typeface)
    }

    companion object {
        /**
         * Both overrides use this, and it replaces only the typeface, so the text's size and color
         * stay as they were.
         */
        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            paint.run { typeface = tf }
        }
    }
}
