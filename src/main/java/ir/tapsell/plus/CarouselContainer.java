/*
 * Container geometry a carousel reads: size, item count, orientation and alignment.
 */
package ir.tapsell.plus;

public interface CarouselContainer {

    int getContainerWidth();

    int getContainerHeight();

    int getItemCount();

    boolean isHorizontal();

    int getCarouselAlignment();

}
