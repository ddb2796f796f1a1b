/*
 * Header row holding title and subtitle string resource ids; its type is always HEADER.
 */
package com.telderex.zlabs.ui.sensors.models

import androidx.annotation.StringRes

data class SensorsHeader(
    @StringRes val titleResourceId: Int,
    @StringRes val subtitleResourceId: Int
) : SensorsElementModel {
    override val type: SensorsElementType
        get() = SensorsElementType.HEADER
}
