package ir.tapsell.plus;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * A single FX chain's list dialog (SettingsListAdapter rows) as its options menu
 * (MainMenuDialogListener) sees it: the chain, the rows and their adapter.
 */
public final class EmptyFxHolder {
    public final MainActivity activity;
    public final EffectChain effects;
    public final ArrayList items;
    public final ArrayAdapter adapter;

    public EmptyFxHolder(MainActivity activity, EffectChain effects, ArrayList items, ArrayAdapter adapter) {
        this.activity = activity;
        this.effects = effects;
        this.items = items;
        this.adapter = adapter;
    }
}
