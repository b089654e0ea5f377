/*
 * Builds the settings rows for one instrument, whose index and EffectHost come from the
 * LoopEffectClickListener passed in. Each row from ArrayAdapter is reconfigured: its checkbox and
 * route button are hidden, its assign button and seek bar get listeners tagged with the row
 * position, and the bar is filled from the Music model. Row 0 shows track 0's FX volume, row 1 the
 * instrument section volume, row 2 its pan and row 3 its tune, each read at section 0.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.music.Music;

public final class InstrumentSettingsAdapter extends ArrayAdapter {
    public final LoopEffectClickListener settings;
    public final ArrayList items;

    public InstrumentSettingsAdapter(LoopEffectClickListener settings, Context context, int resource, ArrayList objects, ArrayList items) {
        // ArrayAdapter writes each object's toString into android.R.id.text1 as the row label.
        super(context, resource, android.R.id.text1, objects);
        this.settings = settings;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // The row count comes from items, not from the objects list given to the superclass, so
        // objects must be at least as long as items, because super.getView reads the item at each
        // position.
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LoopEffectClickListener settings = this.settings;
        // instrumentIndex and owner are read from settings on every call, so a change there
        // applies to the rows drawn afterwards.
        int instrumentIndex = settings.instrumentIndex;
        EffectHost host = settings.owner;
        // super.getView inflates or recycles the row, so the widgets below are configured again on
        // every call; a recycled row would otherwise keep the listeners of the row it last showed.
        View rowView = super.getView(position, convertView, parent);

        final CheckBox chk = (CheckBox) rowView.findViewById(com.garberex.android.resource.R.id.checkbox);
        final TextView val = (TextView) rowView.findViewById(com.garberex.android.resource.R.id.value);
        final SeekBar sb = (SeekBar) rowView.findViewById(com.garberex.android.resource.R.id.seekbar);
        final Button basign = (Button) rowView.findViewById(com.garberex.android.resource.R.id.button1);
        final Button broute = (Button) rowView.findViewById(com.garberex.android.resource.R.id.button2);
        switch (position) {
            case 0:
                chk.setVisibility(View.GONE);
                broute.setVisibility(View.GONE);
                basign.setOnClickListener(new InstrumentAssignClickListener(this, (byte) 0));
                // Volume rows use a 0 to 200 bar and show the raw value as a percent, for example
                // 100 gives "100%".
                sb.setMax(200);
                Music m = host.activity.music;
                // Row 0 reads the FX volume of track 0 rather than anything indexed by
                // instrumentIndex.
                sb.setProgress(m.FXs(m.Track(0)).volume);
                val.setText(sb.getProgress() + "%");
                sb.setOnSeekBarChangeListener(new InstrumentSeekBarListener(this, val, (byte) 0));
                break;
            case 1:
                // * Volume
                chk.setVisibility(View.GONE);
                broute.setVisibility(View.GONE);
                basign.setOnClickListener(new InstrumentAssignClickListener(this, (byte) 1));
                sb.setMax(200);
                sb.setProgress(host.activity.music.InstrumentSectionVolumeGet(0, instrumentIndex));
                val.setText(sb.getProgress() + "%");
                sb.setOnSeekBarChangeListener(new InstrumentSeekBarListener(this, val, (byte) 1));
                break;
            case 2:
                // * Stereo Pan
                chk.setVisibility(View.GONE);
                broute.setVisibility(View.GONE);
                basign.setOnClickListener(new InstrumentAssignClickListener(this, (byte) 2));
                sb.setMax(200);
                // The stored pan is shifted by 100 to fit the 0 to 200 bar, so a stored -30 gives
                // progress 70.
                sb.setProgress(host.activity.music.InstrumentSectionPanGet(0, instrumentIndex) + 100);
                // Exactly 100 shows "= ". Above 100, the distance to 200 is shown before "/F", and
                // below 100 the progress follows "F/"; for example 150 gives "50/F" and 70 gives
                // "F/70".
                if (sb.getProgress() == 100) val.setText("= ");
                else if (sb.getProgress() > 100) val.setText(200 - sb.getProgress() + "/F");
                else val.setText("F/" + sb.getProgress());
                sb.setOnSeekBarChangeListener(new InstrumentSeekBarListener(this, val, (byte) 2));
                break;
            case 3:
                // * Tune
                chk.setVisibility(View.GONE);
                broute.setVisibility(View.GONE);
                basign.setOnClickListener(new InstrumentAssignClickListener(this, (byte) 3));
                sb.setMax(1000);
                // Tune is offset by 500 on a 0 to 1000 bar and the label subtracts it again, so a
                // stored -20 gives progress 480 and the text "-20".
                sb.setProgress(host.activity.music.InstrumentSectionTuneGet(0, instrumentIndex) + 500);
                val.setText(Integer.toString(sb.getProgress() - 500));
                sb.setOnSeekBarChangeListener(new InstrumentSeekBarListener(this, val, (byte) 3));
                break;
        }
        return rowView;
    }
}
