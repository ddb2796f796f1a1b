/*
 * A results navigation bar that inflates its layout into itself and forwards taps on its back,
 * mode and export buttons to optional callbacks. Callers set the title, show or hide the mode and
 * export buttons, and swap the mode icon by resource id. A callback left null makes its button's
 * tap do nothing.
 */
package com.telderex.zlabs.ui.offlineWork.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.OfflineWorkResultsNavBarBinding

class OfflineWorkResultsNavBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: OfflineWorkResultsNavBarBinding by viewBinding()

    init {
        // The layout must be inflated before binding is first used below, since the binding looks
        // up these child views.
        inflate(context, R.layout.offline_work_results_nav_bar, this)

        // Each listener reads its callback property at tap time, so callbacks assigned after
        // construction still fire.
        binding.navBarBackButton.setOnClickListener { onBackButtonClicked?.invoke() }
        binding.navBarModeButton.setOnClickListener { onModeButtonClicked?.invoke() }
        binding.navBarExportButton.setOnClickListener { onExportButtonClicked?.invoke() }
    }

    var onBackButtonClicked: (() -> Unit)? = null
    var onModeButtonClicked: (() -> Unit)? = null
    var onExportButtonClicked: (() -> Unit)? = null

    fun setTitle(title: String?) {
        binding.navBarTitleTextView.text = title
    }

    fun setModeButtonVisibility(isVisible: Boolean) {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        binding.navBarModeButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setExportButtonVisibility(isVisible: Boolean) {
        binding.navBarExportButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setModeButtonDrawable(drawableId: Int?) {
        // A null id, as OfflineWorkResultsMode.NONE gives, clears the button's image.
        val drawable = if (drawableId != null) ContextCompat.getDrawable(context, drawableId) else null
        binding.navBarModeButton.setImage(drawable)
    }
}
