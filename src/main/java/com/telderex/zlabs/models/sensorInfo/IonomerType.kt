/*
 * Describes the three ion-selective sensor modes, each with its integer code, short title, full
 * title and unit resources, and its reset coefficient pairs. P_H is the default. Unlike the scale
 * enums, this one has no lookup from the integer code.
 */
package com.telderex.zlabs.models.sensorInfo

import com.telderex.zlabs.R
import com.telderex.zlabs.models.coefficients.CoeffsIonomer

enum class IonomerType(val value: Int) {
    P_H(0),
    P_NO3(1),
    P_CL(2),
    ;

    companion object {

        val defaultValue = P_H
    }

    val titleId get() = when (this) {
        P_H -> R.string.sensor_ionomer_pH_sensor
        P_NO3 -> R.string.sensor_ionomer_pNO3_sensor
        P_CL -> R.string.sensor_ionomer_pCl_sensor
    }

    val fullTitleId get() = when (this) {
        P_H -> R.string.sensor_ionomer_pH_title
        P_NO3 -> R.string.sensor_ionomer_pNO3_title
        P_CL -> R.string.sensor_ionomer_pCl_title
    }

    val unitId get() = when (this) {
        P_H -> R.string.sensor_ionomer_pH_unit
        P_NO3 -> R.string.sensor_ionomer_pNO3_unit
        P_CL -> R.string.sensor_ionomer_pCl_unit
    }

    /**
     * P_H has no reset coefficients, so both of these getters return null for it and callers must
     * handle the nullable result.
     */
    val firstResetCoef get() = when (this) {
        P_H -> null
        P_NO3 -> CoeffsIonomer(-2500f, 2e-6f)
        P_CL -> CoeffsIonomer(-2500f, 1e-5f)
    }

    /**
     * The first value is the negative of the one in firstResetCoef for both P_NO3 and P_CL.
     */
    val secondResetCoef get() = when (this) {
        P_H -> null
        P_NO3 -> CoeffsIonomer(2500f, 0.2f)
        P_CL -> CoeffsIonomer(2500f, 1.1f)
    }

}
