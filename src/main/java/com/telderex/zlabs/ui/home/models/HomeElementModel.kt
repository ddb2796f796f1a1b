/*
 * Common type for home list items, each reporting its element kind.
 */
package com.telderex.zlabs.ui.home.models

interface HomeElementModel {
    val type: HomeElementType
}
