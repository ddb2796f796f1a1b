/*
 * Provides the navigation action from the splash screen to home, which carries no arguments.
 */
package com.telderex.zlabs.ui.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.telderex.zlabs.R

public class SplashFragmentDirections private constructor() {
  public companion object {
    public fun splashToHome(): NavDirections = ActionOnlyNavDirections(R.id.splash_to_home)
  }
}
