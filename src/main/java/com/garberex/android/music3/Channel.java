/*
 * Holds the mutable state of one playing voice as package-private fields with no accessors, so
 * only classes in this package can set them from Java, and each starts at Java's zero default
 * until set. A Channel is passed to NMusic.ChannelProcess together with output buffers, and
 * copyFrom clones one voice's state into another.
 */
package com.garberex.android.music3;

public class Channel {
    int BaseKey;
    int iKeyRepeatStart;
    int iKeyRepeatCount;
    int iKeyConnectionStart;
    int iKeyConnectionPitch;
    int iKeyConnectionSpeed;

    int iPitchShakeStart;
    int iPitchShakeCount;
    int iVolumeShakeStart;
    int iVolumeShakeCount;

    int Stability;
    boolean AutoClose;
    /**
     * copyFrom never assigns this field, so a channel used as a copy target keeps its own
     * ForceLoop value.
     */
    boolean ForceLoop;

    int PedalMode;
    int Pedal;
    boolean Close;


    int ID;
    int Event;
    int Key;
    int Pitch;
    int PitchMove;
    int Length;
    int VolumeL;
    int VolumeR;

    int iFirstVolumeL;
    int iFirstVolumeR;

    long Position;
    float dPitch;
    float diPitch;

    float dPitchChangeValue;
    int iPitch;

    boolean EffectAllow;

    int iVolumeL;
    int iVolumeR;
    float dVolumeL;
    float dVolumeR;
    float diVolumeL;
    float diVolumeR;
    float dVolumeStarter;
    float dVolumeSubValue;

    //Instrument
    InstSec InstSec;

    // Copies the playback state of another channel; ForceLoop is not copied.
    public final void copyFrom(final Channel ch) {
        VolumeL = 0;
        VolumeR = 0;
        iVolumeL = 0;
        iVolumeR = 0;
        dVolumeL = 0.0f;
        dVolumeR = 0.0f;
        diVolumeL = 0.0f;
        diVolumeR = 0.0f;
        // Every field except ForceLoop is assigned from ch below, so a field added to this class
        // must also be added here or copies will keep their old value for it.
        ID = ch.ID;
        Event = ch.Event;
        Key = ch.Key;
        BaseKey = ch.BaseKey;
        Length = ch.Length;
        PitchMove = ch.PitchMove;
        Pitch = ch.Pitch;
        iPitch = ch.iPitch;
        dPitch = ch.dPitch;
        diPitch = ch.diPitch;
        dPitchChangeValue = ch.dPitchChangeValue;
        VolumeL = ch.VolumeL;
        VolumeR = ch.VolumeR;
        iFirstVolumeL = ch.iFirstVolumeL;
        iFirstVolumeR = ch.iFirstVolumeR;
        iVolumeL = ch.iVolumeL;
        iVolumeR = ch.iVolumeR;
        dVolumeL = ch.dVolumeL;
        dVolumeR = ch.dVolumeR;
        diVolumeL = ch.diVolumeL;
        diVolumeR = ch.diVolumeR;
        dVolumeSubValue = ch.dVolumeSubValue;
        dVolumeStarter = ch.dVolumeStarter;
        iKeyRepeatStart = ch.iKeyRepeatStart;
        iKeyRepeatCount = ch.iKeyRepeatCount;
        iKeyConnectionStart = ch.iKeyConnectionStart;
        iKeyConnectionPitch = ch.iKeyConnectionPitch;
        iKeyConnectionSpeed = ch.iKeyConnectionSpeed;
        iPitchShakeStart = ch.iPitchShakeStart;
        iPitchShakeCount = ch.iPitchShakeCount;
        iVolumeShakeStart = ch.iVolumeShakeStart;
        iVolumeShakeCount = ch.iVolumeShakeCount;
        Stability = ch.Stability;
        AutoClose = ch.AutoClose;
        PedalMode = ch.PedalMode;
        Pedal = ch.Pedal;
        // Only the reference is copied, so both channels share one InstSec object afterwards and
        // changes made through either are seen by both.
        InstSec = ch.InstSec;
        Close = ch.Close;
        Position = ch.Position;
        EffectAllow = ch.EffectAllow;
    }
}
