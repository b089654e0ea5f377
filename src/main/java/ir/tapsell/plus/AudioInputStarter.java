package ir.tapsell.plus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import garberex.music.Music;

/**
 * Message posted by Music.InDeviceStart on the AudioRecord path: opens the recorder and the track
 * that monitors it in each audio context and starts both. BillingContext 19 then moves one block
 * at a time from one to the other, and BillingContext 20 stops and releases them.
 */
public final class AudioInputStarter implements Callback2 {
    public final Music music;
    public final int sampleRate;
    /** The AudioRecord audio source (the activity's input device setting). */
    public final int source;
    public final int channels;
    /** The recorder's minimum buffer in bytes, as OutputSink.inputBufferSize found it. */
    public final int minBufferSize;

    public AudioInputStarter(Music music, int sampleRate, int source, int channels, int minBufferSize) {
        this.music = music;
        this.sampleRate = sampleRate;
        this.source = source;
        this.channels = channels;
        this.minBufferSize = minBufferSize;
    }

    @Override
    public final void process(Object context) {
        AudioState state = ((AudioStateHolder) context).state;
        state.music = this.music;
        int inConfig = this.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int outConfig = this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        try {
            // Room for a few of the 10 ms blocks that message 19 reads (2 bytes a sample).
            int recordBuffer = Math.max(this.minBufferSize, this.music.fInBufferSize * 2 * 4);
            state.recorder = new AudioRecord(this.source, this.sampleRate, inConfig, AudioFormat.ENCODING_PCM_16BIT, recordBuffer);
            int trackBuffer = AudioTrack.getMinBufferSize(this.sampleRate, outConfig, AudioFormat.ENCODING_PCM_16BIT);
            state.secondaryTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, outConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(trackBuffer, recordBuffer), AudioTrack.MODE_STREAM);
            state.recorder.startRecording();
            state.secondaryTrack.play();
        } catch (Exception e) {
            // No permission, a busy microphone or an unsupported format: release what was opened,
            // so message 19 finds nothing to read and silently skips.
            if (state.recorder != null) state.recorder.release();
            state.recorder = null;
            if (state.secondaryTrack != null) state.secondaryTrack.release();
            state.secondaryTrack = null;
        }
    }
}
