/*
 * Collapses the button by saving and clearing its label, and expands it by restoring that label.
 */
package clash.charles.hgh.util.customelements

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class HelpChatFloatingActionButton : ExtendedFloatingActionButton {

    private lateinit var defaultText: String

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Expanding before any collapse throws because defaultText is unset; an empty label is never
     * saved.
     */
    fun collapseButton() {
        if (text != "") defaultText = text.toString()

        this.text = ""
    }

    fun expandButton() {
        this.text = defaultText
    }
}
