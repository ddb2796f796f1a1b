/*
 * Builds the navigation actions that leave the home screen. Each companion factory wraps its
 * argument in a private NavDirections data class. That class's actionId picks the target route,
 * and its arguments getter packs the stored value into a new Bundle on every read.
 */
package com.telderex.zlabs.ui.home.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telderex.zlabs.R
import com.telderex.zlabs.ui.home.models.HomeErrorType
import java.io.Serializable

@Suppress(
    "ClassName",
    "RedundantVisibilityModifier",
)

/**
 * The constructor is private, so instances come only from the companion factories.
 */
class HomeFragmentDirections private constructor() {
  private data class HomeToMenu(
    public val deviceAddress: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.home_to_menu

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // The key is device_address here, while the error action uses errorType, so the receiving
        // side must read these exact keys.
        result.putString("device_address", this.deviceAddress)
        return result
      }
  }

  private data class HomeToError(
    public val errorType: HomeErrorType,
  ) : NavDirections {
    public override val actionId: Int = R.id.home_to_error

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // HomeErrorType does not declare Parcelable. Kotlin enums extend java.lang.Enum, which is
        // Serializable, so the putSerializable branch runs.
        if (Parcelable::class.java.isAssignableFrom(HomeErrorType::class.java)) {
          result.putParcelable("errorType", this.errorType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HomeErrorType::class.java)) {
          result.putSerializable("errorType", this.errorType as Serializable)
        } else {
          throw UnsupportedOperationException(HomeErrorType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun homeToMenu(deviceAddress: String): NavDirections = HomeToMenu(deviceAddress)

    public fun homeToError(errorType: HomeErrorType): NavDirections = HomeToError(errorType)
  }
}
