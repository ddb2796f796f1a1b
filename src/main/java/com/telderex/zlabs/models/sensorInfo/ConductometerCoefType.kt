/*
 * Holds a calibration table of reading-to-conductivity points and turns a raw reading into
 * conductivity by piecewise-linear interpolation between neighbouring points.
 */
package com.telderex.zlabs.models.sensorInfo

enum class ConductometerCoefType(val value: Float) {

    K0(2.49f),
    K1(2.0628123f),
    K2(1.988951f),
    K3(1.7526573f),
    K4(1.2176703f),
    K5(0.676329f),
    K6(0.08760833f),
    K7(-0.51767f),
    K8(-0.739906f),
    K9(-0.90060765f),
    K10(-1.036873f),
    K11(-1.1236384f),
    K12(-1.1783757f),
    K13(-1.2339723f),
    K14(-1.2621046f),
    ;

    companion object {

        /**
         * The table is walked sorted by value, from K14 (lowest) to K0 (highest). Conductivity
         * falls as the value rises, and the segment used is the first one whose upper point
         * exceeds the input. Example: 2.0 lies between K2 (1.988951, 100) and K1 (2.0628123, 55),
         * which gives about 93.27. An input above 2.49 extrapolates along the K1 to K0 segment. An
         * input below K14 extrapolates along the K14 to K13 segment.
         */
        fun getConductometerValue(value: Float) : Float {
            val allFiels = ConductometerCoefType.values()
            if (allFiels.size > 1) {
                // values() returns a fresh array, so this sort leaves the enum's own order
                // untouched.
                allFiels.sortBy { it.value }
            }
            var curValue: ConductometerCoefType? = null
            var conductometerValue = value
            for (item in allFiels) {
                if (curValue == null) {
                    curValue = item
                } else {
                    if (value < item.value || item == allFiels.lastOrNull()) {
                        conductometerValue =
                            (value - curValue.value) * (item.conductometerValue - curValue.conductometerValue) /
                                    (item.value - curValue.value) + curValue.conductometerValue
                        break
                    } else {
                        curValue = item
                    }
                }
            }

            return conductometerValue
        }
    }

    val conductometerValue
        get() = when (this) {
            K0 -> 0f
            K1 -> 55f
            K2 -> 100f
            K3 -> 220f
            K4 -> 560f
            K5 -> 1000f
            K6 -> 2000f
            K7 -> 4000f
            K8 -> 6000f
            K9 -> 8000f
            K10 -> 11000f
            K11 -> 13000f
            K12 -> 15000f
            K13 -> 17000f
            K14 -> 20000f
        }
}
