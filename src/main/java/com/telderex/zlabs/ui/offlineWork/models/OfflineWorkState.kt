/*
 * Stages of offline work; OfflineWorkStateView picks text and buttons for each.
 */
package com.telderex.zlabs.ui.offlineWork.models

enum class OfflineWorkState {
    UNKNOWN, READY_TO_START, IN_PROGRESS, FINISHED
}
