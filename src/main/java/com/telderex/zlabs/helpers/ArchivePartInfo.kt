/*
 * Identifies one part of one archive record by its two indices.
 */
package com.telderex.zlabs.helpers

data class ArchivePartInfo(val archiveIndex: Int, val partIndex: Int)
