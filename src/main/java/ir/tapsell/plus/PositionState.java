/*
 * Mutable holder for row, column, label and three indexes that start at -1.
 */
package ir.tapsell.plus;

public final class PositionState {
    public int row=0;
    public int column=0;
    public String label ="";

    public int selectedIndex =-1;
    public int previousIndex =-1;
    public int lastIndex =-1;

}
