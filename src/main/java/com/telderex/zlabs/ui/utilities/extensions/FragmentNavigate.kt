package com.telderex.zlabs.ui.utilities.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController

/**
 * Safely navigate from this fragment using [NavDirections].
 * Navigation is performed only if the current nav destination belongs to this fragment.
 *
 * @param directions The directions to navigate to.
 * @param navOptions Optional navigation options (e.g., animations).
 */
fun Fragment.navigate(directions: NavDirections, navOptions: NavOptions? = null) {
    val navController = findNavController()

    val currentFragmentDestination =
        navController.currentDestination as? FragmentNavigator.Destination

    // Dialog destinations count too; any other destination type leaves the name null, so nothing
    // navigates.
    val currentClassName = currentFragmentDestination?.className
        ?: (navController.currentDestination as? DialogFragmentNavigator.Destination)?.className

    // Navigate only if we are currently at this fragment
    if (currentClassName == this::class.java.name) {
        // Once another destination is current, repeated calls such as double taps are dropped
        // rather than resolving the action from the wrong screen.
        navController.navigate(directions, navOptions)
    }
}
