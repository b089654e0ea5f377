package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;

/** The catalog preview (ItemClickHandler 1) is ready: it plays if it is still the current preview. */
public final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ItemClickHandler owner;
    public final int previewId;

    public PreviewPreparedListener(ItemClickHandler owner, int previewId) {
        this.owner = owner;
        this.previewId = previewId;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        DownloadListAdapter adapter = (DownloadListAdapter) this.owner.holder;
        MainActivity activity = adapter.activity;
        if (activity.previewPlayer == player && activity.previewId == this.previewId) {
            activity.previewState = 2;
            player.start();
            adapter.notifyDataSetChanged();
        }
    }
}
