/*
 * Resources subclass that replaces the color_primary and color_primary_dark entries with partner
 * branding colors from FamilyManager. Each falls back to a fixed default when no usable branding
 * exists, and every other color goes to the platform lookup. The tinting helpers fetch their
 * colors through the overridden getColor. So switches, seek bars, menu icons and the gradient all
 * follow the branding without extra code.
 */
package clash.charles.hgh.util;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import clash.charles.hgh.R;
import clash.charles.hgh.database.entities.families.PartnerBranding;
import clash.charles.hgh.families.FamilyManager;

public class BodyguardResources extends Resources {

    /**
     * Built from the same assets, display metrics and configuration as the wrapped Resources, so
     * lookups resolve identically apart from the overrides.
     */
    public BodyguardResources(Resources resources) {
        super(resources.getAssets(),
                resources.getDisplayMetrics(),
                resources.getConfiguration());
    }

    /**
     * Delegates with a null theme so both getColor overloads pass through the entry-name switch.
     */
    @Override
    public int getColor(int id) throws NotFoundException {
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        // Matching is by entry name only, so any color named color_primary is replaced whatever
        // its package. An unknown id makes getResourceEntryName throw NotFoundException.
        switch (getResourceEntryName(id)) {
            case "color_primary":
                return getPrimaryColor();

            case "color_primary_dark":
                return getPrimaryDarkColor();

            default:
                // The themed overload exists from API 23; older devices use the single-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return super.getColor(id, theme);
                }
                return super.getColor(id);
        }
    }

    public GradientDrawable getPrimaryPrimaryDarkGradient() {
        int primaryDarkColor = -10987572;

        try {
            // A null manager, branding or color string throws NullPointerException, and an
            // unparsable string throws IllegalArgumentException. Both are caught, keeping the
            // default.
            PartnerBranding branding = FamilyManager.Companion.getSharedInstance().getBranding();
            int brandingColor = Color.parseColor(branding.primaryColor);

            // Branding with id 0, or a color that parses to 0 such as "#00000000", is rejected.
            // "#FF0000" parses to 0xFFFF0000 and is used.
            if (branding.id != 0 && brandingColor != 0) {
                primaryDarkColor = brandingColor;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // No usable branding: keep the default color
        }

        // The top stop is the accent-based primary color; the bottom stop is the branding
        // primaryColor or the default above.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getPrimaryColor(), primaryDarkColor});
    }

    public void addColorFilter(int color, View view) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // ImageViews are tinted through their image drawable; every other view through its
        // background drawable.
        if (view instanceof ImageView) {
            ((ImageView) view).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            view.getBackground().setColorFilter(colorFilter);
        }
    }

    public void setTextColor(int color, TextView view) {
        view.setTextColor(color);
    }

    public void setSwitchColor(SwitchCompat switchCompat) {
        // ColorStateList picks the first matching row, and the negated attribute matches when the
        // switch is not checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] thumbColors = new int[]{
                getColor(R.color.thumb_color),
                getColor(R.color.thumb_color)
        };

        // The track shows light_text when unchecked and the branded primary color when checked.
        int[] trackColors = new int[]{
                getColor(R.color.light_text),
                getColor(R.color.color_primary)
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));
    }

    public void setProgressBarColor(boolean enabled, SeekBar seekBar) {
        int[][] states = {{ -android.R.attr.background }, { android.R.attr.progress }};
        // Both entries hold the same primary color, so an enabled thumb is primary whatever its
        // state.
        int[] colorList = {
                getColor(R.color.color_primary),
                getColor(R.color.color_primary)
        };

        if (!enabled) {
            // Disabled clears the thumb tint, so it falls back to its drawable's own colors.
            DrawableCompat.setTintList(DrawableCompat.wrap(seekBar.getThumb()), null);
        } else {
            DrawableCompat.setTintList(DrawableCompat.wrap(seekBar.getThumb()), new ColorStateList(states, colorList));
        }

        // Requires a LayerDrawable progress drawable containing the progress, secondaryProgress
        // and background layers.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();

        // Actual progress
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable progressSecondaryDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);

        // Filled progress takes the primary color; secondary progress and the track both use
        // secondary_system_background.
        progressDrawable.setColorFilter(getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);

        progressSecondaryDrawable.setColorFilter(getColor(R.color.secondary_system_background), PorterDuff.Mode.SRC_ATOP);
        background.setColorFilter(getColor(R.color.secondary_system_background), PorterDuff.Mode.SRC_ATOP);

        // The same filtered drawables are set back into their layers.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, progressSecondaryDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    public int getPrimaryColor() {
        int primaryColor = -10653697;

        try {
            PartnerBranding branding = FamilyManager.Companion.getSharedInstance().getBranding();
            // The primary color comes from the branding accentColor; getPrimaryDarkColor reads
            // primaryColor instead.
            int brandingColor = Color.parseColor(branding.accentColor);

            if (branding.id != 0 && brandingColor != 0) {
                primaryColor = brandingColor;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // No usable branding: keep the default color
        }

        return primaryColor;
    }

    public int getPrimaryDarkColor() {
        int primaryDarkColor = -14343363;

        try {
            PartnerBranding branding = FamilyManager.Companion.getSharedInstance().getBranding();
            int brandingColor = Color.parseColor(branding.primaryColor);

            if (branding.id != 0 && brandingColor != 0) {
                primaryDarkColor = brandingColor;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // No usable branding: keep the default color
        }

        return primaryDarkColor;
    }

    public boolean isNightModeActivated() {
        // Masks out the night bits of uiMode; it is true only for UI_MODE_NIGHT_YES, not for an
        // undefined night mode.
        return (this.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
