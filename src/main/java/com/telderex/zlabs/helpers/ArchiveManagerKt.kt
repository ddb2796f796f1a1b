/*
 * Declares an empty class with no members or behavior.
 */
package com.telderex.zlabs.helpers

class ArchiveManagerKt
