/*
 * Stores user settings in Hawk key-value storage. Each getter reads from storage with a fallback
 * default, and each setter writes the value straight back. Sensor on/off states are kept per lab,
 * and color, line type and line thickness are kept per sensor. Each of these uses one key prefix
 * per setting with the enum's name appended, so every lab or sensor type gets its own entry. This
 * object keeps no copy of any value, so every getter calls Hawk.get again.
 */
package com.telderex.zlabs.core

import com.orhanobut.hawk.Hawk
import com.telderex.zlabs.models.IntervalType
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.graph.LineThicknessConstants
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.IonomerType

object KeyStoreManager {
    private val intervalTypeKey = "intervalType"
    private val recordsCountKey = "recordsCount"
    private val ionomerTypeKey = "ionomerType"
    private val sensorStatesKey = "sensorStates_" //+LabType.name

    private val sensorColorKey = "sensorColor_" //+SensorType.name
    private val sensorLineTypeKey = "sensorLineType_" //+SensorType.name
    private val sensorLineThicknessKey = "sensorLineThickness_" //+SensorType.name

    /**
     * Null until a value has been stored, because Hawk returns the given default when the key is
     * absent.
     */
    var intervalType: IntervalType?
        get() = Hawk.get(intervalTypeKey, null)
        set(value) { Hawk.put(intervalTypeKey, value) }

    /**
     * Falls back to 100 when no count has been saved.
     */
    var recordsCount: Int
        get() = Hawk.get(recordsCountKey, 100)
        set(value) { Hawk.put(recordsCountKey, value) }

    var ionomerType: IonomerType
        get() = Hawk.get(ionomerTypeKey, IonomerType.defaultValue)
        set(value) { Hawk.put(ionomerTypeKey, value) }

    /**
     * Returns an empty map when no states were saved for this lab.
     */
    fun getSensorStates(labType: LabType): Map<SensorType, Boolean> =
        Hawk.get(sensorStatesKey + labType.name, mapOf())

    fun setSensorStates(labType: LabType, sensorStates: Map<SensorType, Boolean>) {
        Hawk.put(sensorStatesKey + labType.name, sensorStates)
    }

    /**
     * Null means no color was saved for this sensor. The key is "sensorColor_" followed by the
     * sensor type's name.
     */
    fun getSensorColor(sensorType: SensorType): Int? =
        Hawk.get(sensorColorKey + sensorType.name, null)

    fun setSensorColor(sensorType: SensorType, color: Int) {
        Hawk.put(sensorColorKey + sensorType.name, color)
    }

    fun getSensorLineType(sensorType: SensorType) =
        Hawk.get(sensorLineTypeKey + sensorType.name, LineType.defaultValue)

    fun setSensorLineType(sensorType: SensorType, lineType: LineType) {
        Hawk.put(sensorLineTypeKey + sensorType.name, lineType)
    }

    fun getSensorLineThickness(sensorType: SensorType) =
        Hawk.get(sensorLineThicknessKey + sensorType.name, LineThicknessConstants.defaultValue)

    fun setSensorLineThickness(sensorType: SensorType, lineThickness: Int) {
        Hawk.put(sensorLineThicknessKey + sensorType.name, lineThickness)
    }

}
