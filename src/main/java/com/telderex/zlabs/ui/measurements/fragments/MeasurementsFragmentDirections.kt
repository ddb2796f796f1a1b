/*
 * Gives the measurements screen a typed navigation action, with no arguments, that leads to the
 * settings destination.
 */
package com.telderex.zlabs.ui.measurements.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telderex.zlabs.R

public class MeasurementsFragmentDirections private constructor() {
  public companion object {
    public fun measurementsToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.measurements_to_settings)
  }
}
