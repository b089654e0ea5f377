/*
 * Handles taps that set one equalizer band to a fixed level. The kind byte chooses -1.0, -0.5,
 * 0.0, 0.5 or 1.0, and any kind other than 0 to 3 gives 1.0. The level is written into the
 * adapter's shared gains array, the whole array is passed to music.SystemArraySet for the
 * adapter's channel and also for channel 0 when the adapter is linked, and the list is then
 * redrawn.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class EqualizerClickListener implements View.OnClickListener {
    public final byte kind;
    public final EqualizerAdapter owner;
    public final int index;

    public EqualizerClickListener(EqualizerAdapter owner, int index, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        int index = this.index;
        EqualizerAdapter owner = this.owner;

        // The five cases differ only in the level written; the steps and their order are the same
        // in each.
        switch (kind) {
            case 0: {
                MainActivity activity = owner.activity;
                double[] gains = owner.gains;
                gains[index] = -1.0;
                // Indices below 12 are mirrored into the slot 12 higher, so the array must reach
                // index + 12. For example, kind 3 with index 4 sets gains[4] and gains[16] to 0.5,
                // while index 15 sets only gains[15].
                if (index < 12) {
                    gains[index + 12] = -1.0;
                }
                // The array is changed in place before it is sent, so the adapter's copy and the
                // values passed on match. If linked is true and channel is already 0, the same
                // array is sent to channel 0 twice.
                activity.music.SystemArraySet(owner.channel, gains);
                if (owner.linked) {
                    activity.music.SystemArraySet(0, gains);
                }
                // Redrawing after the update lets the list show the new gains values.
                owner.notifyDataSetChanged();
                return;
            }
            case 1: {
                MainActivity activity = owner.activity;
                double[] gains = owner.gains;
                gains[index] = -0.5;
                if (index < 12) {
                    gains[index + 12] = -0.5;
                }
                activity.music.SystemArraySet(owner.channel, gains);
                if (owner.linked) {
                    activity.music.SystemArraySet(0, gains);
                }
                owner.notifyDataSetChanged();
                return;
            }
            case 2: {
                MainActivity activity = owner.activity;
                double[] gains = owner.gains;
                gains[index] = 0.0;
                if (index < 12) {
                    gains[index + 12] = 0.0;
                }
                activity.music.SystemArraySet(owner.channel, gains);
                if (owner.linked) {
                    activity.music.SystemArraySet(0, gains);
                }
                owner.notifyDataSetChanged();
                return;
            }
            case 3: {
                MainActivity activity = owner.activity;
                double[] gains = owner.gains;
                gains[index] = 0.5;
                if (index < 12) {
                    gains[index + 12] = 0.5;
                }
                activity.music.SystemArraySet(owner.channel, gains);
                if (owner.linked) {
                    activity.music.SystemArraySet(0, gains);
                }
                owner.notifyDataSetChanged();
                return;
            }
            default: {
                MainActivity activity = owner.activity;
                double[] gains = owner.gains;
                gains[index] = 1.0;
                if (index < 12) {
                    gains[index + 12] = 1.0;
                }
                activity.music.SystemArraySet(owner.channel, gains);
                if (owner.linked) {
                    activity.music.SystemArraySet(0, gains);
                }
                owner.notifyDataSetChanged();
            }
        }
    }
}
