package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

import garberex.music.Music;

/**
 * The sliders of a Sound/Loop pad's settings (InstrumentSettingsAdapter rows): 0 the pads' master
 * volume (FX volume of track 0), 1 the pad's volume, 2 its balance (progress - 100), 3 its tune
 * (progress - 500). A user's drag writes the value and shows it as the row does.
 */
public final class InstrumentSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final InstrumentSettingsAdapter adapter;
    public final TextView valueText;
    public final byte kind;

    public InstrumentSeekBarListener(InstrumentSettingsAdapter adapter, TextView valueText, byte kind) {
        this.adapter = adapter;
        this.valueText = valueText;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        Music music = this.adapter.settings.owner.activity.music;
        int section = this.adapter.settings.instrumentIndex;
        switch (this.kind) {
            case 0:
                music.FXs(music.Track(0)).volume = progress;
                this.valueText.setText(progress + "%");
                break;
            case 1:
                music.InstrumentSectionVolumeSet(0, section, progress);
                this.valueText.setText(progress + "%");
                break;
            case 2:
                music.InstrumentSectionPanSet(0, section, progress - 100);
                this.valueText.setText(progress == 100 ? "= " : progress > 100 ? (200 - progress) + "/F" : "F/" + progress);
                break;
            default:
                music.InstrumentSectionTuneSet(0, section, progress - 500);
                this.valueText.setText(Integer.toString(progress - 500));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.adapter.notifyDataSetChanged();
    }
}
