/*
 * Custom menu row that inflates its own layout into itself and fills an icon, title and
 * description from the attributes set on its XML tag.
 */
package com.telderex.zlabs.ui.menu.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import com.telderex.zlabs.R
import com.telderex.zlabs.databinding.MenuItemBinding

class MenuItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Lazy: the children exist only once init has inflated them.
    private val binding: MenuItemBinding by LazyViewBindingProperty(MenuItemBinding::bind)

    init {
        // Inflation must come first, because the binding attaches to these children on its first
        // use just below.
        inflate(context, R.layout.menu_item, this)

        context.obtainStyledAttributes(attrs, R.styleable.MenuItemView).apply {
            binding.iconImageView.setImageDrawable(getDrawable(R.styleable.MenuItemView_icon))
            binding.titleTextView.text = getString(R.styleable.MenuItemView_title)
            binding.descriptionTextView.text = getString(R.styleable.MenuItemView_description)
            // Releases the typed array, once every attribute has been read from it.
            this.recycle()
        }
    }
}
