package com.telderex.zlabs.core

class SingleEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content once; every later call yields null, unlike peekContent.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    // Property form of getContentIfNotHandled; @JvmName keeps the two apart on the JVM.
    @get:JvmName("contentIfNotHandledProperty")
    val contentIfNotHandled: T? get() = getContentIfNotHandled()

    fun peekContent(): T = content
}
