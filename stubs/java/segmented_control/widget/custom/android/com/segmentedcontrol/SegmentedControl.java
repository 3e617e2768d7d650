/*
 * Stand-in for the SegmentedControl widget (segmented_control.widget.custom.android.com), which no
 * registry here serves: a row of equal-width text segments, one of them selected. A tap selects
 * its segment and calls the registered listeners with that segment (also when it was already
 * selected); setSelectedSegment selects without calling them. Usable from an XML layout.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControl<D> extends LinearLayout {

    private final List<SegmentViewHolder> segments = new ArrayList<>();
    private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
    private int selectedColumn = -1;

    private int selectedStrokeColor = Color.DKGRAY;
    private int unSelectedStrokeColor = Color.DKGRAY;
    private int selectedTextColor = Color.WHITE;
    private int unSelectedTextColor = Color.DKGRAY;
    private int selectedBackgroundColor = Color.DKGRAY;
    private int focusedBackgroundColor = Color.LTGRAY;

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void removeAllSegments() {
        removeAllViews();
        segments.clear();
        selectedColumn = -1;
    }

    public void addSegments(D[] segmentData) {
        final int padding = dp(8);
        for (D data : segmentData) {
            final TextView view = new TextView(getContext());
            view.setText(String.valueOf(data));
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            final SegmentViewHolder holder = new SegmentViewHolder(segments.size(), view);
            view.setOnClickListener(v -> {
                final boolean reselected = holder.column == selectedColumn;
                setSelectedSegment(holder.column);
                for (OnSegmentSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onSegmentSelected(holder, true, reselected);
                }
            });
            segments.add(holder);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        refresh();
    }

    public void setSelectedSegment(int column) {
        selectedColumn = column;
        refresh();
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener listener) {
        listeners.add(listener);
    }

    public void setSelectedStrokeColor(int color) {
        selectedStrokeColor = color;
        refresh();
    }

    public void setUnSelectedStrokeColor(int color) {
        unSelectedStrokeColor = color;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        refresh();
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
        refresh();
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        refresh();
    }

    /**
     * The background of a segment while it is pressed.
     */
    public void setFocusedBackgroundColor(int color) {
        focusedBackgroundColor = color;
        refresh();
    }

    private void refresh() {
        for (SegmentViewHolder segment : segments) {
            final boolean selected = segment.column == selectedColumn;
            final int stroke = selected ? selectedStrokeColor : unSelectedStrokeColor;
            final StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed},
                    shape(focusedBackgroundColor, stroke));
            background.addState(new int[0],
                    shape(selected ? selectedBackgroundColor : Color.TRANSPARENT, stroke));
            segment.view.setBackground(background);
            segment.view.setTextColor(selected ? selectedTextColor : unSelectedTextColor);
            segment.view.setSelected(selected);
        }
    }

    private GradientDrawable shape(int fill, int stroke) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(dp(1), stroke);
        return drawable;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * One segment: its column, counted from 0 in the order the segments were added.
     */
    public static class SegmentViewHolder {

        private final int column;
        private final TextView view;

        SegmentViewHolder(int column, TextView view) {
            this.column = column;
            this.view = view;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface OnSegmentSelectedListener {

        void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected,
                               boolean isReselected);
    }
}
