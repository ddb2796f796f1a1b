/*
 * Holds the calibration coefficients for the ecology sensors and for the NO3 and Cl ion channels,
 * decoded from one byte array. The secondary constructor reads consecutive four-byte float fields
 * into the primary constructor's parameters in declaration order. The two computed lists then use
 * each channel's step count to choose which of its five step coefficient pairs apply.
 */
package com.telderex.zlabs.models.coefficients

import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException

/**
 * Field order must match the constructor's byte offsets, since the secondary constructor passes
 * values positionally.
 */
data class UserCoeffsEcology(
    // kd
    val temperatureKD: CoeffsKD,

    val conductometerKD1: CoeffsKD,
    val conductometerKD2: CoeffsKD,
    val conductometerKD3: CoeffsKD,

    val temperatureEnvironmentKD: CoeffsKD,
    val humidityKD: CoeffsKD,

    val lightKD: CoeffsKD,
    val phKD: CoeffsKD,

    // NO3
    val stepNO3: Float,
    val no3Step1: CoeffsIonomer,
    val no3Step2: CoeffsIonomer,
    val no3Step3: CoeffsIonomer,
    val no3Step4: CoeffsIonomer,
    val no3Step5: CoeffsIonomer,

    // Cl
    val stepCl: Float,
    val clStep1: CoeffsIonomer,
    val clStep2: CoeffsIonomer,
    val clStep3: CoeffsIonomer,
    val clStep4: CoeffsIonomer,
    val clStep5: CoeffsIonomer
) {
    /**
     * Bytes 0 to 5 are skipped, and the fields run from index 6 to 145 in inclusive four-byte
     * ranges, so the array needs at least 146 bytes. The environment temperature, humidity and
     * light pairs take only one value from the array and set their first value to 0f.
     */
    @Throws(InvalidDataRangeException::class)
    constructor(array: ByteArray) : this(
        // kd
        CoeffsKD(
            DataHelper.getFloatValue(array, 6..9),
            DataHelper.getFloatValue(array, 10..13)
        ),
        CoeffsKD(
            DataHelper.getFloatValue(array, 14..17),
            DataHelper.getFloatValue(array, 18..21)
        ),
        CoeffsKD(
            DataHelper.getFloatValue(array, 22..25),
            DataHelper.getFloatValue(array, 26..29)
        ),
        CoeffsKD(
            DataHelper.getFloatValue(array, 30..33),
            DataHelper.getFloatValue(array, 34..37)
        ),
        CoeffsKD(
            0f,
            DataHelper.getFloatValue(array, 38..41)
        ),
        CoeffsKD(
            0f,
            DataHelper.getFloatValue(array, 42..45)
        ),
        CoeffsKD(
            0f,
            DataHelper.getFloatValue(array, 46..49)
        ),
        CoeffsKD(
            DataHelper.getFloatValue(array, 50..53),
            DataHelper.getFloatValue(array, 54..57)
        ),
        // NO3
        DataHelper.getFloatValue(array, 58..61),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 62..65),
            DataHelper.getFloatValue(array, 66..69)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 70..73),
            DataHelper.getFloatValue(array, 74..77)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 78..81),
            DataHelper.getFloatValue(array, 82..85)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 86..89),
            DataHelper.getFloatValue(array, 90..93)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 94..97),
            DataHelper.getFloatValue(array, 98..101)
        ),
        // Cl
        DataHelper.getFloatValue(array, 102..105),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 106..109),
            DataHelper.getFloatValue(array, 110..113)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 114..117),
            DataHelper.getFloatValue(array, 118..121)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 122..125),
            DataHelper.getFloatValue(array, 126..129)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 130..133),
            DataHelper.getFloatValue(array, 134..137)
        ),
        CoeffsIonomer(
            DataHelper.getFloatValue(array, 138..141),
            DataHelper.getFloatValue(array, 142..145)
        )
    )

    /**
     * Builds a new list on every access from the floating-point step count: below 2 gives an empty
     * list, 2 gives steps 1 and 2, and 5 or more gives all five.
     */
    val no3StepCoeffs: List<CoeffsIonomer> get() {
        val steps = mutableListOf<CoeffsIonomer>()

        // Steps 1 and 2 are only ever added together, so the list never holds exactly one step.
        // For example, a stepNO3 of 3.5 passes the checks for 2 and 3 and yields steps 1 to 3.
        if (this.stepNO3 >= 2f) {
            steps.add(this.no3Step1)
            steps.add(this.no3Step2)
        }
        if (this.stepNO3 >= 3f) {
            steps.add(this.no3Step3)
        }
        if (this.stepNO3 >= 4f) {
            steps.add(this.no3Step4)
        }
        if (this.stepNO3 >= 5f) {
            steps.add(this.no3Step5)
        }

        return steps
    }

    /**
     * Uses the same thresholds as no3StepCoeffs, applied to stepCl and the Cl step coefficients.
     */
    val clStepCoeffs: List<CoeffsIonomer> get() {
        val steps = mutableListOf<CoeffsIonomer>()

        if (this.stepCl >= 2f) {
            steps.add(this.clStep1)
            steps.add(this.clStep2)
        }
        if (this.stepCl >= 3f) {
            steps.add(this.clStep3)
        }
        if (this.stepCl >= 4f) {
            steps.add(this.clStep4)
        }
        // Values above 5 still stop at five entries, since there is no sixth step field.
        if (this.stepCl >= 5f) {
            steps.add(this.clStep5)
        }

        return steps
    }
}
