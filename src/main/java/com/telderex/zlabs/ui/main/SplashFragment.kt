package com.telderex.zlabs.ui.main

import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment

import com.telderex.zlabs.R
import com.telderex.zlabs.ui.utilities.extensions.navigate

class SplashFragment : Fragment(R.layout.fragment_splash) {

    // region Properties for setting timer

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val runnable: Runnable by lazy {
        Runnable {
            navigate(SplashFragmentDirections.splashToHome())
        }
    }

    // endregion

    // region Life Cycle

    override fun onResume() {
        super.onResume()

        // The 2000 ms timer is posted on every resume, so coming back to the fragment restarts the
        // full wait.
        handler.postDelayed(runnable, 2000)
    }

    override fun onPause() {
        // Cancels the pending navigation so it does not fire once the fragment is paused.
        handler.removeCallbacks(runnable)

        super.onPause()
    }

    // endregion
}
