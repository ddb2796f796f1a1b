/*
 * Supplies the argument-free navigation action from the archive results screen to settings through
 * a holder that cannot be instantiated.
 */
package com.telderex.zlabs.ui.offlineWork.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telderex.zlabs.R

class OfflineWorkResultsFragmentDirections private constructor() {
  companion object {
    fun offlineWorkResultsToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.offline_work_results_to_settings)
  }
}
