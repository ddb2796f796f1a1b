/*
 * Maps stored line style codes to dash patterns made of a dash length and a gap, both multiplied
 * by scale.
 */
package com.telderex.zlabs.models.graph

enum class LineType(val value: Int) {
    SINGLE(1),
    BROKEN(2),
    DOTS(3);

    fun getLineLength(scale: Float): Float {
        return when (this) {
            SINGLE -> 1f
            BROKEN -> 7f
            DOTS -> 2f
        } * scale
    }

    fun getSpaceLength(lineThickness: Int, scale: Float): Float {
        return when (this) {
            SINGLE -> 0f
            // The gap grows by 2 per thickness step. Thickness 3 with scale 2 gives (2*2+2)*2 =
            // 12, against a BROKEN dash of 14.
            BROKEN -> ((lineThickness - 1) * 2f + 2f) * scale
            DOTS -> ((lineThickness - 1) * 2f + 2f) * scale
        }
    }

    fun getLineDashes(lineThickness: Int, scale: Float): FloatArray {
        return floatArrayOf(
            getLineLength(scale),
            getSpaceLength(lineThickness, scale)
        )
    }

    companion object {
        /**
         * Unknown codes, such as 0, fall back to SINGLE.
         */
        fun from(value: Int): LineType = values().firstOrNull {
            it.value == value
        } ?: defaultValue

        val defaultValue: LineType = SINGLE
    }
}
