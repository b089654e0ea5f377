/*
 * Chart layout model that parses a text description into ChartItem rectangles on a grid and maps
 * that grid to pixels at two scales: scaleX/scaleY for the loaded width and height, and
 * unitX/unitY for the view size. The grid is divisor columns wide and offset + gap * slotCount
 * rows tall, where rows past offset form slotCount slots of gap rows, and focusIndex with mode
 * decides which slot counts as shown. loadData must run first because it sets the header values,
 * fills items and calls updateTransform for each item it parses. resize divides by the stored
 * width, so it needs a loaded nonzero width, and it also re-runs updateTransform on every item.
 * The hit-test, scroll and value methods read the geometry that updateTransform writes, and the
 * static touch helpers share touchX, touchY, scrollValue and swipeAccum on the item, seeded by
 * startDrag or initScroll.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ChartModel {
    /**
     * Raw list of ChartItem objects in load order, so every read casts; a type-32 item follows its
     * main item, and the optional type-1 item is appended last.
     */
    public ArrayList items;
    /**
     * View pixels per grid column and per grid row, derived from viewWidth and scaledHeight.
     */
    public float unitX;
    public float unitY;
    /**
     * Rows per slot; offset counts the rows before the first slot.
     */
    public int gap;
    public int offset;
    public int slotCount;
    public int divisor;
    /**
     * Pixels per grid unit at the loaded width and height, as opposed to unitX and unitY at the
     * view size.
     */
    public float scaleX;
    public float scaleY;
    public int focusIndex;
    public int mode;
    public int width;
    public int height;
    /**
     * loadData writes indexes 0 to 3, so the array needs at least four entries; item lines fall
     * back to indexes 1, 2 and 0.
     */
    public int[] colors;
    public int defaultColor;
    public int defaultWidth;
    public int defaultHeight;
    public int defaultThickness;
    public int defaultMargin;
    public int defaultSize;
    public int offsetPx;
    public int limitPx;
    /**
     * Set by loadData from item type codes and reset to null on each load; for each role the last
     * matching line wins.
     */
    public ChartItem mainItem;
    public ChartItem auxItem;
    public ChartItem markerItem;
    public ChartItem cursorItem;
    public ChartItem trackItem;
    public ChartItem lineItem;
    public ChartItem axisItem;
    public int viewWidth;
    public int scaledHeight;
    public int viewSize;
    public int viewAux;
    public boolean loaded;

    /**
     * Turns a drag step into scroll units, with one unit being one percent of baseX, and returns 1
     * or -1 each time the running total passes 10 in either direction, otherwise 0.
     */
    public static int detectSwipe(float f, float f2, ChartItem chartItem) {
        float f3 = chartItem.touchY;
        // Only the dominant axis of the movement since the last touch counts.
        if (Math.abs(f3 - f2) > Math.abs(chartItem.touchX - f)) {
            f3 = (f3 - f2) / (chartItem.baseX / 100.0f);
            // Vertical motion flips sign on the right half of the bounds and horizontal motion on
            // the upper half, so the same drag reads opposite on opposite sides. Example: baseX
            // 200 makes a unit 2 px; moving up from 100 to 70 on the left half gives 15, which
            // passes 10 and returns 1.
            if (f > (chartItem.boundRight + chartItem.boundLeft) / 2.0f) {
                f3 = -f3;
            }
        } else {
            f3 = (chartItem.touchX - f) / (chartItem.baseX / 100.0f);
            if (f2 < (chartItem.boundBottom + chartItem.boundTop) / 2.0f) {
                f3 = -f3;
            }
        }
        chartItem.touchX = f;
        chartItem.touchY = f2;
        // scrollValue keeps every step, while swipeAccum is reset whenever a swipe is reported.
        chartItem.scrollValue += f3;
        chartItem.swipeAccum += f3;
        float f4 = chartItem.swipeAccum;
        if (f4 > 10.0f) {
            chartItem.swipeAccum = 0.0f;
            return 1;
        } else if (f4 < -10.0f) {
            chartItem.swipeAccum = 0.0f;
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Resets swipeAccum so a new drag starts with no carried-over movement.
     */
    public static void startDrag(float f, float f2, ChartItem chartItem) {
        chartItem.touchX = f;
        chartItem.touchY = f2;
        chartItem.swipeAccum = 0.0f;
    }

    public static int moveAndClamp(float f, float f2, int i, int i2, ChartItem chartItem) {
        // Rightward plus upward movement is scaled so that baseX pixels span the whole range i to
        // i2. Example: baseX 100, range 0 to 10, a 25 px move right adds 2.5.
        chartItem.scrollValue = (((chartItem.touchY - f2) + (f - chartItem.touchX)) / (chartItem.baseX / (i2 - i))) + chartItem.scrollValue;
        chartItem.touchX = f;
        chartItem.touchY = f2;
        // Only the returned value is clamped; scrollValue keeps the unclamped sum. With
        // scrollValue 5.5 the result rounds to 6.
        return Math.min(Math.max(Math.round(chartItem.scrollValue), i), i2);
    }

    /**
     * Seeds scrollValue with a starting value so later moveAndClamp calls continue from it.
     */
    public static void initScroll(float f, float f2, int i, ChartItem chartItem) {
        chartItem.touchX = f;
        chartItem.touchY = f2;
        chartItem.scrollValue = (float) i;
    }

    public final int findIndexAt(float f, float f2, ChartItem chartItem) {
        int i = chartItem.maxCol;
        int i2 = chartItem.minCol;
        int i3 = chartItem.maxRow;
        int i4 = chartItem.minRow;
        float f3 = chartItem.shiftX0;
        float f4 = this.unitX;
        float f5 = (float) (i - i2);
        // Converts x into columns within the item's inset area, measured from boundLeft, using
        // baseX as the width of one column.
        float f6 = ((f - f3) - (((float) i2) * f4)) / (f4 - ((f3 + chartItem.shiftX1) / f5));
        float f7 = chartItem.shiftY0;
        float f8 = this.unitY;
        float f9 = (float) (i3 - i4);
        float f10 = ((f2 - f7) - (((float) i4) * f8)) / (f8 - ((f7 + chartItem.shiftY1) / f9));
        // In mode 1, items at or below offset shift the row by the focused slot's start.
        if (this.mode == 1 && i4 > this.offset) {
            f10 += (float) (this.focusIndex * this.gap);
        }
        // 0 means no hit, for points outside the area.
        if (f6 < 0.0f || f6 > f5 || f10 < 0.0f || f10 > f9) {
            return 0;
        }
        int i5 = chartItem.columns;
        // Row times columns plus column. Example: columns 4, rows 2, a span of 8 columns and 4
        // rows, f6 of 5 and f10 of 3 give column 2, row 1, index 6 before firstIndex.
        int i6 = (((int) ((f10 * ((float) chartItem.rows)) / f9)) * i5) + ((int) ((f6 * ((float) i5)) / f5));
        int i7 = chartItem.firstIndex;
        int i8 = i6 + i7;
        // Indexes past count also return 0.
        return i8 >= chartItem.count + i7 ? 0 : i8;
    }

    public final int indexToPosition(int i, ChartItem chartItem) {
        // Reverses findIndexAt's row step: with 4 columns, index 6 and minRow 10 give row 11,
        // minus the mode-1 slot shift.
        i = ((i - 1) / chartItem.columns) + chartItem.minRow;
        return (this.mode != 1 || chartItem.minRow <= this.offset) ? i : i - (this.focusIndex * this.gap);
    }

    /**
     * Computes two rectangles per item: x, y, endX and endY at the loaded scale with inset, and
     * boundLeft to boundBottom at the view scale with shift, each inset by the ratio fields.
     */
    public final void updateTransform(ChartItem chartItem) {
        float f = (float) chartItem.minCol;
        float f2 = this.scaleX;
        float f3 = f * f2;
        float f4 = (float) chartItem.minRow;
        float f5 = this.scaleY;
        float f6 = f4 * f5;
        float f7 = (float) chartItem.maxCol;
        float f8 = f2 * f7;
        float f9 = (float) chartItem.maxRow;
        float f10 = f5 * f9;
        float f11 = this.unitX;
        float f12 = f * f11;
        float f13 = this.unitY;
        float f14 = f4 * f13;
        float f15 = f7 * f11;
        float f16 = f9 * f13;
        chartItem.extraX = f8 - f3;
        float f17 = f10 - f6;
        chartItem.extraY = f17;
        float f18 = (float) chartItem.rows;
        // Row height at the loaded scale sets the insets on all four sides.
        float f19 = f17 / f18;
        float f20 = (float) chartItem.columns;
        float f21 = (f15 - f12) / f20;
        // View row height; f21 is the view column width.
        float f22 = (f16 - f14) / f18;
        chartItem.insetA = chartItem.ratioLeft * f19;
        chartItem.insetB = chartItem.ratioTop * f19;
        chartItem.insetC = chartItem.ratioRight * f19;
        chartItem.insetD = chartItem.ratioBottom * f19;
        // The shifts are scaled by the row height in both directions
        chartItem.shiftX0 = chartItem.ratioLeft * f22;
        chartItem.shiftY0 = chartItem.ratioTop * f22;
        chartItem.shiftX1 = chartItem.ratioRight * f22;
        chartItem.shiftY1 = chartItem.ratioBottom * f22;
        chartItem.x = f3 + chartItem.insetA;
        chartItem.y = f6 + chartItem.insetB;
        chartItem.endX = f8 - chartItem.insetC;
        chartItem.endY = f10 - chartItem.insetD;
        chartItem.boundLeft = f12 + chartItem.shiftX0;
        chartItem.boundTop = f14 + chartItem.shiftY0;
        chartItem.boundRight = f15 - chartItem.shiftX1;
        chartItem.boundBottom = f16 - chartItem.shiftY1;
        chartItem.cellWidth = (chartItem.endX - chartItem.x) / f20;
        chartItem.cellHeight = (chartItem.endY - chartItem.y) / f18;
        // baseX equals the inset view width divided by columns. Example: columns 0 to 4 at unitX
        // 10, 2 columns, one row of 20 px and ratios 0.1 give shifts of 2 and baseX (40 - 4) / 2 =
        // 18.
        chartItem.baseX = f21 - ((chartItem.shiftX0 + chartItem.shiftX1) / f20);
        chartItem.baseY = f22 - ((chartItem.shiftY0 + chartItem.shiftY1) / f18);
    }

    /**
     * Linear search matching the type field; returns the first match or null.
     */
    public final ChartItem findItemById(int i) {
        ArrayList arrayList = this.items;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            if (((ChartItem) arrayList.get(i2)).type == i) {
                return (ChartItem) arrayList.get(i2);
            }
        }
        return null;
    }

    /**
     * Non-selectable items are hidden, and items starting above offset are always shown.
     */
    public final boolean isVisible(ChartItem chartItem) {
        if (!chartItem.selectable) {
            return false;
        }
        int i = chartItem.minRow;
        int i2 = this.offset;
        if (i >= i2) {
            int i3 = this.mode;
            // Mode 2 and type-1 items show in every slot.
            if (i3 == 2 || chartItem.type == 1) {
                return true;
            }
            if (i3 != 1) {
                return false;
            }
            int i4 = this.focusIndex;
            int i5 = this.gap;
            // Mode 1 keeps only rows in the focused slot. Example: offset 10, gap 5, focusIndex 1
            // gives rows 15 to 19; any other mode hides the item.
            if (i < (i4 * i5) + i2 || i >= i2 + ((i4 + 1) * i5)) {
                return false;
            }
        }
        return true;
    }

    public final void loadData(int i, int i2, String str) {
        int i3;
        ArrayList arrayList = this.items;
        int[] iArr = this.colors;
        this.loaded = true;
        // Line 1 holds the layout header, every line after it describes one item
        String[] split = str.split("\\r?\\n");
        // Index 0 is never read, and text with fewer than two lines throws
        // ArrayIndexOutOfBoundsException.
        String[] split2 = split[1].split(" ");
        this.divisor = Integer.parseInt(split2[0]);
        this.offset = Integer.parseInt(split2[1]);
        this.gap = Integer.parseInt(split2[2]);
        this.slotCount = Integer.parseInt(split2[3]);
        // Keeps focusIndex inside the new slot count.
        this.focusIndex = Math.min(this.focusIndex, this.slotCount - 1);
        this.defaultWidth = Integer.parseInt(split2[4]);
        this.defaultHeight = Integer.parseInt(split2[5]);
        this.defaultMargin = Integer.parseInt(split2[6]);
        // Header fields past index 6 are optional and fall back to built-in defaults.
        this.defaultSize = split2.length > 7 ? Integer.parseInt(split2[7]) : 10;
        iArr[1] = split2.length > 8 ? Integer.parseInt(split2[8]) : -49152;
        iArr[2] = split2.length > 9 ? Integer.parseInt(split2[9]) : -16715536;
        iArr[0] = split2.length > 10 ? Integer.parseInt(split2[10]) : -13619152;
        this.defaultColor = split2.length > 11 ? Integer.parseInt(split2[11]) : 0;
        this.defaultThickness = split2.length > 12 ? Integer.parseInt(split2[12]) : 1;
        iArr[3] = split2.length > 13 ? Integer.parseInt(split2[13]) : -6250336;
        this.width = i;
        this.height = i2;
        this.scaleX = ((float) i) / ((float) this.divisor);
        i3 = this.offset;
        // Divides by the total row count. Example: offset 10, gap 5, slotCount 3 gives 25 rows.
        this.scaleY = ((float) i2) / ((float) (i3 + (this.gap * this.slotCount)));
        this.viewWidth = this.viewSize;
        // Keeps the loaded aspect ratio at the view width.
        this.scaledHeight = (this.viewSize * i2) / i;
        this.unitX = ((float) this.viewWidth) / ((float) this.divisor);
        this.unitY = ((float) this.scaledHeight) / ((float) (i3 + (this.gap * this.slotCount)));
        this.offsetPx = (int) (((float) i3) * this.unitY);
        this.limitPx = (int) ((((float) (i3 + this.gap)) * this.unitY));
        // Clears previous roles and items so a reload starts fresh.
        this.mainItem = null;
        this.auxItem = null;
        this.markerItem = null;
        this.cursorItem = null;
        this.trackItem = null;
        this.lineItem = null;
        this.axisItem = null;
        arrayList.clear();
        for (i = 2; i < split.length; i++) {
            String[] split3 = split[i].split(" ");
            int parseInt = Integer.parseInt(split3[0]);
            int parseInt2 = Integer.parseInt(split3[1]);
            int parseInt3 = Integer.parseInt(split3[2]);
            int parseInt4 = Integer.parseInt(split3[3]);
            int parseInt5 = Integer.parseInt(split3[4]);
            int parseInt6 = Integer.parseInt(split3[5]);
            int parseInt7 = Integer.parseInt(split3[6]);
            int parseInt8 = Integer.parseInt(split3[7]);
            int parseInt9 = Integer.parseInt(split3[8]);
            // Item fields past index 8 are optional and fall back to the header defaults.
            int i4 = split3.length > 9 ? Integer.parseInt(split3[9]) : 1;
            int i5 = split3.length > 10 ? Integer.parseInt(split3[10]) : this.defaultWidth;
            int i6 = split3.length > 11 ? Integer.parseInt(split3[11]) : this.defaultHeight;
            int i7 = split3.length > 12 ? Integer.parseInt(split3[12]) : this.defaultMargin;
            int i8 = split3.length > 13 ? Integer.parseInt(split3[13]) : this.defaultSize;
            int i9 = split3.length > 14 ? Integer.parseInt(split3[14]) : iArr[1];
            int i10 = split3.length > 15 ? Integer.parseInt(split3[15]) : iArr[2];
            int i11 = split3.length > 16 ? Integer.parseInt(split3[16]) : iArr[0];
            int i12 = split3.length > 17 ? Integer.parseInt(split3[17]) : this.defaultColor;
            ChartItem chartItem = new ChartItem(parseInt, parseInt2, parseInt3, parseInt4, parseInt5, parseInt6, parseInt7, parseInt8, parseInt9, i4, i5, i6, i7, i8, i9, i10, i11, i12, true);
            arrayList.add(chartItem);
            // Geometry is computed right after each item is added, using the units set above.
            updateTransform(chartItem);
            if (parseInt == 30 || parseInt == 31) {
                this.mainItem = chartItem;
                int i13 = chartItem.minCol;
                // Companion width is one fifth of the distance from minCol to the line's eighth
                // field, at least one column. Example: minCol 0 and field 20 give 4.
                int min = Math.max(1, (parseInt8 - i13) / 5) + i13;
                ChartItem chartItem2 = new ChartItem(32, 5, 1, 5, 5, i13, parseInt7, min, this.mainItem.maxRow, 1, this.defaultWidth, this.defaultHeight, this.defaultMargin, this.defaultSize, 0, 0, 0, 0, false);
                arrayList.add(chartItem2);
                this.auxItem = chartItem2;
            } else if (parseInt == 35) {
                this.axisItem = chartItem;
            } else if (parseInt == 60) {
                this.markerItem = chartItem;
            } else if (parseInt == 70) {
                this.trackItem = chartItem;
            } else if (parseInt == 121 || parseInt == 130 || parseInt == 135 || parseInt == 136) {
                this.lineItem = chartItem;
            } else if (parseInt == 179) {
                this.cursorItem = chartItem;
            }
        }
        // With no slot height given, the axis item's top row splits the grid: one slot from that
        // row to the old offset.
        if (this.gap == 0) {
            ChartItem chartItem3 = this.axisItem;
            if (chartItem3 != null) {
                this.slotCount = 1;
                // Example: offset 30 and axis minRow 20 give gap 10 and offset 20; the total stays
                // 30 rows, so unitY, scaleY and limitPx remain valid.
                this.gap = this.offset - chartItem3.minRow;
                this.offset = chartItem3.minRow;
                this.offsetPx = (int) (((float) this.offset) * this.unitY);
                // Geometry is recomputed because offset changed; the loop starts at index 1.
                for (i = 1; i < arrayList.size(); i++) {
                    updateTransform((ChartItem) arrayList.get(i));
                }
            }
        }
        // With several slots, a type-1 item covering all slot rows is appended, sized from at most
        // two extra slots.
        if (this.slotCount > 1) {
            int min = Math.min(this.slotCount - 1, 2);
            int min2 = Math.min(this.slotCount - 1, 2);
            int min3 = Math.min(this.slotCount - 1, 2);
            int i14 = this.offset;
            int min4 = Math.min(this.slotCount - 1, 2);
            int i15 = this.offset + (this.slotCount * this.gap);
            arrayList.add(new ChartItem(1, min, min2, 1, min3, 0, i14, min4, i15, 1, 0, 0, 0, 0, 0, 0, 0, 0, true));
        }
    }

    /**
     * Maps x across the item's columns to about -150 to 150, with the center at 0. Example:
     * columns 2 to 6 at unitX 10 and x 40 give 0.
     */
    public final int pixelToValueX(float f, ChartItem chartItem) {
        return ((int) (((f - (((float) chartItem.minCol) * this.unitX)) * 300.0f) / (this.unitX * ((float) (chartItem.maxCol - chartItem.minCol))))) - 150;
    }

    /**
     * A drag as wide as the item yields 150, half the range of pixelToValueX.
     */
    public final int deltaToValue(float f, float f2, ChartItem chartItem) {
        return (int) ((((f - f2) * 300.0f) / ((this.unitX * ((float) (chartItem.maxCol - chartItem.minCol))) * 2.0f)));
    }

    /**
     * Same mapping as pixelToValueX along the item's rows.
     */
    public final int pixelToValueY(float f, ChartItem chartItem) {
        return ((int) (((f - (((float) chartItem.minRow) * this.unitY)) * 300.0f) / (this.unitY * ((float) (chartItem.maxRow - chartItem.minRow))))) - 150;
    }

    public final void resize(int i, int i2) {
        this.viewSize = i;
        this.viewAux = i2;
        this.viewWidth = this.viewSize;
        // Uses the loaded height and width, keeping the aspect ratio.
        this.scaledHeight = (this.height * this.viewSize) / this.width;
        this.unitX = ((float) this.viewWidth) / ((float) this.divisor);
        this.unitY = ((float) this.scaledHeight) / ((float) (this.offset + (this.gap * this.slotCount)));
        this.offsetPx = (int) (((float) this.offset) * this.unitY);
        this.limitPx = (int) ((((float) (this.offset + this.gap)) * this.unitY));
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            updateTransform((ChartItem) it.next());
        }
    }

    public final int computeScrollPosition(float f, float f2, int i, int i2, ChartItem chartItem) {
        // Knob size is 80% of the smaller cell side, converted from the loaded scale to view
        // pixels; the touch point is then moved to the knob's corner.
        float min = ((Math.min(chartItem.cellWidth, chartItem.cellHeight) * ((float) this.viewWidth)) * 0.8f) / ((float) this.width);
        float f3 = min / 2.0f;
        float f4 = f - f3;
        float f5 = f2 - f3;
        float f6;
        // Wide cells scroll along x over baseX minus the knob, otherwise along y over baseY.
        if (chartItem.cellWidth > chartItem.cellHeight) {
            f6 = (((float) (i2 - i)) / (chartItem.baseX - min)) * (f4 - (((float) chartItem.minCol) * this.unitX));
            chartItem.scrollValue = f6;
        } else {
            f6 = (((float) (i2 - i)) / (chartItem.baseY - min)) * (f5 - (((float) chartItem.minRow) * this.unitY));
            chartItem.scrollValue = f6;
        }
        // The result is inverted, so the start of the track gives i2. Example: range 0 to 100,
        // baseX 120, knob 20 and offset x 20 give scrollValue 20 and return 80.
        return Math.min(Math.max(i2 - Math.round(f6), i), i2);
    }
}
