package ir.tapsell.plus;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import garberex.android.MainActivity;

/** The style list dialog's model, for its menu (GroupListDialogListener): the names and their adapter. */
public final class RhythmListHolder {
    public final MainActivity activity;
    public final ArrayList names;
    public final ArrayAdapter adapter;

    public RhythmListHolder(MainActivity activity, ArrayList names, ArrayAdapter adapter) {
        this.activity = activity;
        this.names = names;
        this.adapter = adapter;
    }
}
