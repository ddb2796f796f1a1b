/*
 * Shows live readings from the connected device in a two-column grid and keeps them current by
 * polling the device. While the fragment is started, a coroutine sends a read command at the
 * stored interval. Incoming sensor data is combined with the enabled-sensor state from the
 * activity-scoped settings view model. Each combined update drops sensors that are switched off
 * and turns the rest into tonometer or regular items for the adapter. The adapter's span sizes
 * also drive the grid layout and the edge spacing, and the settings screen opens only once at
 * least one sensor is known.
 */
package com.telderex.zlabs.ui.measurements.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentMeasurementsBinding
import com.telderex.zlabs.extensions.launchPeriodicAsync
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.commands.CommandType
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensor.SensorsData
import com.telderex.zlabs.models.sensor.SensorsState
import com.telderex.zlabs.models.sensorInfo.TonometerData
import com.telderex.zlabs.ui.common.fragments.SensorDataFragment
import com.telderex.zlabs.ui.measurements.adapters.MeasurementsAdapter
import com.telderex.zlabs.ui.measurements.models.RegularMeasurementData
import com.telderex.zlabs.ui.measurements.models.TonometerMeasurementData
import com.telderex.zlabs.ui.settings.viewModels.SensorSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class MeasurementsFragment : SensorDataFragment(R.layout.fragment_measurements) {

    private val binding by viewBinding(FragmentMeasurementsBinding::bind)

    /**
     * asLiveData collects the flow only while there are active observers, so the data is read only
     * while the view observes it in configureViewModel.
     */
    private val sensorsData by lazy { sensorDataManager.sensorsData.asLiveData() }
    private val spanCount = 2
    /**
     * The same spanCount goes to the adapter, the layout manager and the item decoration, so span
     * sizes and edge offsets all assume two columns.
     */
    private val adapter by lazy { MeasurementsAdapter(spanCount) }
    private var measurementLayoutManager: GridLayoutManager? = null
    private val settingsViewModel: SensorSettingsViewModel by activityViewModels()

    private var timerJob: Job? = null

    /**
     * The stored value is read on every access, so a newly saved interval takes effect at the next
     * startTimer call. If nothing is stored, the default is used.
     */
    private val intervalType: IntervalType
        get() = KeyStoreManager.intervalType ?: IntervalType.defaultValue

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navBarView.setTitle(sensorDataManager.deviceName)
        binding.navBarView.setOnLeftButtonClicked {
            findNavController().popBackStack()
        }

        binding.settingsButton.setOnClickListener {
            // Navigation waits until the settings state holds at least one sensor type, which
            // addSensorTypesIfNeeded fills in from incoming data.
            if (settingsViewModel.sensorsState.value.sensors.any()) {
                findNavController().navigate(
                    MeasurementsFragmentDirections.measurementsToSettings()
                )
            }
        }

        configureAdapter()
        configureViewModel()
    }

    override fun onStart() {
        super.onStart()

        // Polling runs only between onStart and onStop, so no read commands are sent while the
        // screen is not visible.
        startTimer()
    }

    override fun onStop() {
        stopTimer()
        super.onStop()
    }

    private fun configureAdapter() {
        // The text the adapter produces for a tonometer result is shared through a system chooser
        // as a plain-text send intent.
        adapter.onTonometerDataSave = { savedText ->
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, savedText)
                type = "text/plain"
            }.let { shareIntent ->
                Intent.createChooser(shareIntent, null).let { resultIntent ->
                    startActivity(resultIntent)
                }
            }
        }

        measurementLayoutManager = GridLayoutManager(context, spanCount).also {
            // The adapter decides each position's width in columns.
            it.spanSizeLookup = GridSpanSizeLookup(adapter)
        }

        binding.recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        binding.recyclerView.adapter = adapter
        // This assignment replaces the one above, so the grid ends up using the manager that
        // carries the span lookup.
        binding.recyclerView.layoutManager = measurementLayoutManager
        binding.recyclerView.addItemDecoration(ItemDecoration(spanCount))
    }

    private fun configureViewModel() {
        settingsViewModel.initialize(sensorDataManager.labType)

        // Pairs the latest readings with the latest enabled-sensor state, so the list rebuilds
        // when either one changes. Each source fills in the other half of the pair from that
        // side's current value.
        val mediatorSensorData = MediatorLiveData<Pair<SensorsData?, SensorsState?>>()
        mediatorSensorData.addSource(sensorsData) {
            mediatorSensorData.postValue(Pair(it, settingsViewModel.sensorsState.value))
        }
        mediatorSensorData.addSource(settingsViewModel.sensorsState.asLiveData()) {
            mediatorSensorData.postValue(Pair(sensorsData.value, it))
        }

        mediatorSensorData.observe(viewLifecycleOwner) {
            // No list is built until sensor data has arrived.
            val data = it.first ?: return@observe
            val isOnSensors = it.second!!.isOnSensors

            // Any exception while building the items is swallowed, and the previous list stays on
            // screen.
            runCatching {
                val sensorTypes = data.sensors.keys

                settingsViewModel.addSensorTypesIfNeeded(sensorTypes)

                adapter.submitList(
                    data.sensors.mapNotNull { item ->
                        when {
                            // Sensors not switched on in the settings state produce no item. For
                            // example, readings for three sensor types with two of them enabled
                            // give a two-item list.
                            !isOnSensors.contains(item.key) -> null
                            else -> when (item.key) {
                                // The tonometer item gathers every tonometer-related reading from
                                // the same map, not only the TONOMETER entry.
                                SensorType.TONOMETER -> TonometerMeasurementData(
                                    sensorType = item.key,
                                    tonometerData = data.sensors.getTonometerData(),
                                )

                                else -> RegularMeasurementData(
                                    sensorType = item.key,
                                    valueFormatted = item.key.getFormattedValue(
                                        value = item.value.calcValue,
                                        inRange = item.value.inRange,
                                    ),
                                )
                            }
                        }
                    },
                )
            }
        }
    }

    /**
     * Builds the tonometer data from six related entries, and any entry missing from the map is
     * passed as null.
     */
    private fun Map<SensorType, SensorTempValue>.getTonometerData(): TonometerData {
        return TonometerData(
            getSensorPairData(SensorType.TONOMETER, this),
            getSensorPairData(SensorType.TONOMETER_TOP_PRESSURE, this),
            getSensorPairData(SensorType.TONOMETER_BOTTOM_PRESSURE, this),
            getSensorPairData(SensorType.TONOMETER_PULSE, this),
            getSensorPairData(SensorType.TONOMETER_STATE, this),
            getSensorPairData(SensorType.TONOMETER_ERROR_TYPE, this),
        )
    }

    private fun startTimer() {
        // Cancels any running poll first, so repeated starts never leave two loops sending
        // commands.
        stopTimer()

        // Periodically asks the device for fresh readings at the configured interval
        timerJob = CoroutineScope(Dispatchers.IO).launchPeriodicAsync(
            intervalType.value
        ) {
            sensorDataManager.sendCommand(CommandType.READ_DATA)
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        // Clearing the job makes a later stopTimer call a no-op.
        timerJob = null
    }

    private fun getSensorPairData(
        sensorType: SensorType,
        sensorsMap: Map<SensorType, SensorTempValue>
    ): Pair<SensorType, SensorTempValue>? {
        val value = sensorsMap[sensorType] ?: return null
        return Pair(sensorType, value)
    }

    private class GridSpanSizeLookup(
        private val measurementsAdapter: MeasurementsAdapter
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return measurementsAdapter.getSpanSize(position)
        }
    }

    private class ItemDecoration(private var spanCount: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)

            // Without a grid layout manager, no offsets are applied.
            val spanIndex = (parent.layoutManager as? GridLayoutManager ?: return).let {
                // The span index is the column where the item starts: with two columns, 0 is the
                // left column and 1 is the right one.
                it.spanSizeLookup.getSpanIndex(itemPosition, spanCount)
            }

            when {
                // Only the outer edges get the horizontal offset. The first column gets a left
                // margin, the last column gets a right margin, and inner edges stay at zero. A
                // full-width item starts at index 0, so it gets only the left offset.
                spanIndex == 0 -> {
                    outRect.left = parent.context.resources.getDimension(
                        R.dimen.measurements_hor_offset
                    ).toInt()
                }

                spanIndex == spanCount - 1 -> {
                    outRect.right = parent.context.resources.getDimension(
                        R.dimen.measurements_hor_offset
                    ).toInt()
                }
            }
        }
    }
}
