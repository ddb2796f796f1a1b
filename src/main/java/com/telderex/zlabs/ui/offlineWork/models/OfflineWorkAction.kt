/*
 * Enumerates the buttons OfflineWorkStateView can show, pairing each action with a button style
 * and a title string resource; both when expressions are exhaustive, so a new constant must be
 * mapped in each.
 */
package com.telderex.zlabs.ui.offlineWork.models

import com.telderex.zlabs.R
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle

enum class OfflineWorkAction {
    START, STOP, SHOW, RESTART;

    val buttonStyle: ActionButtonStyle
        get() = when (this) {
            START -> ActionButtonStyle.START
            STOP -> ActionButtonStyle.STOP
            SHOW -> ActionButtonStyle.THEMED
            RESTART -> ActionButtonStyle.PLAIN
        }

    val titleId: Int
        get() = when (this) {
            START -> R.string.offline_work_ready_to_start_start
            STOP -> R.string.offline_work_in_progress_stop
            SHOW -> R.string.offline_work_finished_show
            RESTART -> R.string.offline_work_finished_start_new
        }
}
