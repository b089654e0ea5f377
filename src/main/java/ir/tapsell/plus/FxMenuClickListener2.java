/*
 * Opens an Audio FX dialog listing EffectChain's effect names when a view is clicked. The
 * constructor used fixes kind: the ImageButton constructor sets 0 and the String[] constructor
 * sets 1. Kind 0 picks the item listener from the first entry of names, while kind 1 always hands
 * choices to DialogClickListener2 tag 16. extraA to extraC are not read here, but every item
 * listener is given this object.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class FxMenuClickListener2 implements View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;
    public final EffectChain effects;
    public final ArrayList names;
    public final Object extraA;
    public final Object extraB;
    public final Object extraC;

    public FxMenuClickListener2(MainActivity activity, ArrayList names, ImageButton extraA, ImageButton extraB, EffectChain effects, ImageButton extraC) {
        this.kind = (byte) 0;
        this.activity = activity;
        this.names = names;
        this.extraA = extraA;
        this.extraB = extraB;
        this.effects = effects;
        this.extraC = extraC;
    }

    public FxMenuClickListener2(MainActivity activity, EffectChain effects, ArrayList names, String[] extraA, String extraB, BaseAdapter extraC) {
        this.kind = (byte) 1;
        this.activity = activity;
        this.effects = effects;
        this.names = names;
        this.extraA = extraA;
        this.extraB = extraB;
        this.extraC = extraC;
    }

    @Override
    public final void onClick(View v) {
        byte kind = this.kind;
        EffectChain effects = this.effects;
        ArrayList names = this.names;
        switch (kind) {
            case 0:
                MainActivity activity = this.activity;
                AlertDialog.Builder buit = new AlertDialog.Builder(activity.dialogContext);
                // names must not be empty, because get(0) throws on an empty list.
                String effectName = (String) names.get(0);
                // A first entry starting with "Ma" selects FxDialogClickListener tag 0, "Mi"
                // selects tag 1, and anything else tag 2; for example "Mixer" takes tag 1 and
                // "Main" takes tag 0.
                if (effectName.startsWith("Ma")) {
                    // getClass() here only raises a NullPointerException when fFXMusic is null;
                    // each branch takes its items from the static getEffectNames().
                    activity.music.fFXMusic.getClass();
                    String[] effectNames = EffectChain.getEffectNames();
                    buit.setItems(effectNames, new FxDialogClickListener(this, (byte) 0));
                } else if (effectName.startsWith("Mi")) {
                    activity.music.fFXWave.getClass();
                    buit.setItems(EffectChain.getEffectNames(), new FxDialogClickListener(this, (byte) 1));
                } else {
                    effects.getClass();
                    buit.setItems(EffectChain.getEffectNames(), new FxDialogClickListener(this, (byte) 2));
                }
                // Kind 0 passes -28381 and 2 to showDialog where kind 1 passes -10837505 and 0;
                // the remaining arguments are the same.
                activity.showDialog("Audio FX", -28381, buit, 2, false, false, false, 0);
                return;
            default:
                activity = this.activity;
                buit = new AlertDialog.Builder(activity.dialogContext);
                effects.getClass();
                buit.setItems(EffectChain.getEffectNames(), new DialogClickListener2(this, (byte) 16));
                activity.showDialog("Audio FX", -10837505, buit, 0, false, false, false, 0);
        }
    }
}
