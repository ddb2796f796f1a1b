/*
 * Top header item holding an integer resource id, of HEADER kind.
 */
package com.telderex.zlabs.ui.home.models

data class HomeHeader(
    val headerResourceId: Int
) : HomeElementModel {
    override val type: HomeElementType
        get() = HomeElementType.HEADER
}
