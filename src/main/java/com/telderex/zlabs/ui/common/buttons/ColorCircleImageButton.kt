/*
 * Fills the whole canvas with one colour after the children are drawn, so an opaque colour covers
 * the image. Nothing extra is drawn until setCircleColor is called.
 */
package com.telderex.zlabs.ui.common.buttons

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.annotation.ColorInt

class ColorCircleImageButton(context: Context, attrs: AttributeSet? = null): CircleImageButton(context, attrs) {

    private var circleColor: Int? = null

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        circleColor?.let { canvas.drawColor(it) }
    }

    fun setCircleColor(@ColorInt color: Int) {
        this.circleColor = color
        invalidate()
    }
}
