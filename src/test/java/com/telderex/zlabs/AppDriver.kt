package com.telderex.zlabs

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.telderex.zlabs.stubs.SimulatedLabBox
import com.telderex.zlabs.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The host's part of a run: permissions, the simulated box, the activity, time and the screen. */
class AppDriver(granted: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()

    init {
        if (granted) {
            shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    lateinit var activity: MainActivity

    val navController: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment).navController

    fun switchOn(box: SimulatedLabBox) = box.also { it.switchOn(app) }

    /** Launches MainActivity and lets the splash pass. */
    fun launch(): AppDriver {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        advance(2100)
        return this
    }

    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper, and lets background coroutines run, until [done] holds or 5 s pass. */
    fun waitUntil(done: () -> Boolean) {
        repeat(250) {
            advance(20)
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("condition not reached; screen: ${screenTexts()}", done())
    }

    fun waitForText(text: String) = waitUntil { screenTexts().any { it.contains(text) } }

    fun view(): View = activity.window.decorView

    /** The texts of the visible text views, in layout order. */
    fun screenTexts(root: View = view()): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOfNotNull(root.text?.toString()?.takeIf { it.isNotBlank() })
        root is ViewGroup -> (0 until root.childCount).flatMap { screenTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(text: String) {
        val view = findText(view(), text) ?: error("no \"$text\" on screen: ${screenTexts()}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        advance(50)
    }

    private fun findText(root: View, text: String): View? = when {
        !root.isShown -> null
        root is TextView && root.text?.toString()?.contains(text) == true -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /** Draws the window into target/<name>.png (needs @GraphicsMode(NATIVE)). */
    fun screenshot(name: String): File {
        val root = view()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The window of the dialog shown last (a dialog fragment, an alert, a bottom sheet). */
    fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Clicks the first view under [root] that shows [text], as [click] does on the activity. */
    fun click(text: String, root: View) {
        val view = findText(root, text) ?: error("no \"$text\" in dialog: ${screenTexts(root)}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        advance(50)
    }
}
