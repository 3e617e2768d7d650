/*
 * Turns app bar scroll offsets into expanded, collapsed or idle states and reports each change to
 * the subclass through onAppBarStateChanged. The toolbar is shown only in the collapsed state. The
 * last state is remembered so that a repeated state is not reported again.
 */
package clash.charles.hgh.commentsactivities.comments

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

abstract class AppBarStateChangeListener(val toolBar: Toolbar) : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so the first offset of 0, or of the full scroll range, is always reported.
     */
    private var mCurrentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        mCurrentState = when {
            i == 0 -> {
                if (mCurrentState != State.EXPANDED) {
                    onAppBarStateChanged(appBarLayout, State.EXPANDED)
                    toolBar.visibility = View.INVISIBLE
                }
                State.EXPANDED
            }
            // A positive offset below the scroll range counts as expanded but, unlike the first
            // branch, only hides the toolbar and reports nothing.
            i >= 0 && Math.abs(i) < appBarLayout.totalScrollRange -> {
                toolBar.visibility = View.INVISIBLE
                State.EXPANDED
            }
            // Example: with a total scroll range of 300, an offset of -300 collapses and reports
            // once, while -150 falls through to IDLE.
            Math.abs(i) >= appBarLayout.totalScrollRange -> {
                if (mCurrentState != State.COLLAPSED) {
                    onAppBarStateChanged(appBarLayout, State.COLLAPSED)
                    toolBar.visibility = View.VISIBLE
                }
                State.COLLAPSED
            }
            else -> {
                if (mCurrentState != State.IDLE) {
                    toolBar.visibility = View.INVISIBLE
                    onAppBarStateChanged(appBarLayout, State.IDLE)
                }
                State.IDLE
            }
        }
    }

    abstract fun onAppBarStateChanged(appBarLayout: AppBarLayout, state: State)
}
