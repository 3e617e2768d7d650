/*
 * Builds an AlertDialog from an inflated layout that holds an internal and an external icon, a
 * title, a row of buttons and a loading overlay. Both constructors run initView, which binds these
 * lateinit views, so it must finish before any setter runs. Callers set the title and icon, add
 * buttons with addButton, then call show, which adjusts spacing and a lone button's width from the
 * state built up so far. The container's weightSum doubles as the count of added buttons:
 * addButton raises it by one, clearButtons resets it to zero and show reads it.
 */
package clash.charles.hgh.util.customelements

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import clash.charles.hgh.R
import clash.charles.hgh.util.BodyguardResources

@Suppress("SameParameterValue")
class CustomAlertDialog : AlertDialog {

    private lateinit var icon: ImageView
    private lateinit var externalIcon: ImageView
    private lateinit var title: TextView
    private lateinit var buttonsContainer: LinearLayout
    private lateinit var loadingLayout: RelativeLayout
    /**
     * Taken from the context in initView; all icon and button tinting goes through its
     * addColorFilter.
     */
    private lateinit var resources: BodyguardResources

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    private fun initView() {
        val layout: View = LayoutInflater.from(context).inflate(R.layout.util_custom_alert_dialog, null)

        setView(layout)
        // Makes the window background transparent, so only what the inflated layout draws is
        // visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        icon = layout.findViewById(R.id.pop_up_image_view)
        externalIcon = layout.findViewById(R.id.external_pop_up_image_view)
        title = layout.findViewById(R.id.pop_up_title)
        buttonsContainer = layout.findViewById(R.id.buttons_container)
        loadingLayout = layout.findViewById(R.id.loading_layout)

        // Throws ClassCastException unless the context's resources are a BodyguardResources
        // instance.
        resources = this.context.resources as BodyguardResources
    }

    /**
     * Format arguments, when given, fill the string resource's placeholders; with none the
     * resource is read as is. Either way the title is made visible.
     */
    fun setAlertTitle(titleId: Int, vararg stringParams: String) {
        title.visibility = View.VISIBLE

        if (stringParams.isNotEmpty()) {
            title.text = this.context.getString(titleId, *stringParams)
        } else {
            title.text = this.context.getString(titleId)
        }
    }

    fun setAlertTitle(titleStr: String) {
        title.visibility = View.VISIBLE
        title.text = titleStr
    }

    /**
     * Only one of the two image views is shown: isInternal true shows icon, false shows
     * externalIcon, and the image and optional tint go only to that view. colorId is a color
     * resource id, resolved through ContextCompat before tinting.
     */
    fun setAlertIcon(iconId: Int, isInternal: Boolean = true, colorId: Int? = null) {
        icon.visibility = if (isInternal) {
            View.VISIBLE
        } else {
            View.GONE
        }

        externalIcon.visibility = if (isInternal) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (isInternal) {
            icon.setImageResource(iconId)

            colorId?.let { color ->
                resources.addColorFilter(ContextCompat.getColor(context, color), icon)
            }
        } else {
            externalIcon.setImageResource(iconId)

            colorId?.let { color ->
                resources.addColorFilter(ContextCompat.getColor(context, color), externalIcon)
            }
        }
    }

    /**
     * Stacks only the buttons already in the container: each gets full width and a 40 px bottom
     * margin, and the container turns vertical. Buttons added later keep the horizontal settings
     * from addButton.
     */
    fun setButtonOrientationToVertical() {
        for (i in 0..buttonsContainer.childCount) {
            if (buttonsContainer.getChildAt(i) is AppCompatButton) {
                val button: AppCompatButton = buttonsContainer.getChildAt(i) as AppCompatButton

                val params: LinearLayout.LayoutParams = button.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 40)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT

                button.layoutParams = params
                buttonsContainer.orientation = LinearLayout.VERTICAL
            }
        }
    }

    /**
     * Appends one button with weight 1, so buttons share the row equally; for example, three
     * buttons give weightSum 3, and each takes about a third of the width.
     */
    fun addButton(textId: Int, colorId: Int? = null, listener: View.OnClickListener? = null) {
        val button: AppCompatButton = LayoutInflater.from(context).inflate(R.layout.util_custom_alert_dialog_button, null) as AppCompatButton
        button.text = resources.getString(textId)

        // With no color, the button gets the secondary background tint and label text color, and
        // its state animator is removed.
        if (colorId == null) {
            resources.addColorFilter(ContextCompat.getColor(context, R.color.secondary_system_background), button)
            button.stateListAnimator = null
            button.setTextColor(ContextCompat.getColor(context, R.color.label))
        } else {
            resources.addColorFilter(ContextCompat.getColor(context, colorId), button)
        }

        if (listener != null) {
            button.setOnClickListener(listener)
        } else {
            // With no listener, the button only dismisses the dialog.
            button.setOnClickListener {
                dismiss()
            }
        }

        buttonsContainer.addView(button)
        // Counts the button, because show treats a weightSum of exactly 1 as a single button.
        buttonsContainer.weightSum += 1

        // The button was inflated without a parent, so it gets these params from addView; reading
        // them before that call would fail the cast.
        val params: LinearLayout.LayoutParams = button.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = 20
        params.marginStart = 20
        params.bottomMargin = 40
        params.height = 120
        params.weight = 1F

        button.layoutParams = params
    }

    /**
     * Resets weightSum along with the views, so the count that show reads starts again at zero.
     */
    fun clearButtons() { buttonsContainer.removeAllViews(); buttonsContainer.weightSum = 0F }

    fun startLoading() {
        loadingLayout.visibility = View.VISIBLE
    }

    fun stopLoading() {

        loadingLayout.visibility = View.GONE
    }

    /**
     * Call this after the title and buttons are set, since both checks read their current state.
     */
    override fun show() {
        // Without a title the buttons are pushed down to keep spacing under the icon
        if (title.text == "") {
            val params: RelativeLayout.LayoutParams = buttonsContainer.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = 140

            buttonsContainer.layoutParams = params
        }

        // A single button wraps its content instead of filling the row
        if (buttonsContainer.weightSum == 1F) {
            val button: AppCompatButton = buttonsContainer.getChildAt(0) as AppCompatButton

            val params: LinearLayout.LayoutParams = button.layoutParams as LinearLayout.LayoutParams
            params.weight = 0F
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT

            button.layoutParams = params
        }

        super.show()
    }
}
