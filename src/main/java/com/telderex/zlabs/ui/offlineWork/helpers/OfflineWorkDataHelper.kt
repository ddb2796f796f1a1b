/*
 * Turns archived sensor records, keyed by record index, into either styled text or line chart
 * data. Both public methods walk records in ascending index order and each record's sensors in
 * ascending `order`. They skip sensors that are not in `isOnSensors`, are dependent, or lack
 * archive support, and they derive each record's time as index times `timeInterval`. The text path
 * groups rows into one block per sensor and styles every fragment through the private CharSequence
 * extension. The graph path collects per-sensor point maps and passes each one to `getGraphData`.
 */
package com.telderex.zlabs.ui.offlineWork.helpers

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.telderex.zlabs.R
import com.telderex.zlabs.models.sensor.SensorTempValue
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.style.CustomTypefaceSpan

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object OfflineWorkDataHelper {
    /**
     * Resolved once, on first use, and shared by every span built here.
     */
    private val montserratRegularFont: Typeface by lazy {
        Typeface.create("montserrat", Typeface.NORMAL)
    }

    private fun getDateFormatter(): SimpleDateFormat {
        return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    }

    private fun getTimeFormatter(): SimpleDateFormat {
        return SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    }

    fun getResultsSpannableText(
        context: Context,
        archiveData: Map<Int, Map<SensorType, SensorTempValue>>,
        archiveStartDate: Date,
        timeInterval: Int,
        isOnSensors: List<SensorType>
    ): CharSequence {
        // The map keeps insertion order, so blocks come out in the order sensors first appear
        // while walking the sorted records.
        val spannableStrings: MutableMap<SensorType, CharSequence> = mutableMapOf()
        val textSizePixel = context.resources.getDimensionPixelSize(R.dimen.offline_work_text_size)
        for (archiveDataByTime in archiveData.toSortedMap()) {
            // The timestamp is in epoch milliseconds: for example, key 3 with an interval of 500
            // gives the start time plus 1500 ms.
            val timeDate = archiveStartDate.time + archiveDataByTime.key * timeInterval.toLong()
            for ((sensorType, sensorTempValue) in archiveDataByTime.value
                .toSortedMap(compareBy { it.order })) {
                if (!isOnSensors.contains(sensorType) || sensorType.isDependent || !sensorType.isSupportArchive)
                    continue

                // Each sensor's block starts with its title and the date of its first record
                if (!spannableStrings.containsKey(sensorType)) {
                    val dayTitle = SpannableString("${sensorType.getTitle(context)}, ${getDateFormatter().format(timeDate)}\n")
                        .getSpannableString(ContextCompat.getColor(context, R.color.text_color), montserratRegularFont, textSizePixel)
                    spannableStrings[sensorType] = dayTitle
                }

                // Each row is the indented time, the value coloured by the sensor, then the unit
                // and a newline. The pieces are styled separately so that their colours can
                // differ.
                val sensorTitle = TextUtils.concat("    ", getTimeFormatter().format(timeDate),"  ")
                        .getSpannableString(ContextCompat.getColor(context, R.color.text_subtitle_color), montserratRegularFont, textSizePixel)
                val sensorTempValueSpanText = TextUtils.concat(sensorType.getFormattedValue(sensorTempValue.calcValue, sensorTempValue.inRange),"  ")
                        .getSpannableString(sensorType.getColor(context), montserratRegularFont, textSizePixel)
                val sensorUnit = TextUtils.concat(sensorType.getUnit(context),"\n")
                        .getSpannableString(ContextCompat.getColor(context, R.color.text_subtitle_color), montserratRegularFont, textSizePixel)
                val sensorStatus = TextUtils.concat(sensorTitle, sensorTempValueSpanText, sensorUnit)
                // TextUtils.concat keeps the spans of the joined pieces while the row is appended
                // to the sensor's block.
                spannableStrings[sensorType] = TextUtils.concat(spannableStrings[sensorType], sensorStatus)
            }
        }

        // The result opens with a newline, and each block is followed by a blank line. With no
        // matching records, only "\n" is returned.
        var spannableText: CharSequence = "\n"
        for (spannableString in spannableStrings) {
            spannableText = TextUtils.concat(spannableText, spannableString.value, "\n")
        }
        return spannableText
    }

    /**
     * Sets the colour, typeface and size spans over the whole text; an empty text gets zero-length
     * spans.
     */
    private fun CharSequence.getSpannableString(
        foregroundColor: Int,
        typeface: Typeface,
        textSize: Int
    ): SpannableString {
        val spannableString = SpannableString(this)

        spannableString.setSpan(ForegroundColorSpan(foregroundColor), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan(typeface), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(textSize), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    fun getResultsGraphData(
        context: Context,
        archiveData: Map<Int, Map<SensorType, SensorTempValue>>,
        timeInterval: Int,
        isOnSensors: List<SensorType>
    ): LineData {
        val points: MutableMap<SensorType, MutableMap<Float, Float>> = mutableMapOf()
        for (archiveDataByTime in archiveData.toSortedMap()) {
            // The x value becomes seconds at the point where it is stored: for example, key 4 with
            // an interval of 250 gives 1000, which is stored as x = 1.0.
            val timeValue = archiveDataByTime.key * timeInterval.toLong()
            for (sensorValue in archiveDataByTime.value
                .toSortedMap(compareBy { it.order })) {
                if (!isOnSensors.contains(sensorValue.key) || sensorValue.key.isDependent || !sensorValue.key.isSupportGraph || !sensorValue.key.isSupportArchive)
                    continue

                // A series is created even if none of its values are correct, so a sensor can end
                // up with an empty dataset.
                if (!points.containsKey(sensorValue.key)) {
                    points[sensorValue.key] = mutableMapOf()
                }

                // Values not marked correct leave gaps. Records with equal x overwrite the earlier
                // value.
                if (sensorValue.value.isCorrect)
                    points[sensorValue.key]!![timeValue / 1000F] = sensorValue.value.calcValue
            }
        }

        val lineDataSets: MutableList<LineDataSet> = mutableListOf()
        for (pointsByType in points) {
            val lineDataSet = getGraphData(pointsByType.key.getColor(context), pointsByType.key.getTitle(context), pointsByType.key, pointsByType.value)
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            // The dash and gap lengths come from the sensor's line type and are scaled by the font
            // density. The gap length also depends on the line thickness.
            lineDataSet.enableDashedLine(pointsByType.key.lineType.getLineLength(scaledDensity), pointsByType.key.lineType.getSpaceLength(pointsByType.key.lineThickness, scaledDensity), 0F)
            // Replaces the 1f width that `getGraphData` sets.
            lineDataSet.lineWidth = pointsByType.key.lineThickness
            lineDataSets.add(lineDataSet)
        }
        return LineData(lineDataSets.toList())
    }

    private fun getGraphData(
        color: Int,
        title: String,
        sensorType: SensorType,
        points: MutableMap<Float, Float>
    ): LineDataSet {
        val entries: MutableList<Entry> = mutableListOf()
        // Entries follow the map's insertion order, which is ascending x because the records were
        // sorted. Each entry carries the sensor type as its data.
        for (point in points) {
            entries.add(Entry(point.key, point.value, sensorType))
        }

        val lineDataSet = LineDataSet(entries, title)
        // Points are drawn as small solid dots in the line colour, with no value labels.
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 1f
        lineDataSet.circleRadius = 1f
        lineDataSet.setDrawValues(false)
        return lineDataSet
    }
}
