/*
 * Wraps the raw bytes of a get-user-data command and turns them into the coefficient set for a
 * chosen lab type. getUserCoeffs passes the whole array to the parser for that lab type. It then
 * wraps the result in the UserCoeffs case of the same name. Equality and hashing compare the array
 * contents.
 */
package com.telderex.zlabs.models.commands

import com.telderex.zlabs.models.InvalidDataRangeException
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.coefficients.UserCoeffs
import com.telderex.zlabs.models.coefficients.UserCoeffsBiology
import com.telderex.zlabs.models.coefficients.UserCoeffsChemistry
import com.telderex.zlabs.models.coefficients.UserCoeffsEcology
import com.telderex.zlabs.models.coefficients.UserCoeffsEcology2
import com.telderex.zlabs.models.coefficients.UserCoeffsPhysics
import com.telderex.zlabs.models.coefficients.UserCoeffsPhysiology

data class GetUserDataCommand(
    private val array: ByteArray,
) : Command(CommandType.GET_USER_DATA) {
    @Throws(InvalidDataRangeException::class)
    fun getUserCoeffs(labType: LabType): UserCoeffs {
        // The when has no else branch, so each LabType value needs its own case here or the code
        // stops compiling. UNKNOWN returns without reading the array.
        return when (labType) {
            LabType.UNKNOWN -> UserCoeffs.UNKNOWN

            LabType.PHYSICS -> UserCoeffs.PHYSICS(
                UserCoeffsPhysics(array)
            )

            LabType.CHEMISTRY -> UserCoeffs.CHEMISTRY(
                UserCoeffsChemistry(array)
            )

            LabType.ECOLOGY -> UserCoeffs.ECOLOGY(
                UserCoeffsEcology(array)
            )

            LabType.ECOLOGY2 -> UserCoeffs.ECOLOGY2(
                UserCoeffsEcology2(array)
            )

            LabType.BIOLOGY -> UserCoeffs.BIOLOGY(
                UserCoeffsBiology(array)
            )

            LabType.PHYSIOLOGY -> UserCoeffs.PHYSIOLOGY(
                UserCoeffsPhysiology(array)
            )
        }
    }

    /**
     * Compares array contents, because a data class's generated equals would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetUserDataCommand

        if (!array.contentEquals(other.array)) return false

        return true
    }

    override fun hashCode(): Int {
        return array.contentHashCode()
    }
}
