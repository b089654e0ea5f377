package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;
import garberex.music.Track;

/**
 * Handles one button on a track settings row, and the mode byte picks the action. Modes 3 to 6 and
 * default each reset one value, and any mode outside 0 to 6 resets delay.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final byte mode;
    public final TrackSettingsAdapter adapter;

    public ControlClickListener(TrackSettingsAdapter adapter, byte mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        final byte mode = this.mode;
        final TrackSettingsAdapter adapter = this.adapter;
        // Most modes reset one setting to its default and re-apply the track mode
        switch (mode) {
            case 0: {
                adapter.settings.enabled = false;
                // Engine mode is re-applied only when no Track object is bound and the index is
                // valid. The adapter is refreshed either way.
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                adapter.mainActivity.showTrackOptions();
                break;
            }
            case 2: {
                MainActivity mainActivity = adapter.mainActivity;
                Track track = mainActivity.engine.TrackRecord();
                if (track != null) {
                    // Packs the instrument into the high bits and the track index into the low
                    // byte. For example, instrument 5 on track 3 gives 5*256+3 = 1283. This only
                    // decodes cleanly while trackIndex is 0..255.
                    mainActivity.instrumentPicker.selectInstrument((track.fInstrument << 8) + adapter.trackIndex);
                }
                break;
            }
            case 3: {
                adapter.settings.baseGain = 100;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 4: {
                adapter.settings.pan = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 5: {
                adapter.settings.transpose = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 6: {
                adapter.settings.maxGain = 100;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            default: {
                adapter.settings.delay = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.engine.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
