package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;

/** The catalog preview failed: the current preview ends and its player is released off the UI thread. */
public final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    public final ItemClickHandler owner;
    public final int previewId;

    public PreviewErrorListener(ItemClickHandler owner, int previewId) {
        this.owner = owner;
        this.previewId = previewId;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        DownloadListAdapter adapter = (DownloadListAdapter) this.owner.holder;
        MainActivity activity = adapter.activity;
        if (activity.previewPlayer == player && activity.previewId == this.previewId) {
            activity.previewPlayer = null;
            activity.previewState = 0;
            MainActivity.executor.execute(new MediaPlayerReleaser(player, (byte) 1));
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
