/*
 * Stand-in for the carousel library's CarouselLazyLoadListener (alirezat775.lib.carouselview),
 * which no registry here serves: asked for more items when scrolling nears the last one.
 */
package alirezat775.lib.carouselview;

public interface CarouselLazyLoadListener {

    void onLoadMore(int page, int totalItemsCount, CarouselView view);
}
