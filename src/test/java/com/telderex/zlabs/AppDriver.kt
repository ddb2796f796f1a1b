package com.telderex.zlabs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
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
    lateinit var controller: ActivityController<MainActivity>

    val navController: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.activity_root_fragment_nav_host) as NavHostFragment).navController

    fun switchOn(box: SimulatedLabBox) = box.also { it.switchOn(app) }

    /** Launches MainActivity and lets the splash pass. */
    fun launch(): AppDriver {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        advance(2100)
        return this
    }

    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Runs the main looper, and lets background coroutines run, until [done] holds or [seconds] of
     * real time pass (a round sleeps 20 ms).
     */
    fun waitUntil(seconds: Int = 5, done: () -> Boolean) {
        repeat(seconds * 50) {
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

    private fun findText(root: View, text: String, exact: Boolean): View? = when {
        !root.isShown -> null
        root is TextView && root.text?.toString()?.let { if (exact) it == text else it.contains(text) } == true -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text, exact) }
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

    /**
     * Clicks the nearest clickable parent of the first view under [root] that shows [text] (the
     * whole text when [exact]).
     */
    fun click(text: String, root: View = view(), exact: Boolean = false) {
        val view = findText(root, text, exact) ?: error("no \"$text\" in $root: ${screenTexts(root)}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        advance(50)
    }

    /** Answers the pending runtime permission request as the system dialog would: all granted, or all refused. */
    fun answerPermissions(grant: Boolean) {
        val shadow = shadowOf(activity)
        val request = generateSequence { shadow.nextStartedActivityForResult }
            .first { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.intent.getStringArrayExtra(PERMISSION_NAMES)!!
        if (grant) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
        val results = IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        val data = Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data)
        advance(50)
    }

    /** The user leaves the app (for the system settings, say) and comes back to it. */
    fun leaveAndReturn() {
        controller.pause().stop().restart().start().resume()
        advance(50)
    }

    /**
     * Closes the app at the end of a test. Singletons (BluetoothDeviceManager...) outlive a test:
     * a Home screen left open keeps its listener there and reacts to later tests' connections.
     */
    fun finish() {
        controller.pause().stop().destroy()
    }

    private companion object {
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }

    /**
     * Like waitUntil, but runs the main looper one message at a time with a short pause after each,
     * so that background coroutines see each reply before the next: an event the app emits on a
     * StateFlow is then collected before the box's next reply replaces it (the box answers at once,
     * where a real link takes milliseconds per chunk). The pause stays short, as the app drops a
     * reply whose chunks take over 250 ms of real time.
     */
    fun waitUntilStepwise(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(2000) {
            if (looper.isIdle) ShadowSystemClock.advanceBy(Duration.ofMillis(5)) else looper.runOneTask()
            if (done()) return
            Thread.sleep(2)
        }
        assertTrue("condition not reached; screen: ${screenTexts()}", done())
    }
}
