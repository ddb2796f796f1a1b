/*
 * Gives the single navigation action from the error screen back to home, with no arguments; the
 * private constructor leaves the companion factory as the only entry point.
 */
package com.telderex.zlabs.ui.home.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telderex.zlabs.R

class HomeErrorFragmentDirections private constructor() {
  companion object {
    fun homeErrorToHome(): NavDirections = ActionOnlyNavDirections(R.id.home_error_to_home)
  }
}
