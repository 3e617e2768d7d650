/*
 * Stand-in for the carousel library's Carousel (alirezat775.lib.carouselview), which no registry
 * here serves: it drives a CarouselView as a one-row carousel. Items snap to the centre, the first
 * and last ones included; the current position is the centred item, and listeners hear of every
 * scroll step and of each change of that position (after a scroll comes to rest, or through
 * setCurrentPosition). Items can shrink with their distance from the centre (scaleView), and lazy
 * loading asks for more items when the last few come into view.
 */
package alirezat775.lib.carouselview;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Carousel {

    /**
     * Scale of an item half the carousel's length or more away from the centre.
     */
    private static final float MIN_SCALE = 0.7f;
    /**
     * Lazy loading asks for more once the last visible item is this close to the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final AppCompatActivity activity;
    private final CarouselView view;
    private final CarouselAdapter adapter;
    private final LinearSnapHelper snapHelper = new CarouselSnapHelper();
    private final List<CarouselListener> listeners = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private float millisecondsPerInch = 100f;
    private boolean scaleView;
    private boolean lazyLoad;
    private CarouselLazyLoadListener lazyLoadListener;
    private int page;
    private int loadRequestedAtCount = -1;
    private int currentPosition;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public Carousel(AppCompatActivity activity, CarouselView view, CarouselAdapter adapter) {
        this.activity = activity;
        this.view = view;
        this.adapter = adapter;
        this.layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        view.addItemDecoration(new CenteredEdgesDecoration());
        snapHelper.attachToRecyclerView(view);
        view.addOnScrollListener(new ScrollListener());
        view.addOnLayoutChangeListener((v, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom) -> {
            applyScale();
            if (pendingPosition != RecyclerView.NO_POSITION) {
                view.post(this::centrePendingPosition);
            }
        });
    }

    public void setOrientation(int orientation, boolean reverseLayout, boolean stackFromEnd) {
        layoutManager = new LinearLayoutManager(activity, orientation, reverseLayout);
        layoutManager.setStackFromEnd(stackFromEnd);
        view.setLayoutManager(layoutManager);
    }

    /**
     * Speed of the snapping scroll, in milliseconds per inch: larger is slower.
     */
    public void scrollSpeed(float millisecondsPerInch) {
        this.millisecondsPerInch = millisecondsPerInch;
    }

    public void scaleView(boolean enabled) {
        scaleView = enabled;
        applyScale();
    }

    public void lazyLoad(boolean enabled, CarouselLazyLoadListener listener) {
        lazyLoad = enabled;
        lazyLoadListener = listener;
    }

    public void addCarouselListener(CarouselListener listener) {
        listeners.add(listener);
    }

    public void add(CarouselModel model) {
        adapter.add(model);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Centres the item at position; it is placed once laid out.
     */
    public void setCurrentPosition(int position) {
        pendingPosition = position;
        layoutManager.scrollToPosition(position);
        changePosition(position);
    }

    private void centrePendingPosition() {
        if (pendingPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final View item = layoutManager.findViewByPosition(pendingPosition);
        if (item == null) {
            // Not laid out (yet): the next layout tries again.
            return;
        }
        pendingPosition = RecyclerView.NO_POSITION;
        final int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, item);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            view.scrollBy(distance[0], distance[1]);
        }
    }

    private void changePosition(int position) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        for (CarouselListener listener : new ArrayList<>(listeners)) {
            listener.onPositionChange(position);
        }
    }

    private boolean isHorizontal() {
        return layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
    }

    private void applyScale() {
        final float centre = (isHorizontal() ? view.getWidth() : view.getHeight()) / 2f;
        for (int i = 0; i < view.getChildCount(); i++) {
            final View child = view.getChildAt(i);
            float scale = 1f;
            if (scaleView && centre > 0) {
                final float childCentre = isHorizontal()
                        ? (child.getLeft() + child.getRight()) / 2f
                        : (child.getTop() + child.getBottom()) / 2f;
                scale = 1f - (1f - MIN_SCALE)
                        * Math.min(1f, Math.abs(childCentre - centre) / centre);
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    private void requestMoreIfNeeded() {
        final int count = adapter.getItemCount();
        if (!lazyLoad || lazyLoadListener == null || count == 0) {
            return;
        }
        if (loadRequestedAtCount != -1) {
            if (count <= loadRequestedAtCount) {
                // The last request has not brought its items yet.
                return;
            }
            loadRequestedAtCount = -1;
        }
        if (layoutManager.findLastVisibleItemPosition() + LOAD_MORE_THRESHOLD < count) {
            return;
        }
        loadRequestedAtCount = count;
        final int requestedPage = ++page;
        final CarouselLazyLoadListener listener = lazyLoadListener;
        // Posted: items must not be added from inside a scroll callback.
        view.post(() -> listener.onLoadMore(requestedPage, count, view));
    }

    private final class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            applyScale();
            for (CarouselListener listener : new ArrayList<>(listeners)) {
                listener.onScroll(dx, dy);
            }
            requestMoreIfNeeded();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            final View centred = snapHelper.findSnapView(layoutManager);
            if (centred != null) {
                changePosition(layoutManager.getPosition(centred));
            }
        }
    }

    /**
     * Room before the first item and after the last one, so that they too can reach the centre.
     */
    private final class CenteredEdgesDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View item, RecyclerView parent,
                                   RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(item);
            final int last = state.getItemCount() - 1;
            if (position == RecyclerView.NO_POSITION || (position != 0 && position != last)) {
                return;
            }
            final int width = layoutManager.getWidth();
            final int height = layoutManager.getHeight();
            final ViewGroup.LayoutParams params = item.getLayoutParams();
            item.measure(ViewGroup.getChildMeasureSpec(
                            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0,
                            params.width),
                    ViewGroup.getChildMeasureSpec(
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST), 0,
                            params.height));
            final boolean horizontal = isHorizontal();
            final int edge = Math.max(0, horizontal
                    ? (width - item.getMeasuredWidth()) / 2
                    : (height - item.getMeasuredHeight()) / 2);
            // Room on the left (top) and on the right (bottom); a reversed layout starts at the
            // right (bottom).
            final boolean reverse = layoutManager.getReverseLayout();
            int before = 0;
            int after = 0;
            if (position == 0) {
                if (reverse) {
                    after = edge;
                } else {
                    before = edge;
                }
            }
            if (position == last) {
                if (reverse) {
                    before = edge;
                } else {
                    after = edge;
                }
            }
            if (horizontal) {
                outRect.set(before, 0, after, 0);
            } else {
                outRect.set(0, before, 0, after);
            }
        }
    }

    /**
     * Snaps the centred item at the speed set by scrollSpeed.
     */
    private final class CarouselSnapHelper extends LinearSnapHelper {

        @Override
        protected RecyclerView.SmoothScroller createScroller(
                final RecyclerView.LayoutManager manager) {
            return new LinearSmoothScroller(view.getContext()) {
                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state,
                                             Action action) {
                    final int[] distance = calculateDistanceToFinalSnap(manager, targetView);
                    final int time = calculateTimeForDeceleration(
                            Math.max(Math.abs(distance[0]), Math.abs(distance[1])));
                    if (time > 0) {
                        action.update(distance[0], distance[1], time, mDecelerateInterpolator);
                    }
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return millisecondsPerInch / displayMetrics.densityDpi;
                }
            };
        }
    }
}
