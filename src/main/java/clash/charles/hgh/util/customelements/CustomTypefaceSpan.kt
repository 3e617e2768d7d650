package clash.charles.hgh.util.customelements

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Span that draws its text with the given Typeface, such as a font loaded from the assets, where
 * TypefaceSpan alone only takes a family name.
 */
class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {

    /**
     * Drawing and measuring both apply the font, so text is laid out with the same widths it is
     * drawn with.
     */
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        // Bold or italic asked by the text's current style but missing from the font are faked.
        val oldStyle = paint.typeface?.style ?: 0
        // These are the style bits the old typeface has and tf lacks. Old BOLD_ITALIC (3) with a
        // bold font (1) gives 2, so only italic is faked.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            // A negative skew slants the glyphs to the right, as italic does.
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
