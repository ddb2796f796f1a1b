/*
 * Lists every sensor channel the app reads and gives each one its display strings, colours, graph
 * line style, calibration steps, decimal precision, sorting rank and valid value range. Byte
 * decoding starts in a public getValue overload, which looks up the channel's byte index range in
 * LabType.sensorTypes. A private getValue then chooses integer or float decoding through
 * DataHelper. Several IONOMER answers (title, unit, calibration steps, precision, value range) are
 * read from KeyStoreManager.ionomerType on every call, so they change at run time when that stored
 * setting changes. Colour, line type and line thickness also come from KeyStoreManager, and colour
 * falls back to a resource default.
 */
package com.telderex.zlabs.models.sensor

import android.content.Context
import android.util.Range
import androidx.core.content.ContextCompat
import com.telderex.zlabs.R
import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.helpers.DataHelper
import com.telderex.zlabs.models.InvalidDataRangeException
import com.telderex.zlabs.models.LabType
import com.telderex.zlabs.models.calibration.CalibrationStepsType
import com.telderex.zlabs.models.graph.LineType
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.models.sensorInfo.IonomerType
import kotlin.math.pow

/**
 * Most when expressions in this enum list every constant and have no else branch, so adding a
 * constant makes the compiler flag each of them for an update. Only dependentSensors,
 * canBeCalibrated and getSensorInfoTitle use an else branch, and a new constant would silently
 * take that default there.
 */
enum class SensorType {
    AMMETER,
    VOLTMETER,
    TESLAMETER,
    PRESSURE,
    HUMIDITY,
    HUMIDITY_TEMPERATURE,
    DEW_POINT,
    LIGHT,
    ACCELEROMETER_X,
    ACCELEROMETER_Y,
    ACCELEROMETER_Z,
    PH,
    PHV,
    CONDUCTOMETER,
    TEMPERATURE,
    TEMPERATURE_ENVIRONMENT,
    PULSOMETER,
    TEMPERATURE_BODY,
    BREATHING_RATE,
    /**
     * Its parts are the five TONOMETER_* constants below, which dependentSensors returns for this
     * constant.
     */
    TONOMETER, // combination
    TONOMETER_TOP_PRESSURE,
    TONOMETER_BOTTOM_PRESSURE,
    TONOMETER_PULSE,
    TONOMETER_STATE,
    TONOMETER_ERROR_TYPE,
    IONOMER,
    /**
     * Listed in internalTypes. It has an empty title, sensor string and unit, zero calibration
     * steps and order 100.
     */
    IONOMER_EXTRA,
    HUMIDITY_GROUND,
    SOUND,
    CARBON_MONOXIDE;

    /**
     * Looks this constant up in the companion internalTypes list, so it is true only for
     * HUMIDITY_TEMPERATURE and IONOMER_EXTRA.
     */
    val isInternal: Boolean
        get() = internalTypes.contains(this)

    /**
     * True only for the five tonometer parts in dependentTypes, the same five that
     * TONOMETER.dependentSensors returns. The two lists are separate, so a change to one must be
     * copied to the other.
     */
    val isDependent: Boolean
        get() = dependentTypes.contains(this)

    /**
     * Negated membership in notSupportGraphTypes, so it is false only for DEW_POINT and TONOMETER.
     */
    val isSupportGraph: Boolean
        get() = !notSupportGraphTypes.contains(this)

    /**
     * Negated membership in notSupportArchiveTypes, so it is false only for TONOMETER.
     */
    val isSupportArchive: Boolean
        get() = !notSupportArchiveTypes.contains(this)

    /**
     * Not null only for TONOMETER. Every other constant gives null rather than an empty list, so
     * callers need a null check before they iterate.
     */
    val dependentSensors: List<SensorType>?
        get() = when (this) {
            TONOMETER -> listOf(
                TONOMETER_TOP_PRESSURE,
                TONOMETER_BOTTOM_PRESSURE,
                TONOMETER_PULSE,
                TONOMETER_STATE,
                TONOMETER_ERROR_TYPE
            )

            else -> null
        }

    val isAccelerometer: Boolean
        get() = this == ACCELEROMETER_X || this == ACCELEROMETER_Y || this == ACCELEROMETER_Z

    /**
     * A true value does not mean calibrationStepsTypes is non-empty. HUMIDITY_TEMPERATURE,
     * DEW_POINT, IONOMER_EXTRA and the five tonometer parts are true here but get an empty step
     * list.
     */
    val canBeCalibrated: Boolean
        get() = when (this) {
            TONOMETER,
            ACCELEROMETER_X,
            ACCELEROMETER_Y,
            ACCELEROMETER_Z,
            PULSOMETER,
            BREATHING_RATE,
            SOUND -> false
            else -> true
        }

    /**
     * Gives the ordered calibration steps for each type. An empty list means the type has no
     * steps, whatever canBeCalibrated says.
     */
    val calibrationStepsTypes: List<CalibrationStepsType>
        get() = when (this) {
            TONOMETER,
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE -> emptyList()

            ACCELEROMETER_X -> emptyList()
            ACCELEROMETER_Y -> emptyList()
            ACCELEROMETER_Z -> emptyList()
            PULSOMETER -> emptyList()
            BREATHING_RATE -> emptyList()
            SOUND -> emptyList()
            AMMETER -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
            VOLTMETER -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
            TESLAMETER -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
            PRESSURE -> listOf(CalibrationStepsType.ONE)
            HUMIDITY -> listOf(CalibrationStepsType.ONE)
            HUMIDITY_TEMPERATURE -> emptyList()
            DEW_POINT -> emptyList()
            LIGHT -> listOf(CalibrationStepsType.ONE)
            PH -> listOf(CalibrationStepsType.TWO)
            PHV -> listOf(CalibrationStepsType.TWO)
            CONDUCTOMETER -> listOf(CalibrationStepsType.TWO)
            TEMPERATURE -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
            TEMPERATURE_ENVIRONMENT -> listOf(CalibrationStepsType.ONE)
            TEMPERATURE_BODY -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
            // The answer depends on the stored ionomer type: P_H gives steps ONE and TWO, and both
            // P_NO3 and P_CL give TWO through FIVE.
            IONOMER -> when (KeyStoreManager.ionomerType) {
                IonomerType.P_H -> listOf(CalibrationStepsType.ONE, CalibrationStepsType.TWO)
                IonomerType.P_NO3 -> listOf(
                    CalibrationStepsType.TWO,
                    CalibrationStepsType.THREE,
                    CalibrationStepsType.FOUR,
                    CalibrationStepsType.FIVE
                )
                IonomerType.P_CL -> listOf(
                    CalibrationStepsType.TWO,
                    CalibrationStepsType.THREE,
                    CalibrationStepsType.FOUR,
                    CalibrationStepsType.FIVE
                )
            }

            IONOMER_EXTRA -> emptyList()
            HUMIDITY_GROUND -> listOf(CalibrationStepsType.TWO)
            CARBON_MONOXIDE -> listOf(CalibrationStepsType.TWO)
        }

    /**
     * Gives the decimals used for calibration values. It differs from getFractionDigits for SOUND
     * (0 here, 1 there) and for TESLAMETER, PRESSURE, TEMPERATURE and TEMPERATURE_BODY (2 here, 1
     * there).
     */
    val calibrationValueFractionDigits: Int
        get() = when (this) {
            TONOMETER,
            PULSOMETER,
            BREATHING_RATE,
            SOUND,
            LIGHT,
            PHV,
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            IONOMER_EXTRA,
            CARBON_MONOXIDE -> 0

            ACCELEROMETER_X,
            ACCELEROMETER_Y,
            ACCELEROMETER_Z,
            AMMETER,
            VOLTMETER -> 3

            TESLAMETER,
            PRESSURE,
            PH,
            TEMPERATURE,
            TEMPERATURE_BODY -> 2

            HUMIDITY,
            HUMIDITY_TEMPERATURE,
            DEW_POINT,
            CONDUCTOMETER,
            TEMPERATURE_ENVIRONMENT,
            HUMIDITY_GROUND -> 1

            // Same split as getFractionDigits: 2 decimals for P_H and 6 for both P_NO3 and P_CL.
            IONOMER -> when (KeyStoreManager.ionomerType) {
                IonomerType.P_H -> 2
                IonomerType.P_NO3 -> 6
                IonomerType.P_CL -> 6
            }
        }

    /**
     * The smallest increment at the calibration precision, computed as 0.1 raised to the digit
     * count and narrowed to Float. For example, 3 digits give about 0.001f and an IONOMER in P_NO3
     * mode gives about 0.000001f. Zero digits short-circuit to exactly 1.0f.
     */
    val calibrationValueStep: Float
        get() = if (calibrationValueFractionDigits == 0) 1.0f else 0.1.pow(calibrationValueFractionDigits).toFloat()

    /**
     * Sorting rank: TONOMETER comes first at 0 and the main sensors run from 1 to 22. DEW_POINT,
     * IONOMER_EXTRA and the five tonometer parts all share 100, and ties at 100 are not broken
     * here.
     */
    val order: Int
        get() = when (this) {
            TONOMETER -> 0
            AMMETER -> 1
            VOLTMETER -> 2
            TESLAMETER -> 3
            PRESSURE -> 4
            HUMIDITY -> 5
            HUMIDITY_TEMPERATURE -> 6
            // DEW_POINT takes the shared rank 100, not a slot in the 1..22 sequence.
            DEW_POINT -> 100
            LIGHT -> 7
            ACCELEROMETER_X -> 8
            ACCELEROMETER_Y -> 9
            ACCELEROMETER_Z -> 10
            PH -> 11
            PHV -> 12
            CONDUCTOMETER -> 13
            TEMPERATURE -> 14
            TEMPERATURE_ENVIRONMENT -> 15
            PULSOMETER -> 16
            TEMPERATURE_BODY -> 17
            BREATHING_RATE -> 18
            IONOMER -> 19
            HUMIDITY_GROUND -> 20
            SOUND -> 21
            CARBON_MONOXIDE -> 22
            TONOMETER_TOP_PRESSURE -> 100
            TONOMETER_BOTTOM_PRESSURE -> 100
            TONOMETER_PULSE -> 100
            TONOMETER_STATE -> 100
            TONOMETER_ERROR_TYPE -> 100
            IONOMER_EXTRA -> 100
        }

    /**
     * Resolves a localized display name from string resources. TONOMETER_STATE,
     * TONOMETER_ERROR_TYPE and IONOMER_EXTRA return an empty string. IONOMER reads its resource id
     * from the stored ionomer type, so its title follows that setting.
     */
    fun getTitle(context: Context): String {
        return when (this) {
            TONOMETER -> context.getString(R.string.sensor_tonometer_main_name)
            AMMETER -> context.getString(R.string.sensor_ammeter_name)
            VOLTMETER -> context.getString(R.string.sensor_voltmeter_name)
            TESLAMETER -> context.getString(R.string.sensor_teslameter_name)
            PRESSURE -> context.getString(R.string.sensor_pressure_name)
            HUMIDITY -> context.getString(R.string.sensor_humidity_name)
            HUMIDITY_TEMPERATURE -> context.getString(R.string.sensor_humidity_temperature_name)
            DEW_POINT -> context.getString(R.string.sensor_dew_point_name)
            LIGHT -> context.getString(R.string.sensor_light_name)
            ACCELEROMETER_X -> context.getString(R.string.sensor_accelerometerX_name)
            ACCELEROMETER_Y -> context.getString(R.string.sensor_accelerometerY_name)
            ACCELEROMETER_Z -> context.getString(R.string.sensor_accelerometerZ_name)
            PH -> context.getString(R.string.sensor_ph_name)
            PHV -> context.getString(R.string.sensor_phv_name)
            CONDUCTOMETER -> context.getString(R.string.sensor_conductometer_name)
            TEMPERATURE -> context.getString(R.string.sensor_temperature_name)
            TEMPERATURE_ENVIRONMENT -> context.getString(R.string.sensor_temperature_environment_name)
            PULSOMETER -> context.getString(R.string.sensor_pulsometer_name)
            TEMPERATURE_BODY -> context.getString(R.string.sensor_temperature_body_name)
            BREATHING_RATE -> context.getString(R.string.sensor_breathing_rate_name)
            TONOMETER_TOP_PRESSURE -> context.getString(R.string.sensor_tonometer_top_pressure_name)
            TONOMETER_BOTTOM_PRESSURE -> context.getString(R.string.sensor_tonometer_bottom_pressure_name)
            TONOMETER_PULSE -> context.getString(R.string.sensor_tonometer_pulse_name)
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            IONOMER_EXTRA -> ""
            IONOMER -> context.getString(KeyStoreManager.ionomerType.fullTitleId)
            HUMIDITY_GROUND -> context.getString(R.string.sensor_humidity_ground_name)
            SOUND -> context.getString(R.string.sensor_sound_name)
            CARBON_MONOXIDE -> context.getString(R.string.sensor_carbon_monoxide_name)
        }
    }

    /**
     * Only IONOMER differs from getTitle here, using one fixed resource instead of the
     * ionomer-type title.
     */
    fun getSensorInfoTitle(context: Context): String {
        return when (this) {
            IONOMER -> context.getString(R.string.sensor_ionomer_title)
            else -> getTitle(context)
        }
    }

    /**
     * Returns the sensor description string. It is empty for HUMIDITY_TEMPERATURE, DEW_POINT,
     * IONOMER_EXTRA and the five tonometer parts, and IONOMER uses one fixed resource whatever the
     * ionomer type is.
     */
    fun getSensor(context: Context): String {
        return when (this) {
            TONOMETER -> context.getString(R.string.sensor_tonometer_main_sensor)
            AMMETER -> context.getString(R.string.sensor_ammeter_sensor)
            VOLTMETER -> context.getString(R.string.sensor_voltmeter_sensor)
            TESLAMETER -> context.getString(R.string.sensor_teslameter_sensor)
            PRESSURE -> context.getString(R.string.sensor_pressure_sensor)
            HUMIDITY -> context.getString(R.string.sensor_humidity_sensor)
            HUMIDITY_TEMPERATURE,
            DEW_POINT -> ""
            LIGHT -> context.getString(R.string.sensor_light_sensor)
            ACCELEROMETER_X -> context.getString(R.string.sensor_accelerometerX_sensor)
            ACCELEROMETER_Y -> context.getString(R.string.sensor_accelerometerY_sensor)
            ACCELEROMETER_Z -> context.getString(R.string.sensor_accelerometerZ_sensor)
            PH -> context.getString(R.string.sensor_ph_sensor)
            PHV -> context.getString(R.string.sensor_phv_sensor)
            CONDUCTOMETER -> context.getString(R.string.sensor_conductometer_sensor)
            TEMPERATURE -> context.getString(R.string.sensor_temperature_sensor)
            TEMPERATURE_ENVIRONMENT -> context.getString(R.string.sensor_temperature_environment_sensor)
            PULSOMETER -> context.getString(R.string.sensor_pulsometer_sensor)
            TEMPERATURE_BODY -> context.getString(R.string.sensor_temperature_body_sensor)
            BREATHING_RATE -> context.getString(R.string.sensor_breathing_rate_sensor)
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            IONOMER_EXTRA -> ""
            IONOMER -> context.getString(R.string.sensor_ionomer_sensor)
            HUMIDITY_GROUND -> context.getString(R.string.sensor_humidity_ground_sensor)
            SOUND -> context.getString(R.string.sensor_sound_sensor)
            CARBON_MONOXIDE -> context.getString(R.string.sensor_carbon_monoxide_sensor)
        }
    }

    /**
     * Returns the unit label. TONOMETER_STATE, TONOMETER_ERROR_TYPE and IONOMER_EXTRA give an
     * empty string, and IONOMER takes its unit resource from the stored ionomer type.
     */
    fun getUnit(context: Context): String {
        return when (this) {
            TONOMETER -> context.getString(R.string.sensor_tonometer_main_unit)
            AMMETER -> context.getString(R.string.sensor_ammeter_unit)
            VOLTMETER -> context.getString(R.string.sensor_voltmeter_unit)
            TESLAMETER -> context.getString(R.string.sensor_teslameter_unit)
            PRESSURE -> context.getString(R.string.sensor_pressure_unit)
            HUMIDITY -> context.getString(R.string.sensor_humidity_unit)
            HUMIDITY_TEMPERATURE -> context.getString(R.string.sensor_humidity_temperature_unit)
            DEW_POINT -> context.getString(R.string.sensor_dew_point_unit)
            LIGHT -> context.getString(R.string.sensor_light_unit)
            ACCELEROMETER_X -> context.getString(R.string.sensor_accelerometerX_unit)
            ACCELEROMETER_Y -> context.getString(R.string.sensor_accelerometerY_unit)
            ACCELEROMETER_Z -> context.getString(R.string.sensor_accelerometerZ_unit)
            PH -> context.getString(R.string.sensor_ph_unit)
            PHV -> context.getString(R.string.sensor_phv_unit)
            CONDUCTOMETER -> context.getString(R.string.sensor_conductometer_unit)
            TEMPERATURE -> context.getString(R.string.sensor_temperature_unit)
            TEMPERATURE_ENVIRONMENT -> context.getString(R.string.sensor_temperature_environment_unit)
            PULSOMETER -> context.getString(R.string.sensor_pulsometer_unit)
            TEMPERATURE_BODY -> context.getString(R.string.sensor_temperature_body_unit)
            BREATHING_RATE -> context.getString(R.string.sensor_breathing_rate_unit)
            TONOMETER_TOP_PRESSURE -> context.getString(R.string.sensor_tonometer_top_pressure_unit)
            TONOMETER_BOTTOM_PRESSURE -> context.getString(R.string.sensor_tonometer_bottom_pressure_unit)
            TONOMETER_PULSE -> context.getString(R.string.sensor_tonometer_pulse_unit)
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            IONOMER_EXTRA -> ""
            IONOMER -> context.getString(KeyStoreManager.ionomerType.unitId)
            HUMIDITY_GROUND -> context.getString(R.string.sensor_humidity_ground_unit)
            SOUND -> context.getString(R.string.sensor_sound_unit)
            CARBON_MONOXIDE -> context.getString(R.string.sensor_carbon_monoxide_unit)
        }
    }

    /**
     * A colour stored in KeyStoreManager wins. Only a null from there falls back to the resource
     * default for this type.
     */
    fun getColor(context: Context): Int {
        return KeyStoreManager.getSensorColor(this) ?: getDefaultColor(context)
    }

    /**
     * Read from KeyStoreManager on each access and not cached, so it reflects the latest stored
     * setting.
     */
    val lineType: LineType get() {
        return KeyStoreManager.getSensorLineType(this)
    }

    /**
     * Read from KeyStoreManager on each access, the same way as lineType.
     */
    val lineThickness: Int get() {
        return KeyStoreManager.getSensorLineThickness(this)
    }

    /**
     * Maps each type to a colour resource, and ContextCompat.getColor turns it into a colour int.
     * TONOMETER shares its colour with all five parts, HUMIDITY_TEMPERATURE shares HUMIDITY's
     * colour and IONOMER_EXTRA shares IONOMER's.
     */
    private fun getDefaultColor(context: Context): Int {
        val idColor = when (this) {
            TONOMETER,
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE -> R.color.tonometerDefault
            ACCELEROMETER_X -> R.color.accelerometerXDefault
            ACCELEROMETER_Y -> R.color.accelerometerYDefault
            ACCELEROMETER_Z -> R.color.accelerometerZDefault
            PULSOMETER -> R.color.pulsometerDefault
            BREATHING_RATE -> R.color.breathingRateDefault
            SOUND -> R.color.soundDefault
            AMMETER -> R.color.ammeter_default
            VOLTMETER -> R.color.voltmeter_default
            TESLAMETER -> R.color.teslameterDefault
            PRESSURE -> R.color.pressureDefault
            HUMIDITY,
            HUMIDITY_TEMPERATURE -> R.color.humidityDefault
            DEW_POINT -> R.color.dewPointDefault
            LIGHT -> R.color.lightDefault
            PH -> R.color.phDefault
            PHV -> R.color.phvDefault
            CONDUCTOMETER -> R.color.conductometerDefault
            TEMPERATURE -> R.color.temperatureDefault
            TEMPERATURE_ENVIRONMENT -> R.color.temperatureEnvironmentDefault
            TEMPERATURE_BODY -> R.color.temperatureBodyDefault
            IONOMER,
            IONOMER_EXTRA -> R.color.ionomerDefault
            HUMIDITY_GROUND -> R.color.humidityGroundDefault
            CARBON_MONOXIDE -> R.color.carbonMonoxideDefault
        }

        return ContextCompat.getColor(context, idColor)
    }

    /**
     * Gives the decimals used when showing live values. For example, VOLTMETER uses 3, so 1.23456f
     * is shown as "1.235".
     */
    fun getFractionDigits(): Int {
        return when (this) {
            TONOMETER,
            PULSOMETER,
            BREATHING_RATE,
            LIGHT,
            PHV,
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            IONOMER_EXTRA,
            CARBON_MONOXIDE -> 0

            ACCELEROMETER_X,
            ACCELEROMETER_Y,
            ACCELEROMETER_Z,
            AMMETER,
            VOLTMETER -> 3

            SOUND,
            TESLAMETER,
            PRESSURE,
            HUMIDITY,
            HUMIDITY_TEMPERATURE,
            DEW_POINT,
            CONDUCTOMETER,
            TEMPERATURE,
            TEMPERATURE_ENVIRONMENT,
            TEMPERATURE_BODY,
            HUMIDITY_GROUND -> 1

            PH -> 2

            // The answer depends on the stored ionomer type, so the precision changes when the
            // ionomer mode is switched.
            IONOMER -> when (KeyStoreManager.ionomerType) {
                IonomerType.P_H -> 2
                IonomerType.P_NO3 -> 6
                IonomerType.P_CL -> 6
            }
        }
    }

    // region Values
    fun getFormattedValue(value: Float, inRange: Boolean): String {
        // A NaN value or an out-of-range flag both give an en dash. Otherwise the pattern is built
        // from getFractionDigits, for example "%.2f" for PH. String.format without a locale uses
        // the default locale, so the decimal separator can be a comma.
        return if (value.isNaN() || !inRange) "–" else String.format("%.${getFractionDigits()}f", value)
    }

    fun getFormattedValueWithUnit(context: Context, value: Float, inRange: Boolean): String {
        // Only NaN gives a bare dash. An out-of-range number gives the dash, a space and the unit.
        // Types whose unit is empty end with a trailing space.
        return if (value.isNaN()) "–" else "${getFormattedValue(value, inRange)} ${getUnit(context)}"
    }

    fun getCalibrationFormattedValue(value: Float): String {
        // Uses calibrationValueFractionDigits instead of getFractionDigits and applies no range
        // check, so any non-NaN value is formatted.
        return if (value.isNaN()) "–" else String.format("%.${calibrationValueFractionDigits}f", value)
    }

    @Throws(InvalidDataRangeException::class)
    fun getValue(array: ByteArray, labType: LabType, offset: Int): Float? {
        val range = labType.sensorTypes[this] ?: return null
        // The first overload needs at least offset + maxRangeValue bytes in the array, whatever
        // the sensor's own index range is. A shorter array gives null, and no bytes are read.
        return if (array.size >= offset + LabType.maxRangeValue) {
            getValue(array, range, offset)
        } else {
            null
        }
    }

    @Throws(InvalidDataRangeException::class)
    fun getValue(array: ByteArray, labType: LabType, offset: Int, dataRecordRange: IntRange): Float? {
        val range = labType.sensorTypes[this] ?: return null
        // Both ends of the sensor's range must lie inside the record, or null is returned. A range
        // that only partly overlaps the record is rejected.
        return if (dataRecordRange.contains(range.first) && dataRecordRange.contains(range.last)) {
            // Rebases the range so it is relative to the record start. For example, a sensor range
            // of 10..13 inside a record range of 8..15 becomes 2..5.
            getValue(array, IntRange(range.first - dataRecordRange.first, range.last - dataRecordRange.first), offset)
        } else {
            null
        }
    }

    /**
     * Reports whether a decoded value lies within this type's valid bounds, which
     * getFormattedValue uses to decide whether to show a dash.
     */
    fun isValueInRange(value: Float, conductometerScale: ConductometerScale): Boolean {
        // At scale K0 the conductometer is always out of range, before any bounds are checked.
        if (this == CONDUCTOMETER && conductometerScale == ConductometerScale.K0) {
            return false
        }
        // A null range means the type has no bounds, so every value counts as in range.
        // Range.contains includes both ends: HUMIDITY accepts 0f and 100f but rejects 100.1f.
        val range = getValueRange(conductometerScale) ?: return true
        return range.contains(value)
    }

    @Throws(InvalidDataRangeException::class)
    private fun getValue(array: ByteArray, range: IntRange, offset: Int): Float? {
        return when (this) {
            TONOMETER,
            PULSOMETER,
            BREATHING_RATE
            -> {
                DataHelper.getFloatValue(array, range, offset)
            }

            ACCELEROMETER_X,
            ACCELEROMETER_Y,
            ACCELEROMETER_Z,
            HUMIDITY_TEMPERATURE,
            TEMPERATURE_ENVIRONMENT,
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE,
            CARBON_MONOXIDE
            -> {
                // These types are read as integers, so their values are whole numbers, which
                // matches their fraction digits (0, or 3 for the accelerometers after conversion).
                DataHelper.getIntValue(array, range, offset).toFloat()
            }

            SOUND,
            AMMETER,
            VOLTMETER,
            TESLAMETER,
            PRESSURE,
            HUMIDITY,
            LIGHT,
            PH,
            PHV,
            CONDUCTOMETER,
            TEMPERATURE,
            TEMPERATURE_BODY,
            IONOMER,
            IONOMER_EXTRA,
            HUMIDITY_GROUND
            -> {
                DataHelper.getFloatValue(array, range, offset)
            }

            // DEW_POINT is never decoded from bytes, so both public overloads return null for it
            // even when a byte range exists.
            DEW_POINT -> null
        }
    }

    /**
     * Gives the bounds used by isValueInRange, where null means unbounded.
     */
    private fun getValueRange(conductometerScale: ConductometerScale): Range<Float>? {
        return when (this) {
            AMMETER -> Range(-1.2f, 1.2f)
            VOLTMETER -> Range(-18f, 18f)
            TESLAMETER -> Range(-120f, 120f)
            PRESSURE -> null
            HUMIDITY -> Range(0f, 100f)
            HUMIDITY_TEMPERATURE -> null
            DEW_POINT -> null
            LIGHT -> null
            ACCELEROMETER_X -> null
            ACCELEROMETER_Y -> null
            ACCELEROMETER_Z -> null
            PH -> Range(0f, 15.5f)
            PHV -> null
            // The upper bound grows by a factor of 10 with each scale: K1 gives 220, K10 gives
            // 2200 and K100 gives 22000. K0 gives null, but isValueInRange rejects that case
            // before it gets here.
            CONDUCTOMETER -> {
                when (conductometerScale) {
                    ConductometerScale.K0 -> null
                    ConductometerScale.K1 -> Range(0f, 220f)
                    ConductometerScale.K10 -> Range(0f, 2200f)
                    ConductometerScale.K100 -> Range(0f, 22000f)
                }
            }

            TEMPERATURE -> Range(-60f, 185f)
            TEMPERATURE_ENVIRONMENT -> Range(-50f, 70f)
            TONOMETER -> null

            PULSOMETER -> Range(0f, 273f)
            TEMPERATURE_BODY -> Range(22f, 53f)
            BREATHING_RATE -> Range(0f, 110f)
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE -> null

            // The bounds follow the stored ionomer type: P_H allows 0 to 14, while P_NO3 and P_CL
            // use small concentration bounds whose lower limits are above zero.
            IONOMER -> when (KeyStoreManager.ionomerType) {
                IonomerType.P_H -> Range(0f, 14f)
                IonomerType.P_NO3 -> Range(0.000002f, 0.22f)
                IonomerType.P_CL -> Range(0.00001f, 1.1f)
            }

            IONOMER_EXTRA -> null
            HUMIDITY_GROUND -> Range(0f, 50f)
            SOUND -> Range(0f, 130f)
            CARBON_MONOXIDE -> Range(0f, 1000f)
        }
    }
    // endregion

    companion object {
        /**
         * The four companion lists back the membership flags above. Each is a plain List searched
         * with contains, so the order of entries does not matter.
         */
        val internalTypes = listOf<SensorType>(
            HUMIDITY_TEMPERATURE,
            IONOMER_EXTRA
        )

        /**
         * Holds the same five constants as TONOMETER.dependentSensors.
         */
        val dependentTypes = listOf<SensorType>(
            TONOMETER_TOP_PRESSURE,
            TONOMETER_BOTTOM_PRESSURE,
            TONOMETER_PULSE,
            TONOMETER_STATE,
            TONOMETER_ERROR_TYPE
        )

        /**
         * Types that have no graph: DEW_POINT and the TONOMETER parent.
         */
        val notSupportGraphTypes = listOf<SensorType>(
            DEW_POINT,
            TONOMETER
        )

        /**
         * Only the TONOMETER parent is excluded from the archive, while its five parts are not.
         */
        val notSupportArchiveTypes = listOf<SensorType>(
            TONOMETER
        )
    }
}
