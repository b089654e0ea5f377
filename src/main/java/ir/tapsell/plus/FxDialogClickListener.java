/*
 * Handles a pick in an effect-choice dialog, where i is the chosen position. The byte type decides
 * which effect chain of the activity's music receives that effect. Each branch switches a chain
 * on, adds the effect at position i and calls applyEffects. It then simulates a click on one of
 * the owner's three stored buttons.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.ImageButton;

import garberex.android.MainActivity;

public final class FxDialogClickListener implements DialogInterface.OnClickListener {
    public final byte type;
    public final FxMenuClickListener2 owner;

    public FxDialogClickListener(FxMenuClickListener2 fxMenuClickListener2, byte b) {
        this.type = b;
        this.owner = fxMenuClickListener2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        byte type = this.type;
        FxMenuClickListener2 owner = this.owner;
        // Type 0 uses the music chain and extraA, and type 1 uses the wave chain and extraB. Every
        // other value falls to the default branch, which uses extraC.
        switch (type) {
            case 0: {
                MainActivity activity = owner.activity;
                EffectChain musicChain = activity.music.fFXMusic;
                // The chain is switched on before the picked effect is added, and applyEffects() runs only
                // after both.
                musicChain.active = true;
                musicChain.addEffectFromOrder(i);
                activity.applyEffects();
                ((ImageButton) owner.extraA).performClick();
                break;
            }
            case 1: {
                MainActivity activity = owner.activity;
                EffectChain waveChain = activity.music.fFXWave;
                waveChain.active = true;
                waveChain.addEffectFromOrder(i);
                activity.applyEffects();
                ((ImageButton) owner.extraB).performClick();
                break;
            }
            default: {
                MainActivity activity = owner.activity;
                activity.music.fFXRhythm.active = true;
                // This branch switches on fFXRhythm but adds the effect to owner.effects, not to a
                // chain read from music.
                owner.effects.addEffectFromOrder(i);
                activity.applyEffects();
                ((ImageButton) owner.extraC).performClick();
            }
        }
    }
}
