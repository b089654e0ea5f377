package ir.tapsell.plus;

import android.view.View;

/**
 * The options button of a chain effect on a part's FX page (kind 2): the effect lists its parameters
 * through MainActivity (OutputSink.showParameters), where they are edited.
 */
public final class IndexedActionListener implements View.OnClickListener {
    public final TrackSettingsAdapter adapter;
    public final int index;
    public final byte kind;

    public IndexedActionListener(TrackSettingsAdapter adapter, int index, byte kind) {
        this.adapter = adapter;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((AudioEffect) this.adapter.settings.effects.get(this.index)).addParameters(this.adapter.mainActivity);
    }
}
