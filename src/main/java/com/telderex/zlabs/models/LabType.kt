/*
 * Identifies a lab kind from a device code and describes how to read that lab's sensor readings
 * out of a byte packet. sensorTypes maps each sensor of a lab to an inclusive byte index range,
 * built from mutable ranges shared in the companion object. getSensors reads a flag byte at the
 * given offset to mark some sensors absent, and both getSensorValues overloads then ask each
 * present SensorType to decode its range, storing NaN for absent ones. Separate helpers read scale
 * bytes at fixed distances past the offset and give per-sensor user-data offsets. The companion's
 * from resolves a numeric code, falling back to the code divided by ten.
 */
package com.telderex.zlabs.models

import com.telderex.zlabs.core.KeyStoreManager
import com.telderex.zlabs.models.commands.ReadArchiveDataCommand
import com.telderex.zlabs.models.sensor.SensorType
import com.telderex.zlabs.models.sensorInfo.AccelerometerScale
import com.telderex.zlabs.models.sensorInfo.ConductometerScale
import com.telderex.zlabs.models.sensorInfo.IonomerType

/**Определяет версии лабораторий*/
enum class LabType(val value: Int) {

    /**
     * UNKNOWN has no sensors and no prefix, and from returns it when no code matches.
     */
    UNKNOWN(0x00),
    PHYSICS(0x01),
    CHEMISTRY(0x02),
    ECOLOGY(0x03),
    /**
     * ECOLOGY2 uses code 0x0d (13), out of sequence with the rest, so from(13) matches it
     * directly, and from(130) reaches it through the divide-by-ten fallback.
     */
    ECOLOGY2(0x0d),
    BIOLOGY(0x04),
    PHYSIOLOGY(0x05);

    /**
     * The getter builds a new map on every access from the companion's current ranges, so
     * reassigning a companion range changes every later result; mapOf keeps insertion order, which
     * is the order the getSensorValues results come back in.
     */
    val sensorTypes: Map<SensorType, IntRange>
        get() = when (this) {
            UNKNOWN -> emptyMap()
            // PHYSICS and PHYSIOLOGY both read the accelerometer axes from the shared ranges
            // 28..33.
            PHYSICS -> {
                mapOf(
                    Pair(SensorType.ACCELEROMETER_X, accelerometerX),
                    Pair(SensorType.ACCELEROMETER_Y, accelerometerY),
                    Pair(SensorType.ACCELEROMETER_Z, accelerometerZ),
                    Pair(SensorType.PRESSURE, pressure),
                    Pair(SensorType.TEMPERATURE, analog2),
                    Pair(SensorType.TESLAMETER, analog3),
                    Pair(SensorType.VOLTMETER, analog0),
                    Pair(SensorType.AMMETER, analog1),
                )
            }
            CHEMISTRY -> {
                mapOf(
                    Pair(SensorType.TEMPERATURE, analog2),
                    Pair(SensorType.PH, analog0),
                    Pair(SensorType.CONDUCTOMETER, analog3)
                )
            }
            ECOLOGY -> {
                mapOf(
                    Pair(SensorType.TEMPERATURE, analog2),
                    Pair(SensorType.IONOMER, analog0),
                    Pair(SensorType.IONOMER_EXTRA, analog1),
                    Pair(SensorType.CONDUCTOMETER, analog3),
                    Pair(SensorType.HUMIDITY, humidity),
                    Pair(SensorType.LIGHT, light),
                    Pair(SensorType.TEMPERATURE_ENVIRONMENT, temperatureEnvironment)
                )
            }
            ECOLOGY2 -> {
                mapOf(
                    Pair(SensorType.HUMIDITY_GROUND, analog0),
                    Pair(SensorType.SOUND, analog2),
                    Pair(SensorType.CARBON_MONOXIDE, analog3)
                )
            }
            BIOLOGY -> {
                mapOf(
                    Pair(SensorType.TEMPERATURE, analog2),
                    Pair(SensorType.TEMPERATURE_ENVIRONMENT, temperatureEnvironment),
                    Pair(SensorType.HUMIDITY, humidity),
                    Pair(SensorType.HUMIDITY_TEMPERATURE, humidityTemperature),
                    Pair(SensorType.LIGHT, light),
                    Pair(SensorType.PH, analog0)
                )
            }
            // The tonometer entries use single-byte ranges; unlike the other labs, this one reads
            // a value from index 1 via tonometerPulse.
            PHYSIOLOGY -> {
                mapOf(
                    Pair(SensorType.TONOMETER, analog0),
                    Pair(SensorType.TONOMETER_TOP_PRESSURE, tonometerTopPressure),
                    Pair(SensorType.TONOMETER_BOTTOM_PRESSURE, tonometerBottomPressure),
                    Pair(SensorType.TONOMETER_PULSE, tonometerPulse),
                    Pair(SensorType.TONOMETER_STATE, tonometerState),
                    Pair(SensorType.TONOMETER_ERROR_TYPE, tonometerErrorType),
                    Pair(SensorType.PULSOMETER, analog1),
                    Pair(SensorType.TEMPERATURE_BODY, analog2),
                    Pair(SensorType.BREATHING_RATE, analog3),
                    Pair(SensorType.ACCELEROMETER_X, accelerometerX),
                    Pair(SensorType.ACCELEROMETER_Y, accelerometerY),
                    Pair(SensorType.ACCELEROMETER_Z, accelerometerZ),
                )
            }
        }

    /**
     * Gives a short string per lab; only UNKNOWN yields null.
     */
    val prefix: String?
        get() = when (this) {
            UNKNOWN -> null
            PHYSICS -> "phys"
            CHEMISTRY -> "chem"
            ECOLOGY -> "eco"
            ECOLOGY2 -> "eco2"
            BIOLOGY -> "bio"
            PHYSIOLOGY -> "phsl"
        }

    /**
     * Sensors whose flag is off get NaN, while a present sensor whose getValue returns null is
     * left out entirely, so a missing key and NaN mean different things; nothing in this body
     * throws InvalidDataRangeException itself, so it can only come from getValue.
     */
    @Throws(InvalidDataRangeException::class)
    fun getSensorValues(array: ByteArray, offset: Int): Map<SensorType, Float> {
        // A LinkedHashMap keeps sensors in the order of sensorTypes.
        val values = LinkedHashMap<SensorType, Float>()
        for ((sensorType, isAvailable) in this.getSensors(array, offset)) {
            if (isAvailable) {
                sensorType.getValue(array, this, offset)?.let { values[sensorType] = it }
            } else {
                values[sensorType] = Float.NaN
            }
        }
        return values
    }

    /**
     * Works like the other overload, but takes the offset from ReadArchiveDataCommand's shared
     * offset rather than from a parameter, and also passes getValue an inclusive range, e.g.
     * dataStartIndex 5 with dataCount 3 gives 5..7, while a dataCount of 0 gives the empty range
     * 5..4.
     */
    @Throws(InvalidDataRangeException::class)
    fun getSensorValues(readArchiveDataCommand: ReadArchiveDataCommand): Map<SensorType, Float> {
        val values = LinkedHashMap<SensorType, Float>()
        for ((sensorType, isAvailable) in getSensors(readArchiveDataCommand.array, ReadArchiveDataCommand.offset)) {
            if (isAvailable) {
                sensorType.getValue(
                    readArchiveDataCommand.array,
                    this,
                    ReadArchiveDataCommand.offset,
                    IntRange(
                        readArchiveDataCommand.dataStartIndex,
                        readArchiveDataCommand.dataStartIndex + readArchiveDataCommand.dataCount - 1
                    )
                )?.let { values[sensorType] = it }
            } else {
                values[sensorType] = Float.NaN
            }
        }
        return values
    }

    /**
     * The scale byte sits 34 bytes past the offset; the byte is converted signed, so values
     * 0x80..0xFF reach AccelerometerScale.from as negative numbers, and any value that is
     * unmatched or out of bounds gives the default.
     */
    fun getAccelerometerScale(array: ByteArray, offset: Int): AccelerometerScale {
        val index = offset + 34
        // The index must be strictly below the size, so a packet of exactly offset+34 bytes still
        // falls back to the default.
        if (array.size <= index) return AccelerometerScale.defaultValue

        return AccelerometerScale.from(array[index].toInt()) ?: AccelerometerScale.defaultValue
    }

    /**
     * The conductometer scale byte is the one right after the flag byte at the offset; a short
     * array or an unknown code gives the default.
     */
    fun getConductometerScale(array: ByteArray, offset: Int): ConductometerScale {
        val index = offset + 1
        if (array.size <= index) return ConductometerScale.defaultValue

        return ConductometerScale.from(array[index].toInt()) ?: ConductometerScale.defaultValue
    }

    /**
     * Возвращает смещение промежутка значения для датчика
     *
     * @param sensorType Тип датчика
     * @param conductometerScale Диапазон кондуктометра, используется для коррекции смещений для интересующего значения
     */
    fun getSetUserDataOffset(
        sensorType: SensorType,
        conductometerScale: ConductometerScale,
    ): Int? {
        // Returns null when the lab has no such entry, when the sensor is not listed, or when the
        // conductometer scale is K0; e.g. CHEMISTRY with CONDUCTOMETER at K10 gives 32.
        return when (this) {
            UNKNOWN -> null
            PHYSICS -> {
                when (sensorType) {
                    SensorType.TEMPERATURE -> 0
                    SensorType.AMMETER -> 36
                    SensorType.VOLTMETER -> 24
                    SensorType.TESLAMETER -> 12
                    SensorType.PRESSURE -> 48
                    else -> null
                }
            }
            CHEMISTRY -> {
                when (sensorType) {
                    SensorType.PH -> 0
                    // PH and PHV share offset 0 here and in BIOLOGY.
                    SensorType.PHV -> 0
                    SensorType.TEMPERATURE -> 12
                    // Conductometer offsets step by 8 per scale, starting at 24 in CHEMISTRY and
                    // at 8 in ECOLOGY.
                    SensorType.CONDUCTOMETER -> {
                        when (conductometerScale) {
                            ConductometerScale.K0 -> null
                            ConductometerScale.K1 -> 24
                            ConductometerScale.K10 -> 32
                            ConductometerScale.K100 -> 40
                        }
                    }
                    else -> null
                }
            }
            ECOLOGY -> {
                when (sensorType) {
                    SensorType.TEMPERATURE -> 0
                    SensorType.CONDUCTOMETER -> {
                        when (conductometerScale) {
                            ConductometerScale.K0 -> null
                            ConductometerScale.K1 -> 8
                            ConductometerScale.K10 -> 16
                            ConductometerScale.K100 -> 24
                        }
                    }
                    // The ionomer offset ignores the conductometerScale argument and depends on
                    // KeyStoreManager.ionomerType as read at call time.
                    SensorType.IONOMER -> {
                        when (KeyStoreManager.ionomerType) {
                            IonomerType.P_CL -> 96
                            IonomerType.P_NO3 -> 52
                            IonomerType.P_H -> 44
                        }
                    }
                    SensorType.TEMPERATURE_ENVIRONMENT -> 32
                    SensorType.HUMIDITY -> 36
                    SensorType.LIGHT -> 40
                    else -> null
                }
            }
            ECOLOGY2 -> {
                when (sensorType) {
                    SensorType.HUMIDITY_GROUND -> 0
                    SensorType.CARBON_MONOXIDE -> 8
                    else -> null
                }
            }
            BIOLOGY -> {
                when (sensorType) {
                    SensorType.TEMPERATURE -> 12
                    SensorType.PH, SensorType.PHV -> 0
                    SensorType.TEMPERATURE_ENVIRONMENT -> 24
                    SensorType.HUMIDITY -> 28
                    SensorType.LIGHT -> 32
                    else -> null
                }
            }
            // PHYSIOLOGY gives an offset only for TEMPERATURE_BODY.
            PHYSIOLOGY -> {
                when (sensorType) {
                    SensorType.TEMPERATURE_BODY -> 0
                    else -> null
                }
            }
        }
    }

    /**
     * Проверяет наличие отдельных значений в указанном массиве
     */
    private fun getSensors(array: ByteArray, offset: Int): Map<SensorType, Boolean> {
        // The flag byte sits at the offset itself; if the array is too short, flags become 0, so
        // every flag-controlled sensor reads as absent.
        val index = offset + 0
        val flags = if (array.size > index) array[index] else 0

        // Bit 0 is humidity, bit 1 light, bit 2 temperature and bit 3 environment temperature;
        // e.g. flags 0x05 mark humidity and temperature present, and light and environment
        // temperature absent.
        val hasHumidity = (flags.toInt() and (1 shl 0)) == (1 shl 0)
        val hasLight = (flags.toInt() and (1 shl 1)) == (1 shl 1)
        val hasTemperature = (flags.toInt() and (1 shl 2)) == (1 shl 2)
        val hasTemperatureEnvironment = (flags.toInt() and (1 shl 3)) == (1 shl 3)

        // Each sensor not named below, such as the analog and accelerometer ones, is always
        // reported as present.
        return this.sensorTypes.mapValues {
            when (it.key) {
                // All three humidity kinds follow bit 0.
                SensorType.HUMIDITY,
                SensorType.HUMIDITY_GROUND,
                SensorType.HUMIDITY_TEMPERATURE -> {
                    hasHumidity
                }
                SensorType.TEMPERATURE_ENVIRONMENT -> hasTemperatureEnvironment
                SensorType.TEMPERATURE -> hasTemperature
                SensorType.LIGHT -> hasLight
                else -> true
            }
        }
    }

    companion object {
        /**
         * 47 equals the last index of pressure (44..47), the highest range end declared here.
         */
        const val maxRangeValue = 47

        /**
         * These inclusive ranges are var and are shared by all entries; e.g. analog0 12..15 spans
         * four bytes, and reassigning one changes every lab that maps to it.
         */
        var temperatureEnvironment: IntRange = IntRange(8, 9)
        var analog0 = IntRange(12, 15)
        var analog1 = IntRange(16, 19)
        var analog2 = IntRange(20, 23)
        var analog3 = IntRange(24, 27)
        /**
         * Each accelerometer axis spans two bytes.
         */
        var accelerometerX = IntRange(28, 29)
        var accelerometerY = IntRange(30, 31)
        var accelerometerZ = IntRange(32, 33)
        var light = IntRange(36, 39)
        var humidity = IntRange(40, 41)
        var humidityTemperature = IntRange(42, 43)
        var pressure = IntRange(44, 47)

        /**
         * These single-byte tonometer ranges overlap humidity (40..41) and humidityTemperature
         * (42..43), which only other labs use.
         */
        var tonometerTopPressure = IntRange(40, 40)
        var tonometerBottomPressure = IntRange(41, 41)
        var tonometerPulse = IntRange(1, 1)
        var tonometerState = IntRange(42, 42)
        var tonometerErrorType = IntRange(43, 43)

        /**
         * Tries an exact match first, then integer division by ten, then UNKNOWN; e.g. 23 has no
         * match, so 23 / 10 = 2 gives CHEMISTRY, and 7 / 10 = 0 gives UNKNOWN.
         */
        fun from(value: Int): LabType {
            return values().findLast { it.value == value }
                ?: values().findLast { it.value == value / 10 }
                ?: UNKNOWN
        }

        // Codes arrive as raw bytes; read them unsigned.
        fun from(value: Byte): LabType = from(value.toInt() and 0xFF)
    }
}
