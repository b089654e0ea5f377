package ir.tapsell.plus;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * The rows of a filtered list (FilterWatcher mode 1): mode 0 lists the styles, any other mode the
 * instrument library; names are the shown rows, indices the group or instrument index of each.
 */
public final class ListsAdaptersFactory {
    public final MainActivity activity;
    public final int mode;
    public final ArrayList names;
    public final ArrayList indices;

    public ListsAdaptersFactory(MainActivity activity, int mode, ArrayList names, ArrayList indices) {
        this.activity = activity;
        this.mode = mode;
        this.names = names;
        this.indices = indices;
    }
}
