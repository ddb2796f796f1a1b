/*
 * Models the three calibration modes as a sealed class; each mode yields one linear coefficient
 * pair, while the ionomer mode instead carries a millivolt-to-value table.
 */
package com.telderex.zlabs.models.calibration

import com.telderex.zlabs.models.coefficients.CoeffsIonomer
import com.telderex.zlabs.models.coefficients.CoeffsKD

sealed class CalibrationState {
    data class ONE(val coeffsKD: CoeffsKD): CalibrationState()
    data class TWO(val coeffsKD: CoeffsKD): CalibrationState()
    data class IONOMER(val ionomerCoeffs: List<CoeffsIonomer>): CalibrationState()

    /**
     * IONOMER has no linear pair, so it returns the identity coefficients and leaves values
     * unchanged.
     */
    fun getCoeffs(): CoeffsKD {
        return when (this) {
            is ONE -> this.coeffsKD
            is TWO -> this.coeffsKD
            is IONOMER -> CoeffsKD.defaultKD
        }
    }
}
