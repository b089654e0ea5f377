/*
 * Click handler that writes one envelope setting of the adapter's current channel and instrument
 * into the activity's music object, then refreshes the adapter. kind picks the setting: 0 attack,
 * 1 decay, 2 sustain, 3 release, and any other value auto release. Each value comes from the
 * adapter's matching field.
 */
package ir.tapsell.plus;

import android.view.View;

public final class InstrumentClickListener implements View.OnClickListener {
    /**
     * Values above 3 all fall through to the auto-release branch.
     */
    public final byte kind;
    public final InstrumentParamAdapter adapter;

    public InstrumentClickListener(InstrumentParamAdapter instrumentParamAdapter, byte b) {
        this.kind = b;
        this.adapter = instrumentParamAdapter;
    }

    public final void onClick(View view) {
        byte kind = this.kind;
        InstrumentParamAdapter instrumentParamAdapter = this.adapter;
        switch (kind) {
            case 0:
                // The adapter fields are read at click time, not when the listener was made, so
                // later changes to them are the ones applied.
                instrumentParamAdapter.activity.music.InstrumentAttackSet(instrumentParamAdapter.channel, instrumentParamAdapter.instrument, instrumentParamAdapter.attackValue);
                // Every branch refreshes the whole adapter after the set call so the rows show the
                // new value.
                instrumentParamAdapter.notifyDataSetChanged();
                return;
            case 1:
                instrumentParamAdapter.activity.music.InstrumentDecaySet(instrumentParamAdapter.channel, instrumentParamAdapter.instrument, instrumentParamAdapter.decayValue);
                instrumentParamAdapter.notifyDataSetChanged();
                return;
            case 2:
                instrumentParamAdapter.activity.music.InstrumentSustainSet(instrumentParamAdapter.channel, instrumentParamAdapter.instrument, instrumentParamAdapter.sustainValue);
                instrumentParamAdapter.notifyDataSetChanged();
                return;
            case 3:
                instrumentParamAdapter.activity.music.InstrumentReleaseSet(instrumentParamAdapter.channel, instrumentParamAdapter.instrument, instrumentParamAdapter.releaseValue);
                instrumentParamAdapter.notifyDataSetChanged();
                return;
            default:
                instrumentParamAdapter.activity.music.InstrumentAutoReleaseSet(instrumentParamAdapter.channel, instrumentParamAdapter.instrument, instrumentParamAdapter.autoRelease);
                instrumentParamAdapter.notifyDataSetChanged();
                return;
        }
    }
}
