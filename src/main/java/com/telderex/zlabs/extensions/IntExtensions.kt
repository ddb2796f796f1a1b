/*
 * Converts numbers to little-endian byte arrays and to display strings. Whole values print with no
 * decimals and others with two, both grouped using the default locale's symbols.
 */
package com.telderex.zlabs.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Short.toArray(): ByteArray =
    ByteBuffer.allocate(2).apply {
        order(ByteOrder.LITTLE_ENDIAN)
        putShort(this@toArray)
    }.array()

fun Int.toArray(): ByteArray =
    ByteBuffer.allocate(4).apply {
        order(ByteOrder.LITTLE_ENDIAN)
        putInt(this@toArray)
    }.array()

fun Double.toStringAsValue(): String {
    // A value with no fractional part uses "#,##0". For example, 1234.0 prints as 1,234 in an
    // English locale, while 2.5 takes the other pattern and prints as 2.50.
    val format = if (this % 1 == 0.0) {
        DecimalFormat(
            "#,##0",
            DecimalFormatSymbols.getInstance(Locale.getDefault())
        )
    } else {
        DecimalFormat(
            "#,##0.00",
            DecimalFormatSymbols.getInstance(Locale.getDefault())
        )
    }
    return format.format(this)
}

fun Float.toStringAsValue(): String {
    val format = if (this % 1 == 0.0f) {
        DecimalFormat(
            "#,##0",
            DecimalFormatSymbols.getInstance(Locale.getDefault())
        )
    } else {
        DecimalFormat(
            "#,##0.00",
            DecimalFormatSymbols.getInstance(Locale.getDefault())
        )
    }
    return format.format(this)
}
