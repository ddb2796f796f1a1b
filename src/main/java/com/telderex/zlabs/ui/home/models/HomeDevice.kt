/*
 * Device row with a mutable loading flag, always of DEVICE kind.
 */
package com.telderex.zlabs.ui.home.models

data class HomeDevice(
    val name: String,
    val address: String,
    var isLoading: Boolean
) : HomeElementModel {
    override val type
        get() = HomeElementType.DEVICE
}
