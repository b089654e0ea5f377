/*
 * Single-method callback that implementers use to react to a chip drawable size change.
 */
package ir.tapsell.plus;

public interface ChipSizeListener {
    void onChipDrawableSizeChange();
}
