/*
 * Completion listener for a download list's preview player. When playback ends, it clears the
 * activity's preview state, releases the player on the shared executor and refreshes the list. It
 * does this only if this player and track are still the current preview.
 */
package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ItemClickHandler owner;
    public final int trackIndex;

    public MediaCompletionListener(ItemClickHandler itemClickHandler, int i) {
        this.owner = itemClickHandler;
        this.trackIndex = i;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        DownloadListAdapter downloadListAdapter = (DownloadListAdapter) this.owner.holder;
        MainActivity mainActivity = downloadListAdapter.activity;
        // Both checks guard against a stale callback. If another preview has started since, its
        // player or index differs and nothing is touched.
        if (mainActivity.previewPlayer == mediaPlayer && this.trackIndex == mainActivity.previewIndex) {
            mainActivity.previewPlayer = null;
            mainActivity.previewState = 0;
            // The player is released on the executor rather than on the thread that delivered the
            // completion callback.
            MainActivity.executor.execute(new MediaPlayerReleaser(mediaPlayer, (byte) 1));
            downloadListAdapter.notifyDataSetChanged();
        }
    }
}
