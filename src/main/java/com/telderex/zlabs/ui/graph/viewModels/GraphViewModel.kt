/*
 * Keeps a growing history of sensor readings and publishes it as chart line data. Each addData
 * call stores every valid reading under the seconds elapsed since startDate, keeps all earlier
 * points, then rebuilds one styled LineDataSet per enabled sensor and posts a new LineData to
 * observers. getGraphData turns one sensor's points into a dataset with shared styling.
 */
package com.telderex.zlabs.ui.graph.viewModels

import android.content.Context
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import java.util.Date

class GraphViewModel : ViewModel() {
    private val _lineData = MutableLiveData(LineData())
    val lineData: LiveData<LineData> = _lineData

    /**
     * Per sensor, elapsed seconds map to a reading; it lives for the ViewModel's lifetime, and a
     * reading at an existing second replaces the earlier one.
     */
    private val graphData = mutableMapOf<SensorType, MutableMap<Float, Float>>()

    fun addData(
        context: Context,
        sensorsMap: Map<SensorType, SensorTempValue>,
        isOnSensors: List<SensorType>,
        startDate: Date
    ) {
        val currentTime = Date().time
        val passedTime = currentTime - startDate.time
        for ((key, value) in sensorsMap) {
            // A series is created even when the reading is invalid, so a sensor can exist here
            // with no points.
            val newTimePoints = graphData.getOrPut(key) { mutableMapOf() }
            if (value.isCorrect) {
                // For example, 90,500 ms elapsed becomes the key 90.5f.
                newTimePoints[passedTime / 1000f] = value.calcValue
            }
        }
        val dataSets = mutableListOf<LineDataSet>()
        for ((key, value) in graphData) {
            // Disabled sensors keep collecting points and are only left out of the chart.
            if (!isOnSensors.contains(key))
                continue
            val dataSet = getGraphData(key.getColor(context), key.getTitle(context), key, value)
            val metrics = context.resources.displayMetrics
            dataSet.enableDashedLine(
                key.lineType.getLineLength(metrics.scaledDensity),
                key.lineType.getSpaceLength(key.lineThickness, metrics.scaledDensity),
                0f
            )
            // Replaces the 1f width set in getGraphData.
            dataSet.lineWidth = key.lineThickness
            dataSets.add(dataSet)
        }
        // postValue may be called from any thread; if several posts happen before the main thread
        // runs, observers see only the last one.
        _lineData.postValue(LineData(dataSets.toList()))
    }

    private fun getGraphData(
        @ColorInt color: Int,
        title: String,
        sensor: SensorType,
        points: Map<Float, Float>
    ): LineDataSet {
        val values = mutableListOf<Entry>()
        for ((time, temp) in points) {
            values.add(Entry(time, temp, sensor))
        }
        val graphData = LineDataSet(values, title)
        graphData.setDrawCircleHole(false)
        graphData.color = color
        graphData.setCircleColor(color)
        graphData.lineWidth = 1f
        graphData.circleRadius = 1f
        graphData.setDrawValues(false)
        return graphData
    }
}
