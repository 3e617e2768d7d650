/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipelayout:library). The served
 * 1.2.0 is built on the old support library, which cannot sit beside androidx here (their
 * resources clash), so this replacement is built on androidx's ViewDragHelper. The last child is
 * the surface; the bottom views given to addDrag lie under it at their edge (LayDown), and
 * dragging the surface sideways, or open() and close(), slides it off and back over them. Usable
 * from an XML layout.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /**
     * Only the sideways edges exist here; AndroidSwipeLayout also has Top and Bottom, so this stub
     * never drags the surface vertically.
     */
    public enum DragEdge {
        Left,
        Right
    }

    /**
     * LayDown: the bottom views stay in place under the surface, which slides off them.
     */
    public enum ShowMode {
        /**
         * AndroidSwipeLayout also has PullOut, where the bottom views slide in with the surface;
         * this stub has LayDown alone.
         */
        LayDown
    }

    public enum Status {
        Middle,
        Open,
        Close
    }

    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * How far the surface is slid from its closed place: negative shows the right bottom view.
     */
    private int surfaceOffset;
    private Status lastStatus = Status.Close;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                postOnAnimation(this);
            }
        }
    };

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * LayDown is the only mode, and the one in use from the start.
     */
    public void setShowMode(ShowMode showMode) {
    }

    /**
     * Puts bottomView under the surface at edge; a null view leaves that edge without one.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            bottomViews.remove(edge);
        } else {
            bottomViews.put(edge, bottomView);
        }
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public Status getOpenStatus() {
        if (surfaceOffset == 0) {
            return Status.Close;
        }
        final int width = bottomWidth(surfaceOffset < 0 ? DragEdge.Right : DragEdge.Left);
        return Math.abs(surfaceOffset) == width ? Status.Open : Status.Middle;
    }

    /**
     * Opens on the right edge, or on the left one when only that has a bottom view.
     */
    public void open() {
        if (bottomViews.containsKey(DragEdge.Right)) {
            slideTo(-bottomWidth(DragEdge.Right));
        } else if (bottomViews.containsKey(DragEdge.Left)) {
            slideTo(bottomWidth(DragEdge.Left));
        }
    }

    public void close() {
        slideTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            final View view = entry.getValue();
            final int viewLeft = entry.getKey() == DragEdge.Right
                    ? right - left - getPaddingRight() - view.getMeasuredWidth()
                    : getPaddingLeft();
            view.layout(viewLeft, view.getTop(), viewLeft + view.getMeasuredWidth(),
                    view.getBottom());
        }
        final View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(surfaceOffset);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int surfaceClosedLeft(View surface) {
        return getPaddingLeft() + ((LayoutParams) surface.getLayoutParams()).leftMargin;
    }

    private int bottomWidth(DragEdge edge) {
        final View view = bottomViews.get(edge);
        return view == null ? 0 : view.getWidth();
    }

    private void slideTo(int offset) {
        final View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        removeCallbacks(settle);
        if (isAttachedToWindow() && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(surface, surfaceClosedLeft(surface) + offset,
                    surface.getTop())) {
                postOnAnimation(settle);
            }
        } else {
            // Not on screen (e.g. a row scrolled away): no animation, it moves at once.
            dragHelper.abort();
            surface.offsetLeftAndRight(offset - surfaceOffset);
            onSurfaceMoved(offset, surface.getTop() - getPaddingTop());
        }
    }

    private void onSurfaceMoved(int offset, int topOffset) {
        surfaceOffset = offset;
        final Status status = getOpenStatus();
        final List<SwipeListener> current = new ArrayList<>(listeners);
        for (SwipeListener listener : current) {
            listener.onUpdate(this, offset, topOffset);
        }
        if (lastStatus == Status.Close && status != Status.Close) {
            for (SwipeListener listener : current) {
                listener.onStartOpen(this);
            }
        }
        if (lastStatus == Status.Open && status != Status.Open) {
            for (SwipeListener listener : current) {
                listener.onStartClose(this);
            }
        }
        if (status == Status.Open && lastStatus != Status.Open) {
            for (SwipeListener listener : current) {
                listener.onOpen(this);
            }
        }
        if (status == Status.Close && lastStatus != Status.Close) {
            for (SwipeListener listener : current) {
                listener.onClose(this);
            }
        }
        lastStatus = status;
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && !bottomViews.isEmpty();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A sideways drag keeps the list around from taking the gesture over.
            final ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth(DragEdge.Left) + bottomWidth(DragEdge.Right);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int closedLeft = surfaceClosedLeft(child);
            return Math.max(closedLeft - bottomWidth(DragEdge.Right),
                    Math.min(closedLeft + bottomWidth(DragEdge.Left), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left - surfaceClosedLeft(changedView), top - getPaddingTop());
        }

        /**
         * Settles open when flung towards the open side or released past half the bottom view,
         * closed otherwise.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            final float minVelocity = dragHelper.getMinVelocity();
            int target = 0;
            if (surfaceOffset < 0) {
                final int width = bottomWidth(DragEdge.Right);
                if (xvel < -minVelocity || (xvel <= minVelocity && -surfaceOffset > width / 2)) {
                    target = -width;
                }
            } else if (surfaceOffset > 0) {
                final int width = bottomWidth(DragEdge.Left);
                if (xvel > minVelocity || (xvel >= -minVelocity && surfaceOffset > width / 2)) {
                    target = width;
                }
            }
            if (dragHelper.settleCapturedViewAt(surfaceClosedLeft(releasedChild) + target,
                    releasedChild.getTop())) {
                removeCallbacks(settle);
                postOnAnimation(settle);
            }
        }
    }
}
