/*
 * Plain holder of public, mutable references to audio playback and recording objects, with no
 * logic of its own; callers read and assign the fields directly.
 */
package ir.tapsell.plus;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.SoundPool;

import java.util.ArrayList;

import garberex.music.Music;

public final class AudioState {
    public Music music;
    public ArrayList sounds;
    public ArrayList streams;
    public SoundPool soundPool;
    public AudioTrack audioTrack;
    public AudioTrack secondaryTrack;
    public AudioRecord recorder;

}
