package ir.tapsell.plus;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of choices for one mode (ClickHandler 2): a tapped row goes to listener.applySelection
 * with the position and the mode the host shows.
 */
public final class ModeAdapter extends ArrayAdapter<String> {
    /** Applies the row chosen for a mode. */
    public interface SelectionListener {
        void applySelection(int position, int mode);
    }

    public final SelectionListener listener;
    public final ModeAdapter host = this;
    public int activeMode;

    public ModeAdapter(Context context, List<String> rows, int activeMode, SelectionListener listener) {
        super(context, android.R.layout.simple_list_item_1, rows);
        this.activeMode = activeMode;
        this.listener = listener;
    }
}
