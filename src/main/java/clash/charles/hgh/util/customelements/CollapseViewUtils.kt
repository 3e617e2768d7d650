/*
 * Shows or hides a view by animating its height between zero and its content height. All state
 * lives in the companion, so one open/closed flag and one busy flag are shared by every view
 * passed in. show and hide check both flags, start expand or collapse, and then ignore further
 * calls until a delayed Handler post clears the busy flag. Each animation sets isOpened only on
 * its final frame.
 */
package clash.charles.hgh.util.customelements

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseViewUtils {

    companion object{

        var collapseAnimation: Animation? = null
        var duration = 100
        /**
         * Starts true, so the first call that does anything is hide.
         */
        var isOpened = true
        var isAnimationRunning = false

        private fun expand(v: View) {
            // Measures at the parent's exact width with unbounded height to get the full content
            // height before the height is set to zero.
            v.measure(View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight = v.measuredHeight
            // HEIGHT==0
            v.layoutParams.height = 0
            // Make It Visible
            v.visibility = View.VISIBLE
            collapseAnimation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    if (interpolatedTime == 1f) isOpened = true
                    // Now Change HEIGHT From 0 To Original Height
                    v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (measuredHeight * interpolatedTime).toInt()
                    // Force Layout Again
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            // Animation Duration
            collapseAnimation!!.duration = duration.toLong()
            // Start Animation
            v.startAnimation(collapseAnimation)
        }

        private fun collapse(v: View) {
            // Reuses the height from the view's latest measure pass instead of measuring again.
            val measuredHeight = v.measuredHeight
            collapseAnimation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // The last frame hides the view without restoring its height, so layoutParams
                    // keeps the last interpolated value; expand sets it to zero before showing.
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                        isOpened = false
                    } else {
                        v.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                        // Force Layout Again
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            collapseAnimation!!.duration = duration.toLong()
            // Start Animation
            v.startAnimation(collapseAnimation)
        }

        fun show(view: View) {
            if (!isAnimationRunning && !isOpened) {
                expand(view)
                isAnimationRunning = true
                // The busy flag clears after twice the duration (200 ms by default), which is
                // longer than the animation itself. Handler() is tied to the calling thread's
                // Looper.
                Handler().postDelayed(Runnable { isAnimationRunning = false }, duration * 2.toLong())
            }
        }

        fun hide(view: View) {
            if (!isAnimationRunning && isOpened) {
                collapse(view)
                isAnimationRunning = true
                Handler().postDelayed(Runnable { isAnimationRunning = false }, duration * 2.toLong())
            }
        }

    }

}
