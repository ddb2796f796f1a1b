/*
 * A row view that inflates its own title-and-value layout and fills both texts from XML attributes
 * when it is built; afterwards only the value can be changed, through setValue.
 */
package com.telderex.zlabs.ui.about.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.AboutItemViewBinding

class AboutItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The binding looks up children of this view, so it only works once the inflate call in init
     * has attached the layout.
     */
    private val binding: AboutItemViewBinding by viewBinding(AboutItemViewBinding::bind)

    init {
        inflate(context, R.layout.about_item_view, this)
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AboutItemView)
        // If an attribute is missing, getString returns null and the text view is left empty.
        binding.aboutItemViewTitleTextView.text = styledAttributes.getString(R.styleable.AboutItemView_about_item_title)
        binding.aboutItemViewValueTextView.text = styledAttributes.getString(R.styleable.AboutItemView_about_item_value)
        // Returns the typed array to the system pool; it must not be read after this line.
        styledAttributes.recycle()
    }

    fun setValue(value: String?) {
        binding.aboutItemViewValueTextView.text = value
    }
}
