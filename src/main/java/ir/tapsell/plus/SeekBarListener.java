/*
 * Seek bar listener for the FX list, whose kind byte routes each callback to one of three handler
 * groups. Kind 0 sets volume, kind 1 sets bass level, and any other kind sets the virtualizer
 * level or stereo width. The first entry of the adapter's items picks which FX bus changes. Only
 * user-made changes are applied, and every kind refreshes the adapter when dragging stops.
 */
package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 0 or 1 picks its own handler group, and any other value uses the third group.
     */
    public final byte kind;
    public final FxListAdapter state;
    public final TextView label;

    public SeekBarListener(FxListAdapter state, TextView label, byte kind) {
        this.kind = kind;
        this.state = state;
        this.label = label;
    }

    private void onProgressChanged0(SeekBar seekBar, int progress, boolean fromUser) {
        FxListAdapter s = state;
        MainActivity act = s.activity;
        ArrayList<String> items = s.items;
        // fromUser skips changes made in code with setProgress, so only the user's drags write
        // settings.
        if (fromUser) {
            label.setText(progress + "%");
            // The first item's prefix picks the bus: "Ma" for fFXMusic, "Mi" for fFXWave, and
            // anything else for fFXRhythm.
            if (items.get(0).startsWith("Ma")) act.music.fFXMusic.volume = progress;
            else if (items.get(0).startsWith("Mi")) act.music.fFXWave.volume = progress;
            else act.music.fFXRhythm.volume = progress;
            // setInAudioTrackVolume is called after the field is written, so it sees the new
            // value.
            act.music.setInAudioTrackVolume();
        }
    }

    /**
     * Start-tracking does nothing for any kind.
     */
    private void onStartTrackingTouch0() {}

    /**
     * The adapter is refreshed once when the drag ends rather than on every progress step.
     */
    private void onStopTrackingTouch0() {
        state.notifyDataSetChanged();
    }

    private void onProgressChanged1(SeekBar seekBar, int progress, boolean fromUser) {
        FxListAdapter s = state;
        MainActivity act = s.activity;
        ArrayList<String> items = s.items;
        if (fromUser) {
            // The scale is centred on 100: progress 100 stores bass 0, 150 stores 50 and 40 stores
            // -60.
            if (items.get(0).startsWith("Ma")) act.music.fFXMusic.bassLevel = progress - 100;
            else if (items.get(0).startsWith("Mi")) act.music.fFXWave.bassLevel = progress - 100;
            else act.music.fFXRhythm.bassLevel = progress - 100;
            act.music.setInAudioTrackVolume();
            // Exactly 100 shows "= ". Above 100 the label shows (200 - progress) + "/F", so 150
            // gives "50/F". Below 100 it shows "F/" + progress, so 40 gives "F/40".
            if (progress == 100) label.setText("= ");
            else if (progress > 100) label.setText(200 - progress + "/F");
            else label.setText("F/" + progress);
        }
    }

    private void onStartTrackingTouch1() {}

    private void onStopTrackingTouch1() {
        state.notifyDataSetChanged();
    }

    private void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
        FxListAdapter s = state;
        MainActivity act = s.activity;
        ArrayList<String> items = s.items;
        if (fromUser) {
            // The music bus stores progress - 250 as virtualizerLevel, so 300 gives 50. Other
            // buses store progress - 4 as fFXRhythm's stereoWidth, so 6 gives 2. The label shows
            // the stored value.
            if (items.get(0).startsWith("Ma"))
                label.setText(Integer.toString(act.music.fFXMusic.virtualizerLevel = progress - 250));
            else label.setText(Integer.toString(act.music.fFXRhythm.stereoWidth = progress - 4));
        }
    }

    private void onStartTrackingTouch2() {}

    private void onStopTrackingTouch2() {
        state.notifyDataSetChanged();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each callback switches on kind the same way, and unknown kinds go to the third handler
        // group.
        switch (kind) {
            case 0: onProgressChanged0(seekBar, progress, fromUser);
                break;
            case 1: onProgressChanged1(seekBar, progress, fromUser);
                break;
            default: onProgressChanged2(seekBar, progress, fromUser);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: onStartTrackingTouch0();
                break;
            case 1: onStartTrackingTouch1();
                break;
            default: onStartTrackingTouch2();
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: onStopTrackingTouch0();
                break;
            case 1: onStopTrackingTouch1();
                break;
            default: onStopTrackingTouch2();
                break;
        }
    }
}
