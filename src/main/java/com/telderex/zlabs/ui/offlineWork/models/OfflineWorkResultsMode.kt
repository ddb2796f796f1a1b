/*
 * Lists the ways results can be shown, with the mode to toggle to and the icon for each.
 */
package com.telderex.zlabs.ui.offlineWork.models

import com.telderex.zlabs.R

enum class OfflineWorkResultsMode {
    NONE, TEXT, GRAPH;

    val nextMode: OfflineWorkResultsMode
        get() = when (this) {
            // NONE maps to itself, so toggling never leaves it.
            NONE -> NONE
            TEXT -> GRAPH
            GRAPH -> TEXT
        }

    val drawableId: Int?
        get() = when (this) {
            NONE -> null
            TEXT -> R.drawable.offline_work_mode_text
            GRAPH -> R.drawable.offline_work_mode_graph
        }
}
