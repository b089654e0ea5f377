/*
 * Handles a click on one control of a track-settings row, and the mode byte fixed at construction
 * picks the action. Modes 0 and 3 to 6, and any other value, change one field of the adapter's
 * shared settings object. They then re-apply the track mode through the activity's music object
 * when no track object is attached but the track index is non-negative, and refresh the list. Mode
 * 1 opens options for the adapter's track, and mode 2 opens a track by that track's part index.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * Values outside 0 to 6 all take the default branch in onClick.
     */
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
                // ModeSet is skipped when a track object is attached or when the index is
                // negative, such as -1, but the list refresh below runs either way.
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                adapter.mainActivity.showTrackOptions(adapter.track);
                break;
            }
            case 2: {
                // The instrument library for this part.
                MainActivity mainActivity = adapter.mainActivity;
                // The part index is worked out from the adapter's track and passed straight to
                // openTrack, so nothing in the settings changes here.
                mainActivity.openTrack(mainActivity.partIndex(adapter.track));
                break;
            }
            case 3: {
                adapter.settings.volume = 100;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 4: {
                adapter.settings.bassLevel = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 5: {
                adapter.settings.virtualizerLevel = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 6: {
                adapter.settings.wetLevel = 100;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            // Reached by any mode other than 0 to 6, for example 7 or a negative byte.
            default: {
                adapter.settings.stereoWidth = 0;
                if (adapter.track == null && adapter.trackIndex >= 0) {
                    adapter.mainActivity.music.ModeSet(adapter.trackIndex);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
