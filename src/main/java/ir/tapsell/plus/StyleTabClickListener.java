/*
 * Handles a click on the style tab of an effects screen. It records the effect chain and tab 2 on
 * the activity, highlights the middle button and clears the other two, rebuilds the shared list
 * with three fixed rows, a header and the chain's enabled effect names, then notifies the adapter.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class StyleTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EffectChain style;
    public final ImageButton volumeTab;
    public final ImageButton fxTab;
    public final ImageButton extraTab;
    public final ArrayList items;
    public final FxListAdapter adapter;

    public StyleTabClickListener(ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3, EffectChain style, FxListAdapter fxListAdapter, ArrayList arrayList, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.style = style;
        this.volumeTab = imageButton;
        this.fxTab = imageButton2;
        this.extraTab = imageButton3;
        this.items = arrayList;
        this.adapter = fxListAdapter;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        EffectChain ds = this.style;
        mainActivity.selectedFxChain = ds;
        // Tab number 2 is stored for MainActivity, which owns what the number means.
        mainActivity.selectedFxTab = 2;
        this.volumeTab.setBackgroundColor(0);
        this.fxTab.setBackgroundColor(-65536);
        this.extraTab.setBackgroundColor(0);
        ArrayList arrayList = this.items;
        arrayList.clear();
        arrayList.add("Style Volume");
        arrayList.add("Chord/Drum Balance");
        arrayList.add("Move Octave");
        // With no enabled effects, the header row tells the user how to add one.
        if (ds.getEnabledCount() == 0) {
            arrayList.add(" Style Default FX  (press + to add)");
        } else {
            arrayList.add(" Style Default FX");
        }
        // Adds effect names by index from 0 to one less than the enabled count.
        for (int i = 0; i < ds.getEnabledCount(); i++) {
            arrayList.add(ds.getEffectName(i));
        }
        // Tells the adapter that the shared list was rebuilt in place, so it redraws.
        this.adapter.notifyDataSetChanged();
    }
}
