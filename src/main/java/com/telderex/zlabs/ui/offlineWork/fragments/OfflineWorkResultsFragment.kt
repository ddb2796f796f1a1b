/*
 * Shows a device's archive as scrollable styled text or as a line chart, and can share that text
 * through a chooser. onViewCreated wires the nav bar and subscribes to archive and error events
 * from sensorDataManager. It then starts a read sized by the ArchiveControlCommand argument. An
 * arriving archive switches the mode to TEXT and stores the data, and both property setters redraw
 * through updateUI. onStop stops the read, and onStart restarts it only while the progress bar is
 * still showing. The enabled sensors from the settings view model decide what both views draw.
 */
package com.telderex.zlabs.ui.offlineWork.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.FragmentOfflineWorkResultsBinding
import com.telderex.zlabs.models.commands.ArchiveControlCommand
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import com.telderex.zlabs.ui.offlineWork.helpers.OfflineWorkDataHelper
import com.telderex.zlabs.ui.offlineWork.models.OfflineWorkResultsMode
import com.telderex.zlabs.ui.settings.viewModels.SensorSettingsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class OfflineWorkResultsFragment : SensorDataFragment(R.layout.fragment_offline_work_results), OnChartValueSelectedListener {

    private val binding: FragmentOfflineWorkResultsBinding by viewBinding(FragmentOfflineWorkResultsBinding::bind)

    /**
     * Each Int key maps to one record's values per sensor type; assigning a new map redraws at
     * once through updateUI.
     */
    private var archiveData: Map<Int, Map<SensorType, SensorTempValue>> = LinkedHashMap()
        set(value) {
            field = value
            updateUI()
        }

    private val settingsViewModel: SensorSettingsViewModel by activityViewModels()

    /**
     * Stays NONE until an archive arrives; each assignment shows the icon of the following mode on
     * the mode button and redraws.
     */
    private var currentMode: OfflineWorkResultsMode = OfflineWorkResultsMode.NONE
        set(value) {
            field = value
            binding.navBarView.setModeButtonDrawable(field.nextMode.drawableId)
            updateUI()
        }

    /**
     * Read from the arguments on every access; it is null when the argument is absent or of
     * another type, and setTextUI, setGraphData and exportArchive then return without doing
     * anything.
     */
    private val archiveControlCommand: ArchiveControlCommand?
        get() = arguments?.get(archiveControlCommandKey) as? ArchiveControlCommand

    /**
     * Set when onStop ends a read, so that onStart can start it again for the same view.
     */
    private var isArchiveReadStopped = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(title = sensorDataManager.deviceName)
        binding.navBarView.onBackButtonClicked = { findNavController().popBackStack() }

        // Cycles through the modes via nextMode; the setter does the redraw.
        binding.navBarView.onModeButtonClicked = {
            currentMode = currentMode.nextMode
        }

        binding.navBarView.onExportButtonClicked = { exportArchive() }

        binding.settingsButton.setOnClickListener {
            // Settings opens only once the settings view model lists at least one sensor.
            if (settingsViewModel.sensorsState.value.sensors.isNotEmpty()) {
                findNavController()
                    .navigate(OfflineWorkResultsFragmentDirections.offlineWorkResultsToSettings())
            }
        }

        // Lets the text view scroll its own long content.
        binding.measurementsTextView.movementMethod = ScrollingMovementMethod()

        sensorDataManager.archiveReceived.asLiveData().observe(viewLifecycleOwner) { event ->
            val newArchiveData: Map<Int, Map<SensorType, SensorTempValue>> = event?.getContentIfNotHandled() ?: return@observe
            // Setting the mode first redraws with the old archiveData; the assignment below
            // redraws again with the new data.
            currentMode = OfflineWorkResultsMode.TEXT
            binding.settingsButton.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            archiveData = newArchiveData
        }

        sensorDataManager.archiveError.asLiveData().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled() ?: return@observe
            binding.progressBar.visibility = View.GONE
            Toast.makeText(context, resources.getString(R.string.offline_work_alert_read_archive), Toast.LENGTH_SHORT).show()
        }

        val context = view.context

        configureGraph(context)
        configureViewModel()

        // Hides every result view and shows the progress bar, whose visibility onStart later
        // checks to tell whether the read is still running.
        binding.settingsButton.visibility = View.GONE
        binding.measurementsTextView.visibility = View.GONE
        binding.graphCardView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        isArchiveReadStopped = false
        // Requests recordsCount records from the argument, or 10 when the argument is missing.
        sensorDataManager.readArchive(archiveControlCommand?.recordsCount ?: 10)
    }

    override fun onStart() {
        super.onStart()
        // The same view back on screen with the archive still loading reads it again.
        if (isArchiveReadStopped && binding.progressBar.visibility == View.VISIBLE) {
            sensorDataManager.readArchive(archiveControlCommand?.recordsCount ?: 10)
        }
        // Cleared in every case, so a later onStart without an onStop in between does not read
        // again.
        isArchiveReadStopped = false
    }

    /**
     * Archive reading stops whenever the fragment leaves the screen. onViewCreated starts a fresh
     * read when the view is created again, and onStart when the same view comes back.
     */
    override fun onStop() {
        // Stopped before super.onStop runs.
        sensorDataManager.stopReadArchive()
        isArchiveReadStopped = true
        super.onStop()
    }

    private fun configureGraph(context: Context) {
        binding.graphChartView.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary))
        binding.graphChartView.setTouchEnabled(true)
        // Chart taps arrive in onValueSelected on this fragment.
        binding.graphChartView.setOnChartValueSelectedListener(this)
        val textColor = ContextCompat.getColor(context, R.color.text_light)
        binding.graphChartView.axisLeft.textColor = textColor
        binding.graphChartView.axisRight.textColor = textColor
        binding.graphChartView.xAxis.textColor = textColor
        binding.graphChartView.legend.textColor = textColor
        // With an empty description, the chart draws no description label.
        binding.graphChartView.description.text = ""
    }

    private fun configureViewModel() {
        // Each emission of the sensor state registers its enabled sensor types and redraws, so a
        // change made in settings shows up here.
        settingsViewModel.initialize(labType = sensorDataManager.labType)
        settingsViewModel.sensorsState.asLiveData().observe(viewLifecycleOwner) { sensorsState ->
            settingsViewModel.addSensorTypesIfNeeded(sensorsState.isOnSensors.toSet())
            updateUI()
        }
    }

    private fun updateUI() {
        when (currentMode) {
            OfflineWorkResultsMode.TEXT -> setTextUI()
            OfflineWorkResultsMode.GRAPH -> setGraphData()
            // Clears and hides both views; the chart gets an empty LineData instead of keeping its
            // earlier lines.
            OfflineWorkResultsMode.NONE -> {
                binding.measurementsTextView.text = null
                binding.measurementsTextView.visibility = View.GONE
                binding.graphChartView.data = LineData()
                binding.graphCardView.visibility = View.GONE
            }
        }
    }

    private fun setTextUI() {
        val context = context ?: return
        val command = archiveControlCommand ?: return

        // Collects the union of sensor types over all records, so a sensor that appears in any
        // record is registered before the text is built.
        val sensors = mutableSetOf<SensorType>()
        for (archiveDataItem in archiveData) {
            sensors.addAll(archiveDataItem.value.keys)
        }
        settingsViewModel.addSensorTypesIfNeeded(sensorTypes = sensors)

        // Times in the text come from the command's lastRecordStartDate and timeInterval, and the
        // enabled sensors come from the settings state.
        val spannableText = OfflineWorkDataHelper.getResultsSpannableText(
            context = context,
            archiveData = archiveData,
            archiveStartDate = command.lastRecordStartDate,
            timeInterval = command.timeInterval,
            isOnSensors = settingsViewModel.sensorsState.value.isOnSensors
        )

        binding.measurementsTextView.text = spannableText

        binding.measurementsTextView.visibility = View.VISIBLE
        // The chart is emptied and hidden while text is shown.
        binding.graphChartView.data = LineData()
        binding.graphCardView.visibility = View.GONE
    }

    private fun setGraphData() {
        val context = context ?: return
        val command = archiveControlCommand ?: return

        binding.measurementsTextView.text = null
        binding.measurementsTextView.visibility = View.GONE

        val lineData: LineData = OfflineWorkDataHelper.getResultsGraphData(
            context = context,
            archiveData = archiveData,
            timeInterval = command.timeInterval,
            isOnSensors = settingsViewModel.sensorsState.value.isOnSensors.filter { it.isSupportGraph }
        )

        binding.graphChartView.data = lineData
        // Notifies both the chart and its data of the change, then invalidates the chart so it
        // redraws with the new lines.
        binding.graphChartView.notifyDataSetChanged()
        binding.graphChartView.data.notifyDataChanged()
        binding.graphChartView.notifyDataSetChanged()
        binding.graphChartView.invalidate()

        binding.graphCardView.visibility = View.VISIBLE
    }

    private fun exportArchive() {
        val context = context ?: return
        val command = archiveControlCommand ?: return

        // Builds the same text as the TEXT view whatever the current mode, using all enabled
        // sensors rather than the graph-only subset.
        val spannableText = OfflineWorkDataHelper.getResultsSpannableText(
            context = context,
            archiveData = archiveData,
            archiveStartDate = command.lastRecordStartDate,
            timeInterval = command.timeInterval,
            isOnSensors = settingsViewModel.sensorsState.value.isOnSensors
        )

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // The styled text goes in as a CharSequence extra, not as a plain String.
            putExtra(Intent.EXTRA_TEXT, spannableText)
            type = "text/plain"
        }
        // The chooser is built with no title.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val context = context ?: return
        if (e == null) return
        // Entries whose data is not a SensorType are ignored.
        val sensorType = e.data as? SensorType ?: return
        val startRecordDate = archiveControlCommand?.lastRecordStartDate ?: return

        // The x value of an entry is the offset in seconds from the first record
        val milliseconds = (e.x * 1000).toLong()
        // For example, x = 2.5 adds 2500 ms to lastRecordStartDate, which is shown as HH:mm:ss.SSS
        // in the default locale.
        val date = Date(startRecordDate.time + milliseconds)
        var text = sensorType.getTitle(context) + "\n"
        text += SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(date)

        Toast.makeText(
            context,
            text + "\n" + sensorType.getFormattedValueWithUnit(context, e.y, true),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Clearing a selection does nothing.
     */
    override fun onNothingSelected() {}

    companion object {
        /**
         * The arguments key that holds the ArchiveControlCommand.
         */
        const val archiveControlCommandKey = "archive_control_command"
    }
}
