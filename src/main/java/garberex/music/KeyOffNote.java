/*
 * Plain record of the settings of one playing note, copied between slots with CopyFrom.
 */
package garberex.music;

class KeyOffNote {
    int Balance;
    boolean EffectAllow;
    int ID;
    int Instrument;
    int Interval;
    int Key;
    int KeyMove;
    int Legato;
    int Length;
    int Mode;
    int OctaveMove;
    int Pedal;
    int PedalMode;
    int PitchMove;
    int System;
    int Touch;
    int Tune;
    boolean Used;
    int Volume;

    public KeyOffNote() {
    }

    /**
     * Copies all 19 fields one by one; all are primitives, so the two objects share no state
     * afterwards.
     */
    public void CopyFrom(KeyOffNote s) {
        this.Used = s.Used;
        this.EffectAllow = s.EffectAllow;
        this.ID = s.ID;
        this.Key = s.Key;
        this.Touch = s.Touch;
        this.Length = s.Length;
        this.Instrument = s.Instrument;
        this.System = s.System;
        this.Mode = s.Mode;
        this.Volume = s.Volume;
        this.Balance = s.Balance;
        this.KeyMove = s.KeyMove;
        this.OctaveMove = s.OctaveMove;
        this.Tune = s.Tune;
        this.PitchMove = s.PitchMove;
        this.PedalMode = s.PedalMode;
        this.Pedal = s.Pedal;
        this.Legato = s.Legato;
        this.Interval = s.Interval;
    }
}
