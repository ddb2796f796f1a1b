/*
 * Section header item holding a resource id, of SECTION_HEADER kind.
 */
package com.telderex.zlabs.ui.home.models

data class HomeSectionHeader(
    val headerResourceId: Int
) : HomeElementModel {
    override val type: HomeElementType
        get() = HomeElementType.SECTION_HEADER
}
