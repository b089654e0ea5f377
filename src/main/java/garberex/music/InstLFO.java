/*
 * Holds the nine settings of one instrument LFO. CopyFrom copies them field for field, and
 * ReadFromStream and WriteToStream store them as one little-endian record in the same field order.
 */
package garberex.music;

import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;

class InstLFO {
    int Wave = 0;

    int Speed = 0;

    int Offset = 0;

    int Delay = 0;

    int Fade = 0;

    int Pitch = 0;

    int Cutoff = 0;

    int Amp = 0;

    int Pan = 0;

    public InstLFO() {
    }

    public void CopyFrom(InstLFO lfo) {
        this.Wave = lfo.Wave;
        this.Speed = lfo.Speed;
        this.Offset = lfo.Offset;
        this.Delay = lfo.Delay;
        this.Fade = lfo.Fade;
        this.Pitch = lfo.Pitch;
        this.Cutoff = lfo.Cutoff;
        this.Amp = lfo.Amp;
        this.Pan = lfo.Pan;
    }

    public void ReadFromStream(LittleEndianInputStream leinput)
            throws IOException {
        // Wave is masked to 0..255, while Offset, Cutoff, Amp and Pan keep readByte's value.
        // Speed, Delay and Fade are read as unsigned 16-bit values and Pitch as signed.
        this.Wave = leinput.readByte() & 0xff;
        this.Speed = leinput.readUnsignedLittleEndianShort();
        this.Offset = leinput.readByte();
        this.Delay = leinput.readUnsignedLittleEndianShort();
        this.Fade = leinput.readUnsignedLittleEndianShort();
        this.Pitch = leinput.readLittleEndianShort();
        this.Cutoff = leinput.readByte();
        this.Amp = leinput.readByte();
        this.Pan = leinput.readByte();
    }

    public void WriteToStream(LittleEndianOutputStream leoutput)
            throws IOException {
        leoutput.writeByte(this.Wave);
        leoutput.writeUnsignedShortLittleEndian(this.Speed);
        leoutput.writeByte(this.Offset);
        leoutput.writeUnsignedShortLittleEndian(this.Delay);
        leoutput.writeUnsignedShortLittleEndian(this.Fade);
        // Pitch is cast to short, so values outside -32768..32767 wrap when written.
        leoutput.writeShortLittleEndian((short) this.Pitch);
        leoutput.writeByte(this.Cutoff);
        leoutput.writeByte(this.Amp);
        leoutput.writeByte(this.Pan);
    }
}
