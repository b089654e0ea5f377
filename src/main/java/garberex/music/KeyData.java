/*
 * Holds one key event of a song and stores it as a fixed 24-byte little-endian record of two
 * shorts and five ints. An event code of 101 is followed by an embedded instrument section.
 */
package garberex.music;

import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;

class KeyData {
    short Event;
    int ID;
    InstSec instSec;
    boolean IsNew;
    int Key;
    int Length;
    int Time;
    int Touch;
    short Tune;

    public KeyData() {
    }

    /**
     * Resets every field to zero or false and drops the embedded section reference.
     */
    public void Clear() {
        this.Event = (short) 0;
        this.Tune = (short) 0;
        this.ID = 0;
        this.Key = 0;
        this.instSec = null;
        this.Touch = 0;
        this.Time = 0;
        this.Length = 0;
        this.IsNew = false;
    }

    /**
     * IsNew is not stored, so every read resets it to false.
     */
    public void ReadFromStream(LittleEndianInputStream stream, String Version, Music music) throws IOException {
        this.Event = stream.readLittleEndianShort();
        this.Tune = stream.readLittleEndianShort();
        this.ID = stream.readLittleEndianInt();
        this.Key = stream.readLittleEndianInt();
        this.Touch = stream.readLittleEndianInt();
        this.Time = stream.readLittleEndianInt();
        this.Length = stream.readLittleEndianInt();
        this.IsNew = false;
        if (this.Event == 101) {
            this.instSec = new InstSec();
            this.instSec.ReadFromStream(stream, Version, false, music);
        }
    }

    /**
     * Field order must match ReadFromStream, since the record carries no length or tags.
     */
    public void WriteToStream(LittleEndianOutputStream stream, Music music) throws IOException {
        stream.writeShortLittleEndian(this.Event);
        stream.writeShortLittleEndian(this.Tune);
        stream.writeIntLittleEndian(this.ID);
        stream.writeIntLittleEndian(this.Key);
        stream.writeIntLittleEndian(this.Touch);
        stream.writeIntLittleEndian(this.Time);
        stream.writeIntLittleEndian(this.Length);
        if (this.Event == 101 && this.instSec != null) {
            this.instSec.WriteToStream(stream, music);
        }
    }
}
