/*
 * Stand-in for the carousel library's CarouselListener (alirezat775.lib.carouselview), which no
 * registry here serves: told of every scroll step and of each change of the centred item.
 */
package alirezat775.lib.carouselview;

public interface CarouselListener {

    void onScroll(int dx, int dy);

    void onPositionChange(int position);
}
