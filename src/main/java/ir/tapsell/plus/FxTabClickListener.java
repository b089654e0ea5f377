package ir.tapsell.plus;

import android.view.View;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * The master (tab 0) and microphone (tab 1) tabs of the FX dialog: selects the chain and fills the
 * list with its rows (FxListAdapter reads the chain from the first row's "Ma"/"Mi").
 */
public final class FxTabClickListener implements View.OnClickListener {
    public final FxPagerHolder holder;
    public final byte tab;

    public FxTabClickListener(FxPagerHolder holder, byte tab) {
        this.holder = holder;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        FxPagerHolder holder = this.holder;
        MainActivity activity = holder.activity;
        EffectChain chain = this.tab == 0 ? activity.music.fFXMusic : activity.music.fFXWave;
        activity.selectedFxChain = chain;
        activity.selectedFxTab = this.tab;
        holder.musicTab.setBackgroundColor(this.tab == 0 ? -65536 : 0);
        holder.waveTab.setBackgroundColor(this.tab == 1 ? -65536 : 0);
        holder.trackTab.setBackgroundColor(0);
        ArrayList labels = holder.labels;
        labels.clear();
        if (this.tab == 0) {
            labels.add("Master Volume");
            labels.add("Balance");
            labels.add("Tune");
        } else {
            labels.add("Mic Volume");
            labels.add("Balance");
        }
        String name = this.tab == 0 ? " Master FX" : " Mic FX";
        labels.add(chain.getEnabledCount() == 0 ? name + "  (press + to add)" : name);
        for (int i = 0; i < chain.getEnabledCount(); i++) {
            labels.add(chain.getEffectName(i));
        }
        holder.adapter.notifyDataSetChanged();
    }
}
