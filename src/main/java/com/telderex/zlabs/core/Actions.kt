package com.telderex.zlabs.core

/**
 * Callback shapes shared across the app; the parameter names are labels only.
 */
typealias Action = () -> Unit
typealias ActionId = (Id: Int) -> Unit
typealias ActionString = (String: String) -> Unit
typealias ActionBooleanId = (Boolean: Boolean, Id: Int) -> Unit
typealias ActionFloat = (Float: Float) -> Unit
