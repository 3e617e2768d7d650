/*
 * Two gesture kinds, swipe down and scroll, with no attached data.
 */
package clash.charles.hgh;

public enum GestureEnum {
    SWIPE_DOWN,
    SCROLL
}
