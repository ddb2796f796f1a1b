/*
 * Contract for cells that fill themselves from a home element model.
 */
package com.telderex.zlabs.ui.home.models

interface HomeElementCell {
    fun configure(elementModel: HomeElementModel)
}
