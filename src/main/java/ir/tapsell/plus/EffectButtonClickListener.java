package ir.tapsell.plus;

import android.view.View;
import android.widget.ImageButton;

import garberex.android.MainActivity;

/**
 * The loop button of a Sound/Loop pad's settings: turns the pad's looping on (mode 3) or off (0) and
 * marks the button cyan while it loops.
 */
public final class EffectButtonClickListener implements View.OnClickListener {
    public final LoopEffectClickListener owner;
    public final ImageButton button;

    public EffectButtonClickListener(LoopEffectClickListener owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.owner.owner.activity;
        int index = this.owner.instrumentIndex;
        boolean looping = activity.music.InstrumentSectionLoopGet(0, index) != 0;
        activity.music.InstrumentSectionLoopSet(0, index, looping ? (byte) 0 : (byte) 3);
        if (looping) {
            this.button.setBackgroundColor(0);
        } else {
            this.button.setBackgroundResource(com.garberex.android.resource.R.color.cyan);
        }
        this.owner.owner.notifyDataSetChanged();
    }
}
