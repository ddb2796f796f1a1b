package com.telderex.zlabs.offline

import android.view.View
import com.telderex.zlabs.AppDriver
import com.telderex.zlabs.R
import com.telderex.zlabs.helpers.ArchiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Reading the archive record after record, each with five attempts, and a read that fails. */
@RunWith(RobolectricTestRunner::class)
class ArchiveReadingTest {

    private fun ArchiveManager.next() = getNextPartArray()?.map { it.toInt() }

    @Test
    fun recordsAreAskedInOrderEachWithFiveAttempts() {
        val manager = ArchiveManager()
        manager.startNew(3)
        assertEquals(listOf(0, 0, 64), manager.next())
        // Record 0 fails four times: asked again each time; the fifth attempt arrives.
        repeat(4) { assertEquals(listOf(0, 0, 64), manager.next()) }
        manager.partReceived(mutableMapOf(), 0, 0)
        // Record 1 gets five fresh attempts, then the read gives up.
        repeat(5) { assertEquals(listOf(1, 0, 64), manager.next()) }
        assertNull(manager.next())

        manager.startNew(2)
        manager.next()
        manager.partReceived(mutableMapOf(), 0, 0)
        assertEquals(listOf(1, 0, 64), manager.next())
        manager.partReceived(mutableMapOf(), 1, 0)
        assertNull(manager.next())
        assertEquals(setOf(0, 1), manager.currentArchiveData.keys)

        // Stopped (the results screen left): nothing more is asked.
        manager.startNew(2)
        manager.stop()
        assertNull(manager.next())
    }

    @Test
    fun aReadWhoseRepliesAreLostShowsItsErrorAfterFiveAttempts() {
        val driver = AppDriver()
        val box = driver.openBoxMenu()
        driver.recordArchive(box)

        // Each reply loses its last chunk: the app drops the incomplete package and asks again.
        box.archiveRepliesCut = 5
        driver.click("Show", exact = true)
        driver.waitUntil(15) { ShadowToast.getTextOfLatestToast() == "Could not read the recorded data" }
        assertEquals(List(5) { 0 }, box.archiveReads)
        assertEquals(View.GONE, driver.activity.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals(listOf(box.name), driver.screenTexts())
    }
}
