/*
 * List adapter that shows one row per instrument entry for a track, with an icon and a category
 * subtitle. It highlights the track's current instrument and attaches a pick listener to each row.
 * getView reuses the base adapter's row and reads the instrument number at the same position. It
 * then asks the activity's music object for that instrument's type and family and picks the icon
 * and subtitle from them.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.InstrumentFamily;
import garberex.music.Track;

public final class InstrumentAdapter2 extends ArrayAdapter {
    public final MainActivity activity;
    public final ArrayList instruments;
    public final Track track;
    public InstrumentAdapter2(MainActivity activity, Context context, int resource, ArrayList list, ArrayList entries, ArrayList instruments, Track track) {
        super(context, resource, android.R.id.text1, list);
        this.activity = activity;
        this.entries = entries;
        this.instruments = instruments;
        this.track = track;
    }

    public final ArrayList entries;

    @Override
    public final int getCount() {
        // Row count follows entries, not the list given to super. Both that list and instruments
        // must therefore hold at least entries.size() items for getView's lookups at the same
        // position.
        return this.entries.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row = super.getView(i, view, viewGroup);
        ImageView icon = (ImageView) row.findViewById(com.garberex.android.resource.R.id.icon);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
        int instrument = ((Integer) this.instruments.get(i)).intValue();
        MainActivity activity = this.activity;
        boolean flag = MainActivity.staticFlag;
        activity.applyTheme(row, title);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button1)).setVisibility(8);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button2)).setVisibility(8);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button3)).setVisibility(8);
        int instrumentType = this.activity.music.InstrumentType(instrument);
        int family = this.activity.music.InstrumentFamily(instrument);
        // Rows are recycled, so both branches set the background: the current instrument gets a
        // fixed highlight color and every other row is reset to 0.
        if (this.track.fInstrument == instrument) {
            row.setBackgroundColor(-3355444);
        } else {
            row.setBackgroundColor(0);
        }
        // Type 2 is labelled Percussion, while type 1 or family 1 is labelled Drum. Both use the
        // ic_inst1 icon.
        if (instrumentType == 1 || instrumentType == 2 || family == 1) {
            icon.setImageResource(com.garberex.android.resource.R.drawable.ic_inst1);
            if (instrumentType == 2) {
                subtitle.setText("Percussion");
            } else {
                subtitle.setText("Drum");
            }
        } else if (family == 0) {
            icon.setImageResource(com.garberex.android.resource.R.drawable.ic_inst0);
            subtitle.setText("Melodic");
        } else {
            String str = InstrumentFamily.NameList[family];
            subtitle.setText(str + " family");
            // The subtitle already used the unclamped family, so only the icon falls back to
            // ic_inst0 when the skin lacks a part bitmap for that family. The icon id is ic_inst0
            // plus family, so family drawables must be consecutive. For example, with five part
            // bitmaps, family 3 gives ic_inst0+3 and family 7 gives ic_inst0.
            if (family >= this.activity.skin.partBitmaps.length) {
                family = 0;
            }
            icon.setImageResource(family + com.garberex.android.resource.R.drawable.ic_inst0);
        }
        row.setOnClickListener(new InstrumentPickListener(this, this.track, instrument, (byte) 0));
        return row;
    }
}
