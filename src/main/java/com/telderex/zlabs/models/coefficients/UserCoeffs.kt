/*
 * Wraps one subject's coefficient set in a sealed hierarchy, so a `when` over UserCoeffs can be
 * exhaustive; UNKNOWN carries no coefficients at all.
 */
package com.telderex.zlabs.models.coefficients

sealed class UserCoeffs {
    object UNKNOWN : UserCoeffs()
    data class PHYSICS(val coeffs: UserCoeffsPhysics) : UserCoeffs()
    data class CHEMISTRY(val coeffs: UserCoeffsChemistry) : UserCoeffs()
    data class ECOLOGY(val coeffs: UserCoeffsEcology) : UserCoeffs()
    data class ECOLOGY2(val coeffs: UserCoeffsEcology2) : UserCoeffs()
    data class BIOLOGY(val coeffs: UserCoeffsBiology) : UserCoeffs()
    data class PHYSIOLOGY(val coeffs: UserCoeffsPhysiology) : UserCoeffs()
}
