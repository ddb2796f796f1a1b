/*
 * Callback function types taking nothing, an id, a string, a flag with an id, or a float.
 */
package com.telderex.zlabs.core

typealias Action = () -> Unit
typealias ActionId = (id: Int) -> Unit
typealias ActionString = (value: String) -> Unit
typealias ActionBooleanId = (value: Boolean, id: Int) -> Unit
typealias ActionFloat = (value: Float) -> Unit
