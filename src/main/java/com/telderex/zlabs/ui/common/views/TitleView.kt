/*
 * A vertical header of a title line above a subtitle line. XML attributes fill it when it is
 * built, and set changes it later. Text from the layout stays unless an attribute replaces it.
 */
package com.telderex.zlabs.ui.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.TitleViewBinding

class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding by viewBinding(TitleViewBinding::bind)

    /**
     * Replaces both lines together, and a null argument leaves that line empty.
     */
    fun set(title: String?, subtitle: String?) {
        binding.titleViewTitleTextView.text = title
        binding.titleViewSubtitleTextView.text = subtitle
    }

    init {
        inflate(context, R.layout.title_view, this)
        // Runs after the superclass constructor, so it overrides any orientation given in XML.
        orientation = VERTICAL

        context.obtainStyledAttributes(attrs, R.styleable.TitleView, defStyleAttr, defStyleRes).run {
            // With the attribute absent, the title keeps whatever text the inflated layout gave
            // it.
            if (hasValue(R.styleable.TitleView_title_text)) {
                binding.titleViewTitleTextView.text = getString(R.styleable.TitleView_title_text)
            }

            if (hasValue(R.styleable.TitleView_subtitle_text)) {
                binding.titleViewSubtitleTextView.text = getString(R.styleable.TitleView_subtitle_text)
            }

            // Returns the TypedArray after both reads, and it must not be touched again.
            recycle()
        }
    }
}
