/*
 * Stand-in for the carousel library's CarouselModel (alirezat775.lib.carouselview), which no
 * registry here serves: the base class of a carousel item.
 */
package alirezat775.lib.carouselview;

public abstract class CarouselModel {
}
