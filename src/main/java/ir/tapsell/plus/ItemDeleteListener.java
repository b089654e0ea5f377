package ir.tapsell.plus;

import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;

/**
 * The remove button of an effect row (FxListAdapter): kind 0 master, 1 microphone, else the
 * adapter's style chain. The effect leaves the chain and its row leaves the list.
 */
public final class ItemDeleteListener implements View.OnClickListener {
    public final FxListAdapter adapter;
    public final int index;
    public final TextView label;
    public final byte kind;

    public ItemDeleteListener(FxListAdapter adapter, int index, TextView label, byte kind) {
        this.adapter = adapter;
        this.index = index;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        EffectChain chain = this.kind == 0 ? activity.music.fFXMusic : this.kind == 1 ? activity.music.fFXWave : this.adapter.fxSet;
        AudioEffect effect;
        synchronized (chain) {
            if (this.index >= chain.getEnabledCount()) {
                return;
            }
            effect = (AudioEffect) chain.effects.remove(this.index);
            chain.rebuildActiveEffects();
        }
        effect.deactivate();
        // Effect rows follow the slider rows and the on/off row: 3 of them on the microphone list, 4 on the others.
        int row = this.index + (this.kind == 1 ? 3 : 4);
        if (row < this.adapter.items.size()) {
            this.adapter.items.remove(row);
        }
        this.adapter.notifyDataSetChanged();
    }
}
