/*
 * Opens an AudioTrack for a Music and starts it, and separately packs bit fields into a growable
 * byte array. The same three fields serve both roles: for process they carry the Music, the sample
 * rate and the buffer size in bytes, and for writeBits they are the byte array, the current byte
 * and the current bit within it. process stores the Music and the resulting track into the
 * AudioState held by its parameter, trying three ways of creating the track in turn.
 */
package ir.tapsell.plus;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import java.util.Arrays;

import garberex.music.Music;

public final class AudioPlayer implements Callback2 {

    public Object data;

    public int index;
    public int bitIndex;

    public AudioPlayer(Object data, int index, int bitIndex) {
        this.data = data;
        this.index = index;
        this.bitIndex = bitIndex;
    }

    /**
     * Each creation attempt runs only while audioTrack is still null, so the first one that
     * succeeds is kept and a failure falls through to the next. Below SDK 26 only the legacy
     * constructor is tried. If every attempt fails, the state holds the Music with a null track
     * and play is skipped.
     */
    @Override
    public final void process(Object param) {
        AudioStateHolder audioContext = (AudioStateHolder) param;
        Music music = (Music) this.data;
        int sampleRate = this.index;
        int bufferSize = this.bitIndex;
        AudioState audioState = audioContext.state;
        audioState.music = music;
        // Cleared first so a failed creation leaves null in the state rather than a track from an
        // earlier call.
        audioState.audioTrack = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
                AudioFormat format = new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setEncoding(2)
                        .setChannelMask(12)
                        .build();
                audioState.audioTrack = new AudioTrack(attributes, format, bufferSize, 1, 0);
            }
        } catch (Exception ex) {
            audioState.audioTrack = null;
        }

        try {
            if (audioState.audioTrack == null && Build.VERSION.SDK_INT >= 26) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(1)
                        .setContentType(2)
                        .build();
                AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(2)
                        .setSampleRate(sampleRate)
                        .setChannelMask(12)
                        .build();
                audioState.audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(attributes)
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(bufferSize)
                        .build();
            }
        } catch (Exception e) {
            audioState.audioTrack = null;
        }

        if (audioState.audioTrack == null) {
            try {
                // Last fallback, also the only path below SDK 26, using the stream-type
                // constructor with the same rate, buffer size and format values.
                audioState.audioTrack = new AudioTrack(3, sampleRate, 12, 2, bufferSize, 1);
            } catch (Exception e) {
                audioState.audioTrack = null;
            }
        }

        try {
            if (audioState.audioTrack != null) {
                // Errors from play are swallowed; the track stays in the state either way.
                audioState.audioTrack.play();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends the low n bits of value, most significant first, at byte index and bit bitIndex (0
     * being the byte's top bit), then moves both cursors past them. Bits are OR-ed in, so the
     * target bits must still be zero. Example: bitIndex 5, value 0b1011, n 4: the bits 101 fill
     * the rest of the byte, the cursor moves to the next byte at bit 0, and the last 1 lands as
     * 0x80, leaving bitIndex 1.
     */
    public final void writeBits(int value, int n) {
        int streamIdx = index;
        while (n > 0) {
            // Doubles the array whenever the cursor reaches its last byte, so a spare byte follows
            // the cursor before each write.
            if (streamIdx >= ((byte[]) data).length - 1) {
                data = Arrays.copyOf((byte[]) data, ((byte[]) data).length << 1);
            }
            int canWrite = 8 - bitIndex;
            if (canWrite > n) {
                canWrite = n;
            }
            n -= canWrite;
            ((byte[]) data)[streamIdx] |= (byte) (((value >>> n) & (1 << canWrite) - 1) << (8 - bitIndex - canWrite));
            bitIndex += canWrite;
            if (bitIndex == 8) {
                streamIdx++;
                bitIndex = 0;
            }
        }
        index = streamIdx;
    }

    /**
     * Leaves data null and both cursors at 0.
     */
    public AudioPlayer() {
    }
}
