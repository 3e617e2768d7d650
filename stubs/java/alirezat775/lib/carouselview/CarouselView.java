/*
 * Stand-in for the carousel library's CarouselView (alirezat775.lib.carouselview), which no
 * registry here serves: the RecyclerView a Carousel shows its items in. Usable from an XML layout.
 */
package alirezat775.lib.carouselview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselView extends RecyclerView {

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
