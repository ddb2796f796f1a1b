/*
 * Applies a linear correction x × k + delta, so x = 2, k = 1.5 and delta = 0.5 give 3.5.
 */
package com.telderex.zlabs.models.coefficients

data class CoeffsKD(
    val k: Float,
    val delta: Float,
) {

    fun getValue(from: Float): Float {
        return from * k + delta
    }

    companion object {

        val defaultKD: CoeffsKD get() {
            return CoeffsKD(k = 1.0f, delta = 0.0f)
        }
    }
}
