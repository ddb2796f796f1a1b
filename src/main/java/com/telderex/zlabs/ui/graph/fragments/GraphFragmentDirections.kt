/*
 * Provides the navigation action from the graph screen to the settings screen, used by the
 * settings button.
 */
package com.telderex.zlabs.ui.graph.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telderex.zlabs.R

class GraphFragmentDirections private constructor() {
    companion object {
        fun graphToSettings(): NavDirections = ActionOnlyNavDirections(R.id.graph_to_settings)
    }
}
