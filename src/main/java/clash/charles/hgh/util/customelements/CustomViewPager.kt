package clash.charles.hgh.util.customelements

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose height wraps the page given to measureCurrentView instead of filling its parent.
 */
class CustomViewPager : ViewPager {

    private var currentView: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val view = currentView
        // Until a page is given, the pager measures as a plain ViewPager.
        if (view != null) {
            // An UNSPECIFIED height lets the page report the full height it wants, not one bounded
            // by the pager.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // EXACTLY fixes the pager to the page's height; a page of 480px makes the pager 480px
            // tall.
            heightSpec = MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun measureCurrentView(currentView: View?) {
        this.currentView = currentView
        // requestLayout makes onMeasure run again with the new page.
        requestLayout()
    }
}
