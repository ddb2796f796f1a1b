/*
 * Renders an offline work state as a title, a subtitle and a row of action buttons, and reports
 * the tapped action through actionPressed. setState picks strings and actions for the state, then
 * rebuilds the button row from scratch. Each button takes its style and label from
 * OfflineWorkAction. Calling setState again with the current state does nothing.
 */
package com.telderex.zlabs.ui.offlineWork.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.OfflineWorkStateViewBinding
import com.telderex.zlabs.ui.common.buttons.ActionButton
import com.telderex.zlabs.ui.offlineWork.models.OfflineWorkAction
import com.telderex.zlabs.ui.offlineWork.models.OfflineWorkState

class OfflineWorkStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: OfflineWorkStateViewBinding by viewBinding()

    /**
     * Null until the first setState, so the first call always renders, even for UNKNOWN.
     */
    private var currentState: OfflineWorkState? = null

    init {
        inflate(context, R.layout.offline_work_state_view, this)
    }

    var actionPressed: ((OfflineWorkAction) -> Unit)? = null

    fun setState(state: OfflineWorkState) {
        // Skipping an equal state avoids recreating buttons and listeners, but also means setting
        // the same state cannot force a redraw.
        if (currentState == state) return
        currentState = state

        var title = ""
        var subtitle = ""
        var actions = listOf<OfflineWorkAction>()

        when (state) {
            OfflineWorkState.UNKNOWN -> {
                title = resources.getString(R.string.offline_work_unknown_title)
                subtitle = resources.getString(R.string.offline_work_unknown_subtitle)
                // UNKNOWN offers no actions, so the button row ends up empty.
                actions = listOf()
            }
            OfflineWorkState.READY_TO_START -> {
                title = resources.getString(R.string.offline_work_ready_to_start_title)
                subtitle = resources.getString(R.string.offline_work_ready_to_start_subtitle)
                actions = listOf(OfflineWorkAction.START)
            }
            OfflineWorkState.IN_PROGRESS -> {
                title = resources.getString(R.string.offline_work_in_progress_title)
                subtitle = resources.getString(R.string.offline_work_in_progress_subtitle)
                actions = listOf(OfflineWorkAction.STOP)
            }
            OfflineWorkState.FINISHED -> {
                title = resources.getString(R.string.offline_work_finished_title)
                subtitle = resources.getString(R.string.offline_work_finished_subtitle)
                actions = listOf(OfflineWorkAction.SHOW, OfflineWorkAction.RESTART)
            }
        }

        binding.titleTextView.text = title
        binding.subtitleTextView.text = subtitle

        // Clearing first stops old buttons from piling up; for example, READY_TO_START to FINISHED
        // replaces the one START button with SHOW and RESTART.
        binding.actionsLayout.removeAllViews()
        actions.forEach { action ->
            val button = ActionButton(context)
            button.setStyle(action.buttonStyle)
            button.setText(resources.getString(action.titleId))
            // The lambda captures this button's action and reads actionPressed only when tapped,
            // so a handler set later still receives it.
            button.setOnClickListener { actionPressed?.invoke(action) }
            binding.actionsLayout.addView(button)
            // Each button gets a fixed height from dimens, a width that wraps its content, and
            // equal left and right margins.
            val height = resources.getDimension(R.dimen.action_button_height).toInt()
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height)
            layoutParams.setMargins(
                resources.getDimension(R.dimen.offline_work_actions_hor_padding).toInt(), 0,
                resources.getDimension(R.dimen.offline_work_actions_hor_padding).toInt(), 0
            )
            button.layoutParams = layoutParams
        }
    }
}
