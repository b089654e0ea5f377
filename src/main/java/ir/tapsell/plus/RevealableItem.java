/*
 * Contract for items that report an intrinsic width and swipe mode and accept a revealed width.
 */
package ir.tapsell.plus;

public interface RevealableItem {
    int getIntrinsicWidth();

    int getPrimaryActionSwipeMode();

    void setRevealedWidth(int width);
}
