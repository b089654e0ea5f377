package ir.tapsell.plus;

/**
 * One item of a skin layout: a grid of count cells (columns by rows) over the layout cells
 * minCol..maxCol and minRow..maxRow, whose type is a control code of ModelDefinition. Cells are
 * numbered from firstIndex. ChartModel.updateTransform fills the layout-unit rectangle (x, y,
 * cellWidth, cellHeight) and the view-unit bounds used for touches.
 */
public final class ChartItem {
    public int type;
    /** How many values or buttons the control has, e.g. 5 for "Tempo|+,-,Reset,Lock,Value". */
    public int buttons;
    public int columns;
    public int rows;
    public int count;
    public int minCol;
    public int minRow;
    public int maxCol;
    public int maxRow;
    public int firstIndex;
    /** The LED centre inside a cell, as a fraction of the cell (field 10 and 11 are percent). */
    public float column;
    public float row;
    /** Half LED sizes in percent of a cell are widthPercent / 2 and heightPercent / 2. */
    public int widthPercent;
    public int heightPercent;
    /** Offsets of the two LEDs of a pair from column and row, in cells: 1.5 half widths side by side, 3 half heights stacked. */
    public float columnSpacing;
    public float rowSpacing;
    /** Item colours in the stored (blue first) order: 0 fill, 1 and 2 the two LED colours. */
    public int[] colors;
    public int rounded;
    public boolean selectable;
    /** Insets of the touch bounds in row heights; 0 for a skin read from text. */
    public float ratioLeft;
    public float ratioTop;
    public float ratioRight;
    public float ratioBottom;
    public float insetA;
    public float insetB;
    public float insetC;
    public float insetD;
    public float shiftX0;
    public float shiftY0;
    public float shiftX1;
    public float shiftY1;
    public float extraX;
    public float extraY;
    public float x;
    public float y;
    public float endX;
    public float endY;
    public float cellWidth;
    public float cellHeight;
    public float boundLeft;
    public float boundTop;
    public float boundRight;
    public float boundBottom;
    public float baseX;
    public float baseY;
    public float touchX;
    public float touchY;
    public float scrollValue;
    public float swipeAccum;

    public ChartItem(int type, int buttons, int columns, int rows, int count, int minCol, int minRow, int maxCol, int maxRow,
                     int firstIndex, int ledX, int ledY, int ledWidth, int ledHeight, int color1, int color2, int color0,
                     int rounded, boolean selectable) {
        this.type = type;
        this.buttons = buttons;
        // A zero size would divide by zero in updateTransform and findIndexAt.
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        this.count = count;
        this.minCol = minCol;
        this.minRow = minRow;
        this.maxCol = maxCol;
        this.maxRow = maxRow;
        this.firstIndex = firstIndex;
        this.column = ledX / 100.0f;
        this.row = ledY / 100.0f;
        this.widthPercent = ledWidth;
        this.heightPercent = ledHeight;
        this.columnSpacing = ledWidth * 1.5f / 200.0f;
        this.rowSpacing = ledHeight * 3.0f / 200.0f;
        this.colors = new int[]{color0, color1, color2};
        this.rounded = rounded;
        this.selectable = selectable;
    }
}
