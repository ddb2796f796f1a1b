/*
 * Default, lowest and highest line thickness values, from 1 to 5.
 */
package com.telderex.zlabs.models.graph

object LineThicknessConstants {
    const val defaultValue = 2
    const val minValue = 1
    const val maxValue = 5
}
