/*
 * On dialog cancel, restores state for the given position. With a track and a non-negative
 * position it calls track.ModePut, then music.ModeSet with that position, and it always refreshes
 * the activity's views. A negative position skips both calls, so only the refresh runs.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class TrackCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final Track track;
    public final int position;

    public TrackCancelListener(MainActivity mainActivity, Track track, int i2) {
        this.activity = mainActivity;
        this.track = track;
        this.position = i2;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int i2 = this.position;
        Track track = this.track;
        if (track != null && i2 >= 0) {
            track.ModePut();
        }
        MainActivity mainActivity = this.activity;
        if (i2 >= 0) {
            mainActivity.music.ModeSet(i2);
        }
        mainActivity.refreshViews();
    }
}
