package ir.tapsell.plus;

import android.widget.BaseAdapter;

import java.util.ArrayList;

import garberex.android.MainActivity;

/** The tuning-system list: DialogClickListener2 22 removes the duplicates and rebuilds names. */
public final class SystemListHolder {
    public final MainActivity activity;
    public final ArrayList<String> names;
    public final BaseAdapter adapter;

    public SystemListHolder(MainActivity activity, ArrayList<String> names, BaseAdapter adapter) {
        this.activity = activity;
        this.names = names;
        this.adapter = adapter;
    }
}
