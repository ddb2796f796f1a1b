/*
 * Shows live sensor readings on a line chart and polls the device with a periodic READ_DATA
 * command while the user has pressed start. The latest readings from sensorDataManager and the
 * sensor settings are merged in a MediatorLiveData. Each non-empty reading is passed, together
 * with the enabled graphable sensors, to GraphViewModel, whose lineData is then drawn on the
 * chart. isStarted survives onStop, which only cancels the timer job, so onStart resumes polling.
 * The first drawn reading fixes startDate, and tapping a point turns its x offset in seconds back
 * into a clock time for a toast.
 */
package com.telderex.zlabs.ui.graph.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentGraphBinding
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorsData
import com.telderex.zlabs.models.sensor.SensorsState
import com.telderex.zlabs.ui.common.buttons.ActionButtonStyle
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import com.telderex.zlabs.ui.graph.viewModels.GraphViewModel
import com.telderex.zlabs.ui.settings.viewModels.SensorSettingsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class GraphFragment : SensorDataFragment(R.layout.fragment_graph), OnChartValueSelectedListener {
    private val binding by viewBinding(FragmentGraphBinding::bind)

    /**
     * Created on first use, which is in configureViewModel after the view exists.
     */
    private val sensorsData by lazy { sensorDataManager.sensorsData.asLiveData() }
    private val viewModel by viewModels<GraphViewModel>()
    private val settingsViewModel by activityViewModels<SensorSettingsViewModel>()

    /**
     * Read again on every access, so a changed interval takes effect the next time startTimer
     * runs.
     */
    private val intervalType: IntervalType
        get() = KeyStoreManager.intervalType ?: IntervalType.defaultValue

    /**
     * Set by the first non-empty reading and never cleared here, so all later points and tapped
     * values are measured from it.
     */
    private var startDate: Date? = null
    private var timerJob: Job? = null
    /**
     * Holds whether the user wants polling, not whether a job is running, so it is left unchanged
     * by onStop.
     */
    private var isStarted = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked {
            findNavController().popBackStack()
        }
        binding.settingsButton.setOnClickListener {
            val sensorsState = settingsViewModel.sensorsState.value
            // Settings open only once at least one sensor is known; otherwise the tap does
            // nothing.
            if (sensorsState.sensors.isNotEmpty()) {
                val action = GraphFragmentDirections.graphToSettings()
                findNavController().navigate(action)
            }
        }
        binding.actionButton.setStyle(ActionButtonStyle.START)
        binding.actionButton.setOnClickListener {
            if (isStarted) {
                stop()
            } else {
                start()
            }
        }

        configureGraph(view.context)
        configureViewModel()
    }

    /**
     * Polling that was running when the fragment stopped starts again, with the button to match.
     */
    override fun onStart() {
        super.onStart()
        if (isStarted) start()
    }

    override fun onStop() {
        // The job is cancelled but isStarted is kept, so onStart can restart polling after the
        // fragment returns.
        stopTimer()
        super.onStop()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val context = context ?: return
        if (e == null) return

        val sensorType = e.data as? SensorType ?: return
        // x is seconds since startDate: x = 2.5 gives startDate + 2500 ms. Without a startDate,
        // the current time is the base.
        val date = Date((startDate ?: Date()).time + (e.x * 1000).toLong())
        val text = StringBuilder()
            .append(sensorType.getTitle(context))
            .appendLine()
            .append(SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(date))
            .appendLine()
            .append(sensorType.getFormattedValueWithUnit(context, e.y, true))
            .toString()

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun onNothingSelected() {

    }

    private fun start() {
        // Cancelling any existing job first means repeated starts never leave two jobs polling at
        // once.
        stop()
        isStarted = true

        startTimer()
        binding.actionButton.setStyle(ActionButtonStyle.STOP)
    }

    private fun stop() {
        isStarted = false

        stopTimer()
        binding.actionButton.setStyle(ActionButtonStyle.START)
    }

    private fun startTimer() {
        stopTimer()

        // Each start uses a new IO scope, so cancelling timerJob is the only way this loop stops.
        timerJob = CoroutineScope(Dispatchers.IO).launchPeriodicAsync(intervalType.value) {
            sensorDataManager.sendCommand(CommandType.READ_DATA)
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun configureGraph(context: Context) {
        binding.chartView.setBackgroundColor(ContextCompat.getColor(context, R.color.content_bg))
        binding.chartView.isTouchEnabled = true
        binding.chartView.setOnChartValueSelectedListener(this)

        val textColor = ContextCompat.getColor(context, R.color.text_color)
        binding.chartView.axisLeft.textColor = textColor
        binding.chartView.axisRight.textColor = textColor
        binding.chartView.xAxis.textColor = textColor
        binding.chartView.legend.textColor = textColor
        // An empty text means no description label is drawn on the chart.
        binding.chartView.description.text = ""
    }


    private fun configureViewModel() {
        // Settings are initialised for the device's lab type before the combined stream is
        // observed.
        settingsViewModel.initialize(sensorDataManager.labType)

        // Combines the latest sensor readings with the current sensor settings
        val data = MediatorLiveData<Pair<SensorsData?, SensorsState?>>().apply {
            // A new reading is paired with the current settings; postValue delivers on the main
            // thread and may merge rapid posts into one.
            addSource(sensorsData) { sensorsData ->
                postValue(sensorsData to settingsViewModel.sensorsState.value)
            }

            // A settings change re-emits the last reading, so the chart is rebuilt even when no
            // new data arrives.
            addSource(settingsViewModel.sensorsState.asLiveData()) { sensorsState ->
                postValue(sensorsData.value to sensorsState)
            }
        }
        data.observe(viewLifecycleOwner) {
            val context = context ?: return@observe
            // Nothing is drawn until the first reading arrives; the flow starts with an empty map.
            val sensorsData = it.first?.takeIf { data -> data.sensors.isNotEmpty() } ?: return@observe
            // Only enabled sensors that support a graph and are not dependent are plotted.
            val graphSensors = it.second!!.isOnSensors.filter { type -> type.isSupportGraph && !type.isDependent }

            // Sensor types reported by the device are registered in settings, which lets the
            // settings button open once a reading has arrived.
            settingsViewModel.addSensorTypesIfNeeded(sensorsData.sensors.keys)

            // The first reading that reaches this point fixes the chart's time origin.
            val date = startDate ?: Date()
            startDate = date

            viewModel.addData(context, sensorsData.sensors, graphSensors, date)
        }
        viewModel.lineData.observe(viewLifecycleOwner) {
            binding.chartView.data = it
            binding.chartView.notifyDataSetChanged()
            // The data object recalculates its bounds before the chart is notified again, and
            // invalidate then redraws with the new axes.
            binding.chartView.data.notifyDataChanged()
            binding.chartView.notifyDataSetChanged()
            binding.chartView.invalidate()
        }
    }
}
