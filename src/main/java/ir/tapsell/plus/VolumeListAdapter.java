package ir.tapsell.plus;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A list of checkboxes, one on/off state per row (ItemClickHandler default); listener hears each change. */
public final class VolumeListAdapter extends ArrayAdapter<String> {
    /** Called after a row's state changed. */
    public interface Listener {
        void onChanged();
    }

    public final int[] states;
    public Listener listener;

    public VolumeListAdapter(Context context, List<String> labels, int[] states) {
        super(context, android.R.layout.simple_list_item_multiple_choice, labels);
        this.states = states;
    }
}
