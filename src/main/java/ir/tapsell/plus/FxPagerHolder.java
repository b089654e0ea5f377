package ir.tapsell.plus;

import android.widget.ImageButton;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * The FX dialog of MainActivity.showFxMixer: the rows of the shown chain (labels, the list of the
 * adapter), the master, microphone and style tab buttons, and the style chain.
 */
public final class FxPagerHolder {
    public final MainActivity activity;
    public final ArrayList labels;
    public final ImageButton musicTab;
    public final ImageButton waveTab;
    public final ImageButton trackTab;
    public final EffectChain trackEffects;
    public final FxListAdapter adapter;

    public FxPagerHolder(MainActivity activity, ArrayList labels, ImageButton musicTab, ImageButton waveTab, ImageButton trackTab, EffectChain trackEffects, FxListAdapter adapter) {
        this.activity = activity;
        this.labels = labels;
        this.musicTab = musicTab;
        this.waveTab = waveTab;
        this.trackTab = trackTab;
        this.trackEffects = trackEffects;
        this.adapter = adapter;
    }
}
