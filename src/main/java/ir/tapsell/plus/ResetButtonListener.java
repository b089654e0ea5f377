package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/**
 * The default button of an FX list's slider rows (FxListAdapter): kind 0 volume back to 100, kind 1
 * balance to the centre, kind 2 the master tune or the style octave to 0.
 */
public final class ResetButtonListener implements View.OnClickListener {
    public final FxListAdapter adapter;
    public final byte kind;

    public ResetButtonListener(FxListAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        String first = (String) this.adapter.items.get(0);
        EffectChain chain = first.startsWith("Ma") ? activity.music.fFXMusic : first.startsWith("Mi") ? activity.music.fFXWave : activity.music.fFXRhythm;
        if (this.kind == 0) {
            chain.volume = 100;
        } else if (this.kind == 1) {
            chain.bassLevel = 0;
        } else if (first.startsWith("Ma")) {
            chain.virtualizerLevel = 0;
        } else {
            chain.stereoWidth = 0;
        }
        activity.music.setInAudioTrackVolume();
        this.adapter.notifyDataSetChanged();
    }
}
