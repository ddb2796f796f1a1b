package com.telderex.zlabs

import com.telderex.zlabs.stubs.SimulatedLabBox
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: runs the app under Robolectric with one simulated chemistry box switched on,
 * lets the splash pass, prints the texts on the Home screen and writes target/start.png.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val driver = AppDriver()
        val box = driver.switchOn(SimulatedLabBox("chem-01", 2))
        driver.launch()
        driver.waitForText(box.name)
        println("Screen texts:")
        driver.screenTexts().forEach { println("  $it") }
        println("Screenshot: ${driver.screenshot("start").absolutePath}")
    }
}
