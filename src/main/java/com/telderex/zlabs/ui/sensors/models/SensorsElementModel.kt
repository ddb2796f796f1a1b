/*
 * Common type for sensor list rows, where type says which kind of row it is.
 */
package com.telderex.zlabs.ui.sensors.models

interface SensorsElementModel {
    val type: SensorsElementType
}
