/*
 * Contract for a sensor list row that fills its view from any row model.
 */
package com.telderex.zlabs.ui.sensors.models

interface SensorsElementCell {
    fun configure(elementModel: SensorsElementModel)
}
