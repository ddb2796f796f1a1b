package com.telderex.zlabs.models.coefficients

/**
 * mVolt - входное значение милливольтов
 * value - выходное значение после калибровки
 * */
data class CoeffsIonomer(
    val mVolt: Float,
    val value: Float,
)
