/*
 * Maps each preset look to the resources that ActionButton and ActionImageButton apply through
 * setStyle: a title string, an icon drawable and a background colour. Only START and STOP carry a
 * title and icon, while every preset has a colour.
 */
package com.telderex.zlabs.ui.common.buttons

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.telderex.zlabs.R

enum class ActionButtonStyle {
    THEMED,
    START,
    STOP,
    PLAIN,
    INACTIVE,
    DELETE;

    /**
     * Needs a context because it resolves the string itself; the other two getters return resource
     * ids.
     */
    fun getTitle(context: Context): String? = when (this) {
        START -> context.getString(R.string.common_start)
        STOP -> context.getString(R.string.common_stop)
        THEMED, PLAIN, INACTIVE, DELETE -> null
    }

    @DrawableRes
    fun getIcon(): Int? = when (this) {
        START -> R.drawable.process_start
        STOP -> R.drawable.process_stop
        THEMED, PLAIN, INACTIVE, DELETE -> null
    }

    @ColorRes
    fun getBgColor(): Int = when (this) {
        THEMED -> R.color.primary
        // Uses the platform's transparent colour, so only the card's stroke and contents show.
        PLAIN -> android.R.color.transparent
        START -> R.color.process_start
        STOP -> R.color.process_stop
        INACTIVE -> R.color.inactive_theme
        DELETE -> R.color.delete_theme
    }
}
