package clash.charles.hgh.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Replaces one of the system font families with a font from the assets, so every view whose
 * typeface names that family draws with the asset font.
 */
public class TypeFaceUtil {

    private static final String TAG = TypeFaceUtil.class.getName();

    /**
     * @param defaultFontName system family to replace, such as "serif"
     * @param assetFontFile   font file in the assets, such as "MontserratRegular.ttf"
     */
    public static void overrideFont(Context context, String defaultFontName, String assetFontFile) {
        try {
            // createFromAsset throws on a missing file, and the catch below turns that into a log
            // line.
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), assetFontFile);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Families are looked up by name in the system font map from Lollipop on.
                Field fontMapField = Typeface.class.getDeclaredField("sSystemFontMap");
                // The field is private, so it must be made accessible before it is read or set.
                fontMapField.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<String, Typeface> oldFonts = (Map<String, Typeface>) fontMapField.get(null);
                // A new map with the old entries replaces the system map instead of changing it in
                // place.
                Map<String, Typeface> newFonts = new HashMap<>();
                if (oldFonts != null) {
                    newFonts.putAll(oldFonts);
                }
                // Only the named family is replaced; the other families keep their system fonts.
                newFonts.put(defaultFontName, customFontTypeface);
                fontMapField.set(null, newFonts);
            } else {
                // Before Lollipop each family is a static field, e.g. Typeface.SERIF.
                Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontName.toUpperCase());
                defaultFontTypefaceField.setAccessible(true);
                defaultFontTypefaceField.set(null, customFontTypeface);
            }
        } catch (Exception e) {
            // A missing asset or a platform that hides these fields keeps the system font.
            Log.e(TAG, "Can not set custom font " + assetFontFile + " instead of " + defaultFontName);
        }
    }
}
