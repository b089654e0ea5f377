/*
 * One click listener shared by several views, with the action chosen by a selector byte and two
 * untyped references whose types depend on it. The actions copy an EditText's text into a
 * one-element array, post a guarded dialog cancel, toggle an effect chain from a checkbox, set an
 * instrument's auto-release from a checkbox, or flip a track group's loop flag. Each selector must
 * be paired with the matching argument types, or the casts fail at click time.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import garberex.android.MainActivity;
import garberex.music.TrackGroup;

public final class MultiActionClickListener implements View.OnClickListener {
    public final byte selector;
    public final Object first;
    public final Object second;

    /**
     * Selector 0 constructor; it stores the array in second and the field in first, matching the
     * casts in onClick.
     */
    public MultiActionClickListener(String[] values, EditText field) {
        this.selector = 0;
        this.second = values;
        this.first = field;
    }

    @Override
    public final void onClick(View view) {
        byte selector = this.selector;
        Object first = this.first;
        Object second = this.second;
        switch(selector) {
            case 0:
                ((String[])second)[0] = ((EditText)first).getText().toString();
                break;
            case 1:
                MainActivity activity = (MainActivity)first;
                AlertDialog dialog = (AlertDialog)second;
                boolean ready = activity.ready;
                // MultiActionRunnable 16 (that class is otherwise library code, left out): cancels the dialog
                // only while the activity is not closing and the dialog still shows.
                activity.handler.post(() -> {
                    try {
                        if (!activity.isClosing() && dialog != null && dialog.isShowing()) dialog.cancel();
                    } catch (Throwable ignored) {
                    }
                });
                break;
            case 2:
                EffectChain chain = ((SettingsListAdapter)first).config;
                chain.active = ((CheckBox)second).isChecked();
                // Rebuilt after the flag changes so the chain's active effects follow the
                // checkbox.
                chain.rebuildActiveEffects();
                break;
            case 3:
                InstrumentParamAdapter adapter = (InstrumentParamAdapter)first;
                adapter.activity.music.InstrumentAutoReleaseSet(adapter.channel, adapter.instrument, ((CheckBox)second).isChecked());
                break;
            case 4:
            // Selector 4 and any unknown selector land here. Loop is flipped by XOR with true, and
            // the adapter is refreshed so the row shows the change.
            default:
                TrackGroup group = (TrackGroup)second;
                group.Loop = true ^ group.Loop;
                ((TrackListAdapter2)first).notifyDataSetChanged();
        }

    }

    public MultiActionClickListener(Object first, Object second, byte selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }
}
