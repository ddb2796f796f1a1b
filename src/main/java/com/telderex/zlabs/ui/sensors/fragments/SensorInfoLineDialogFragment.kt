/*
 * A bottom sheet where the user picks a line style and a thickness for one sensor's graph.
 * onViewCreated adds one SensorInfoLineView per LineType, marks the type stored in KeyStoreManager
 * as selected, and bounds a slider by LineThicknessConstants. Taps and slider moves are reported
 * through two listeners that the host registers with the setters. set() updates both controls
 * later but goes through binding, so it needs the view to exist.
 */
package com.telderex.zlabs.ui.sensors.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.allViews
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.databinding.FragmentDialogSensorInfoLineBinding
import com.telderex.zlabs.models.graph.LineThicknessConstants
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.ui.sensors.views.SensorInfoLineView
import kotlin.math.round

class SensorInfoLineDialogFragment() : BottomSheetDialogFragment() {

    companion object {
        const val sensorTypeKey = "sensor_type"
    }

    // Kept in the arguments, so a fragment the system recreates with the no-argument constructor
    // still knows its sensor.
    constructor(sensorType: SensorType) : this() {
        arguments = bundleOf(sensorTypeKey to sensorType)
    }

    /**
     * The cast throws if the arguments are missing or hold no SensorType.
     */
    private val sensorType: SensorType
        get() = arguments?.get(sensorTypeKey) as SensorType

    private val binding by viewBinding(FragmentDialogSensorInfoLineBinding::bind)

    /**
     * These are plain fields, so a recreated instance starts with both null and reports nothing
     * until the host sets them again.
     */
    private var lineTypeSelected: ((SensorType, LineType) -> Unit)? = null
    private var lineThicknessSelected: ((SensorType, Int) -> Unit)? = null

    fun setLineTypeSelected(listener: (SensorType, LineType) -> Unit) { lineTypeSelected = listener }
    fun setLineThicknessSelected(listener: (SensorType, Int) -> Unit) { lineThicknessSelected = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated here; the binding delegate binds to this view when it is first
        // used.
        return inflater.inflate(R.layout.fragment_dialog_sensor_info_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val savedLineType = KeyStoreManager.getSensorLineType(sensorType)
        // i counts the views added so far, so only the first has no left margin. With three line
        // types, the second and third get sensor_info_lines_hor_padding on their left.
        var i = 0
        LineType.values().forEach { lineType ->
            val lineView = SensorInfoLineView(view.context)
            lineView.color = sensorType.getColor(view.context)
            lineView.bgColor = ContextCompat.getColor(view.context, R.color.extra_bg)
            lineView.lineType = lineType
            lineView.lineThickness = LineThicknessConstants.defaultValue
            lineView.strokeColor = ContextCompat.getColor(view.context, R.color.text_light)
            lineView.strokeWidth = 2
            // The tag holds the LineType so that select() can match views to a type later.
            lineView.tag = lineType
            lineView.isSelected = lineType == savedLineType
            // The view is marked selected before the listener is told.
            lineView.setOnClickListener {
                select(lineType)
                lineTypeSelected?.invoke(sensorType, lineType)
            }
            binding.lineTypesLayout.addView(lineView)
            val height = resources.getDimension(R.dimen.sensor_info_line_height).toInt()
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, 1f)
            if (i != 0) {
                params.setMargins(resources.getDimension(R.dimen.sensor_info_lines_hor_padding).toInt(), 0, 0, 0)
            }
            lineView.layoutParams = params
            i++
        }

        binding.lineThicknessSlider.valueFrom = LineThicknessConstants.minValue.toFloat()
        binding.lineThicknessSlider.valueTo = LineThicknessConstants.maxValue.toFloat()
        // The slider starts at the default, not a saved thickness; only set() moves it elsewhere.
        binding.lineThicknessSlider.value = LineThicknessConstants.defaultValue.toFloat()
        // Writing the rounded value back snaps the thumb to whole numbers. For example, 3.6
        // becomes 4.0, and 4 is reported.
        binding.lineThicknessSlider.addOnChangeListener { slider, value, _ ->
            val result = round(value)
            slider.value = result
            lineThicknessSelected?.invoke(sensorType, result.toInt())
        }
    }

    fun set(lineType: LineType, lineThickness: Int) {
        select(lineType)
        // Setting the slider here also fires its change listener, so the thickness is reported
        // back to lineThicknessSelected.
        binding.lineThicknessSlider.value = lineThickness.toFloat()
    }

    private fun select(lineType: LineType) {
        // A view counts as selected only when its tag equals the given type, so exactly one view
        // matching the type ends up selected.
        binding.lineTypesLayout.forEachLineTypeView { it.isSelected = it.tag == lineType }
    }

    private fun ViewGroup.forEachLineTypeView(action: (SensorInfoLineView) -> Unit) {
        // allViews also yields the group itself and any other children; the type check passes only
        // line views to action.
        allViews.forEach { if (it is SensorInfoLineView) action(it) }
    }
}
