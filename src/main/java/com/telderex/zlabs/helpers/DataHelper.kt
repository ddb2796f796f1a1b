package com.telderex.zlabs.helpers

import com.telderex.zlabs.models.InvalidDataRangeException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * All multi-byte values are read little-endian.
 */
object DataHelper {
    fun getShortValue(array: ByteArray): Short = getByteBuffer(array).short

    /**
     * Конвертация части массива байтов в float
     *
     * @param array Массив байтов для обработки
     * @param range Диапазон из массива байтов
     * @param offset Отступ
     *
     * @return float значение
     */
    @Throws(InvalidDataRangeException::class)
    fun getFloatValue(array: ByteArray, range: IntRange, offset: Int = 0): Float {
        // offset shifts every index in range; out-of-bounds indices throw before the size check.
        val bytes = range.map { array[it + offset] }.toByteArray()
        val buffer = getByteBuffer(bytes)
        // Only 1, 2 or 4 bytes are accepted; one byte is signed, so 0xFF reads as -1.
        return when (range.count()) {
            1 -> bytes[0].toFloat()
            // Two bytes are a signed integer converted to float, not a half-precision float.
            2 -> buffer.short.toFloat()
            4 -> buffer.float
            else -> throw InvalidDataRangeException()
        }
    }

    @Throws(InvalidDataRangeException::class)
    fun getIntValue(array: ByteArray, range: IntRange, offset: Int = 0): Int {
        val bytes = range.map { array[it + offset] }.toByteArray()
        val buffer = getByteBuffer(bytes)
        return when (range.count()) {
            1 -> bytes[0].toInt()
            2 -> buffer.short.toInt()
            4 -> buffer.int
            else -> throw InvalidDataRangeException()
        }
    }

    /**
     * Example: startIndex 3, count 2 reads bytes 3 and 4 as a short.
     */
    @Throws(InvalidDataRangeException::class)
    fun getFloatValue(array: ByteArray, startIndex: Int, count: Int, offset: Int = 0): Float =
        getFloatValue(array, startIndex until startIndex + count, offset)

    /**
     * Получение байтов из числа с плавающей запятой
     *
     * @param float значение
     *
     * @return Массив байтов значения
     */
    fun getByteArray(float: Float): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(float).array()

    /**
     * The device reads counts as float32, so the Int is sent as a float.
     */
    fun getByteArray(int: Int): ByteArray = getByteArray(int.toFloat())

    private fun getByteBuffer(bytes: ByteArray): ByteBuffer =
        ByteBuffer.wrap(bytes).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
}
