/*
 * Screen that controls an offline recording archive on a connected sensor. On open it requests the
 * archive state and shows a progress bar until a reply or a rejection arrives. Replies go through
 * processArchiveControlCommand, which turns device archive states into screen states and starts or
 * stops polling. While an archive runs, a coroutine repeatedly resends the archive-control
 * request. timerJob is shared by the lifecycle methods, the action handlers and the reply handler,
 * and whether it is null, cancelled or active decides what each of them does.
 */
package com.telderex.zlabs.ui.offlineWork.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentOfflineWorkBinding
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.models.ArchiveState
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.commands.ArchiveControlCommand
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import com.telderex.zlabs.ui.offlineWork.models.OfflineWorkAction
import com.telderex.zlabs.ui.offlineWork.models.OfflineWorkState
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class OfflineWorkFragment : SensorDataFragment(R.layout.fragment_offline_work) {

    private val binding: FragmentOfflineWorkBinding by viewBinding(FragmentOfflineWorkBinding::bind)
    private val intervalType: IntervalType get() = KeyStoreManager.intervalType ?: IntervalType.defaultValue
    private val recordsCount: Int get() = KeyStoreManager.recordsCount

    private var lastArchiveControlCommand: ArchiveControlCommand? = null
    private var lastStartArchiveDate: Date? = null
    private var timerJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked { findNavController().popBackStack() }

        // RESTART behaves exactly like START, with a fresh start date and new polling.
        binding.stateView.actionPressed = { action ->
            when (action) {
                OfflineWorkAction.START -> startNewArchive()
                OfflineWorkAction.STOP -> stopCurrentArchive()
                OfflineWorkAction.SHOW -> showArchiveData()
                OfflineWorkAction.RESTART -> startNewArchive()
            }
        }

        // Commands received from the device
        sensorDataManager.commandReceived.asLiveData().observe(viewLifecycleOwner) { event ->
            val command = event?.getContentIfNotHandled() ?: return@observe

            when (command.commandType) {
                CommandType.ARCHIVE_CONTROL -> {
                    val archiveControlCommand = command as? ArchiveControlCommand ?: return@observe

                    processArchiveControlCommand(archiveControlCommand)
                }
                else -> {}
            }
        }

        // Commands the device rejected as invalid
        sensorDataManager.commandInvalid.asLiveData().observe(viewLifecycleOwner) { event ->
            val commandType = event?.getContentIfNotHandled() ?: return@observe

            // A rejected archive request still ends the loading state, shown as UNKNOWN.
            if (commandType == CommandType.ARCHIVE_CONTROL) {
                processStateReceived(OfflineWorkState.UNKNOWN)
            }
        }

        // Request the current archive state of the device
        binding.progressBar.visibility = View.VISIBLE
        binding.stateView.visibility = View.GONE
        // The observers above handle the answer, and processStateReceived hides the progress bar.
        sensorDataManager.sendCommand(CommandType.ARCHIVE_CONTROL)
    }

    override fun onStart() {
        super.onStart()

        // Polling that onStop ended starts again when the fragment is visible again.
        if (timerJob?.isCancelled == true) startTimer()
    }

    override fun onStop() {
        super.onStop()

        // Polling stops whenever the fragment is no longer visible. The cancelled job is kept, so
        // onStart knows to start it again.
        timerJob?.cancel()
    }

    private fun startNewArchive() {
        val startArchiveDate = Date()

        // The date is stored before the command goes out, so processArchiveControlCommand can
        // match the replies to this archive.
        lastStartArchiveDate = startArchiveDate
        // The screen switches to IN_PROGRESS at once, without waiting for the device to confirm.
        processStateReceived(OfflineWorkState.IN_PROGRESS)
        startTimer()
        sensorDataManager.sendStartArchiveCommand(intervalType.value, recordsCount, startArchiveDate)

        Toast.makeText(
            context,
            resources.getString(R.string.offline_work_alert_started),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun stopCurrentArchive() {
        // Nothing is sent to the device here: polling ends and the screen returns to
        // READY_TO_START.
        stopTimer()
        processStateReceived(OfflineWorkState.READY_TO_START)
        Toast.makeText(
            context,
            resources.getString(R.string.offline_work_alert_stopped),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showArchiveData() {
        // Does nothing until a device address is known and at least one archive reply has been
        // accepted.
        val deviceAddress = deviceAddress ?: return
        val archiveControlCommand = lastArchiveControlCommand ?: return
        findNavController().navigate(
            OfflineWorkFragmentDirections.offlineWorkToResults(
                deviceAddress, archiveControlCommand
            )
        )
    }

    private fun processArchiveControlCommand(archiveControlCommand: ArchiveControlCommand) {
        // This local snapshot does not see the field assignments below. Matching is by whole
        // seconds: a stored 5123 ms and a reply at 5999 ms both give 5 and match, but a reply at
        // 6001 ms is ignored. With no stored date, any reply is accepted.
        val lastStartArchiveDate = lastStartArchiveDate

        // Only handle responses for the archive started last (compared to the second)
        if (lastStartArchiveDate == null || (lastStartArchiveDate.time / 1000 == archiveControlCommand.lastRecordStartDate.time / 1000)) {
            lastArchiveControlCommand = archiveControlCommand

            when (archiveControlCommand.state) {
                ArchiveState.NONE -> {
                    // NONE shows READY_TO_START only when no polling job exists, so a NONE reply
                    // during polling right after a start leaves IN_PROGRESS on screen. A job that
                    // onStop cancelled is not null, so it suppresses this too.
                    if (timerJob == null) {
                        processStateReceived(OfflineWorkState.READY_TO_START)
                    }
                }
                ArchiveState.IS_SAVING, ArchiveState.SAVED -> {
                    processStateReceived(OfflineWorkState.IN_PROGRESS)

                    // Polling starts only if there is no job, so repeated replies don't restart
                    // it. A job that onStop cancelled counts as present.
                    if (timerJob == null) {
                        startTimer()
                    }

                    // If the screen opened while an archive was already running, that archive's
                    // start date is adopted here, so later replies are filtered against it.
                    if (this.lastStartArchiveDate == null) {
                        this.lastStartArchiveDate = archiveControlCommand.lastRecordStartDate
                    }
                }
                ArchiveState.SAVED_AND_LOADED -> {
                    // Now that timerJob is null, onStart will not restart polling.
                    stopTimer()
                    processStateReceived(OfflineWorkState.FINISHED)

                    if (this.lastStartArchiveDate == null) {
                        this.lastStartArchiveDate = archiveControlCommand.lastRecordStartDate
                    }
                }

                else -> {}
            }
        }
    }

    private fun processStateReceived(state: OfflineWorkState) {
        binding.progressBar.visibility = View.GONE
        binding.stateView.visibility = View.VISIBLE
        binding.stateView.setState(state)
    }

    private fun startTimer() {
        stopTimer()
        // Calling stopTimer first keeps at most one polling job. The new scope is not tied to the
        // fragment's lifecycle, so the job runs until stopTimer or onStop cancels it.
        timerJob = CoroutineScope(Dispatchers.IO).launchPeriodicAsync(1000) {
            sensorDataManager.sendCommand(CommandType.ARCHIVE_CONTROL)
        }
    }

    private fun stopTimer() {
        // Setting the field to null, unlike the bare cancel in onStop, stops onStart from
        // restarting polling.
        timerJob?.cancel()
        timerJob = null
    }
}
