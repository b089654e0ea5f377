package ir.tapsell.plus;

import android.view.View;

import garberex.music.Music;

/**
 * The default button of a Sound/Loop pad's setting row: master and volume back to 100 %, balance to
 * the centre, tune to 0.
 */
public final class InstrumentAssignClickListener implements View.OnClickListener {
    public final InstrumentSettingsAdapter adapter;
    public final byte kind;

    public InstrumentAssignClickListener(InstrumentSettingsAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Music music = this.adapter.settings.owner.activity.music;
        int section = this.adapter.settings.instrumentIndex;
        switch (this.kind) {
            case 0:
                music.FXs(music.Track(0)).volume = 100;
                break;
            case 1:
                music.InstrumentSectionVolumeSet(0, section, 100);
                break;
            case 2:
                music.InstrumentSectionPanSet(0, section, 0);
                break;
            default:
                music.InstrumentSectionTuneSet(0, section, 0);
                break;
        }
        this.adapter.notifyDataSetChanged();
    }
}
