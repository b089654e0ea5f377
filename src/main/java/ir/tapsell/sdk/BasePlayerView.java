/*
 * Wraps a media3 PlayerView around its own ExoPlayer, built in the constructor with on-screen
 * controls turned off. Setting a URI or path stores it and immediately loads and auto-plays it.
 * The playback methods act only while the player exists; they become no-ops, or return fallback
 * values, once releasePlayer has cleared it. Detaching the view from its window releases the
 * player, and this view never creates a new one.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public abstract class BasePlayerView extends PlayerView {
    private ExoPlayer player;
    private Uri videoUri;

    public BasePlayerView(Context context) {
        this(context, null);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * Runs from every constructor through the three-argument one, so each instance owns exactly
     * one player from the start.
     */
    private void initPlayer() {
        player = new ExoPlayer.Builder(getContext()).build();
        setUseController(false);
        setPlayer(player);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Needs both a stored URI and a live player; otherwise nothing happens. Setting playWhenReady
     * starts playback as soon as the item is prepared.
     */
    public void loadVideo() {
        if (videoUri != null && player != null) {
            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    public void pausePlayback() {
        if (player != null) player.pause();
    }

    /**
     * Re-sets the same media item and prepares it again, so playback restarts from the beginning
     * rather than resuming.
     */
    public void restart() {
        loadVideo();
    }

    public void startPlayback() {
        if (player != null) player.play();
    }

    public void stopPlayer() {
        if (player != null) player.stop();
    }

    public void seekTo(long position) {
        if (player != null) player.seekTo(position);
    }

    // Returns the current playback position in milliseconds
    public long getCurrentPosition() {
        // Returns 0 once the player has been released.
        return player != null ? player.getCurrentPosition() : 0;
    }

    // Returns the total duration of the video in milliseconds
    public long getDuration() {
        // Returns -1 once the player has been released, so callers can tell "no player" from a
        // real length.
        return player != null ? player.getDuration() : -1;
    }

    // Returns the player attached to this view
    @Override
    public Player getPlayer() {
        return super.getPlayer();
    }

    public void stopAndReset() {
        stopPlayer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer(true); // Release resources when the view is detached
    }

    /**
     * The player is cleared right after release, so a second call skips the block. The
     * releaseAudio argument does not change what happens. Any exception is logged and swallowed.
     */
    public void releasePlayer(boolean releaseAudio) {
        if (player != null) {
            try {
                player.release();
                player = null;
                // abandon audio focus
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            } catch (Exception e) {
                Log.e("BasePlayerView", "Error releasing ExoPlayer", e);
            }
        }
    }

    public void setVideoURI(Uri videoURI) {
        // Stored first, so loadVideo sees the new value. After a release the URI is still kept,
        // but nothing plays.
        this.videoUri = videoURI;
        loadVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoPath(String fileName) {
        setVideoURI(Uri.parse(fileName));
    }
}
