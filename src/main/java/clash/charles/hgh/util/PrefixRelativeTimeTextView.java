/*
 * Relative-time text view that wraps the time text in the protection_scan_last string. Times up to
 * one minute in the past show the timeAgo_now text; everything else uses the library's wording in
 * lower case.
 */
package clash.charles.hgh.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import clash.charles.hgh.R;

import com.github.curioustechizen.ago.RelativeTimeTextView;

public class PrefixRelativeTimeTextView extends RelativeTimeTextView {
    public PrefixRelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixRelativeTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CharSequence getRelativeTimeDisplayString(long referenceTime, long startTimeOfResolution) {
        // Example: referenceTime 10:00:00 and startTimeOfResolution 10:00:45 give 45000 ms, which
        // is within 60000, so "now" is shown. Future times are negative and go to the library.
        long difference = startTimeOfResolution - referenceTime;

        if (difference >= 0 && difference <= DateUtils.MINUTE_IN_MILLIS)
            return getResources().getString(R.string.protection_scan_last, getResources().getString(R.string.timeAgo_now));
        String s = super.getRelativeTimeDisplayString(referenceTime, startTimeOfResolution).toString();
        // Lowered with the default locale so the library text reads naturally inside the format
        // string.
        s = s.toLowerCase();

        return getResources().getString(R.string.protection_scan_last, s);
    }
}
