/*
 * Holds one track group's settings and converts them to and from a little-endian binary record.
 * ReadFromStream takes the file's version string and reads only the fields that version has. It
 * rescales or unpacks values stored in older layouts, then repairs an empty limit range and, when
 * no section is stored, fills section and color from the shortcut key. WriteToStream always writes
 * the full current layout, including chord variables, four STS indexes and the effect chain, and
 * can substitute other group and parent ids. The accessors read and write the same fields, which
 * are also public.
 */
package garberex.music;

import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class TrackGroup {
    public int Color;
    public int Group;
    public int JumpGroup;
    public boolean Limit;
    public int LimitEnd;
    public int LimitStart;
    public boolean Loop;
    public byte MeterX;
    public byte MeterY;
    public String Name;
    public int Parent;
    public byte Section;
    public int ShortCutKeyDevice;

    public byte ChordType = 0;
    public byte ChordBase = 0;
    /**
     * Files older than 1.3.0 store this on a smaller scale, so ReadFromStream multiplies it by 1.2
     * when loading them.
     */
    public short Tempo = 0;
    byte Reserved = 0;
    /**
     * Read only from version 1.4.9 files but always written; it passes through Long.reverseBytes
     * on both read and write, so the two stay symmetric.
     */
    public long ChordVars = 0;
    public byte ShortCutKeyMIDI;
    /**
     * Always four entries: read from 1.4.6 files and always written, so the array must keep length
     * 4.
     */
    public int[] STSIndex = new int[]{0, 0, 0, 0};
    public byte Type;
    boolean tempLoop = false;
    int tempGroup;
    public EffectChain fxs = new EffectChain();

    /**
     * v is the file version, compared as a case-insensitive string. Fields must be read in exactly
     * this order, since each read advances the stream.
     */
    public void ReadFromStream(LittleEndianInputStream as, String v) throws IOException {
        this.Group = as.readLittleEndianInt();
        this.Parent = as.readLittleEndianInt();
        this.Name = as.readFixedString31();
        this.Section = as.readByte();
        this.Type = as.readByte();
        this.Loop = as.readBoolean();
        this.Limit = as.readBoolean();
        this.LimitStart = as.readLittleEndianInt();
        this.LimitEnd = as.readLittleEndianInt();
        this.JumpGroup = as.readLittleEndianInt();
        this.Color = as.readLittleEndianInt();
        this.ChordType = as.readByte();
        this.ChordBase = as.readByte();
        this.Tempo = as.readLittleEndianShort();
        // Example: a stored tempo of 100 in a pre-1.3.0 file becomes 100*120/100 = 120, and the
        // int product is cast back to short.
        if (v.compareToIgnoreCase("1.3.0") < 0) {
            this.Tempo = (short) ((this.Tempo * 120) / 100);
        }
        this.ShortCutKeyDevice = as.readLittleEndianInt();
        this.ShortCutKeyMIDI = as.readByte();
        this.Reserved = as.readByte();
        this.MeterX = as.readByte();
        this.MeterY = as.readByte();
        // Older files pack both meter values into the MeterY byte
        if (v.compareToIgnoreCase("1.4.8") < 0) {
            // The high nibble goes to MeterX and the low nibble stays in MeterY, so 0x34 gives
            // MeterX 3 and MeterY 4. The MeterX byte read just before is discarded.
            this.MeterX = (byte) (this.MeterY >> 4);
            this.MeterY = (byte) (this.MeterY & 15);
        }
        // Only exactly 1.4.8 clears ChordVars; other versions below 1.4.9 leave it as it was
        // before this call.
        if (v.equalsIgnoreCase("1.4.8")) {
            this.ChordVars = 0;
        }
        if (v.compareToIgnoreCase("1.4.9") >= 0) {
            this.ChordVars = Long.reverseBytes(as.readLong());
        }
        // Versions before 1.4.6 leave STSIndex untouched, and versions before 1.4.2 do not read
        // the effect chain.
        if (v.compareToIgnoreCase("1.4.6") >= 0) {
            for (int i = 0; i < 4; i++)
                this.STSIndex[i] = as.readLittleEndianInt();
        }
        if (v.compareToIgnoreCase("1.4.2") >= 0)
            this.fxs.readFromStream(as);
        // An enabled limit needs LimitStart below LimitEnd; otherwise the end is set 1000 past the
        // start, so start 5000 and end 0 become end 6000.
        if (this.Limit && this.LimitStart >= this.LimitEnd)
            this.LimitEnd = this.LimitStart + 1000;

        // Derive section and color from the shortcut key when no section is stored
        if (this.Section != 0) return;
        // Keys 113 to 123 each map to a fixed section and color; any other key leaves Section at 0
        // and Color as read.
        switch (this.ShortCutKeyDevice) {
            case 113:
                this.Section = 16;
                this.Color = 0xFF;
                break;
            case 114:
                this.Section = 17;
                this.Color = 0xFF;
                break;
            case 115:
                this.Section = 32;
                this.Color = 0xFF0000;
                break;
            case 116:
                this.Section = 33;
                this.Color = 0xFF0000;
                break;
            case 117:
                this.Section = 34;
                this.Color = 0xFF0000;
                break;
            case 118:
                this.Section = 35;
                this.Color = 0xFF0000;
                break;
            case 119:
                this.Section = 48;
                this.Color = 0x8000;
                break;
            case 120:
                this.Section = 49;
                this.Color = 0x8000;
                break;
            case 121:
                this.Section = 80;
                this.Color = 0x8080;
                break;
            case 122:
                this.Section = 81;
                this.Color = 0x8080;
                break;
            case 123:
                this.Section = 64;
                this.Color = 0x808000;
        }

    }

    /**
     * A nonzero GroupID or ParentID replaces the stored id in the output without changing the
     * fields. The full current layout is always written, so reading it back needs a version of at
     * least 1.4.9 to consume every field through the effect chain.
     */
    public void WriteToStream(LittleEndianOutputStream ms, int GroupID, int ParentID) throws IOException {
        ms.writeIntLittleEndian(GroupID == 0 ? this.Group : GroupID);
        if (ParentID == 0)
            ms.writeIntLittleEndian(this.Parent);
        else
            ms.writeIntLittleEndian(ParentID);
        // Name is stored as a length byte followed by a fixed 31-byte buffer
        final String name = this.Name;
        final byte nameLen = 31;
        // The prefix is always 32, whatever the name's real length.
        ms.writeByte(nameLen + 1);
        // copyOf cuts the default-encoded name to 31 bytes or pads it with zero bytes; Name must
        // be non-null here.
        byte[] buffer = Arrays.copyOf(name.getBytes(), nameLen);
        ms.write(buffer, 0, nameLen);
        ms.writeByte(this.Section);
        ms.writeByte(this.Type);
        ms.writeBoolean(this.Loop);
        ms.writeBoolean(this.Limit);
        ms.writeIntLittleEndian(this.LimitStart);
        ms.writeIntLittleEndian(this.LimitEnd);
        ms.writeIntLittleEndian(this.JumpGroup);
        ms.writeIntLittleEndian(this.Color);
        ms.writeByte(this.ChordType);
        ms.writeByte(this.ChordBase);
        ms.writeShortLittleEndian(this.Tempo);
        ms.writeIntLittleEndian(this.ShortCutKeyDevice);
        ms.writeByte(this.ShortCutKeyMIDI);
        ms.writeByte(this.Reserved);
        ms.writeByte(this.MeterX);
        ms.writeByte(this.MeterY);
        ms.writeLong(Long.reverseBytes(this.ChordVars));
        for (int i = 0; i < 4; i++)
            ms.writeIntLittleEndian(this.STSIndex[i]);
        this.fxs.writeToStream(ms);
    }

    public byte get_ChordBase() {
        return this.ChordBase;
    }

    public long get_ChordVars() {
        return this.ChordVars;
    }

    public int get_Color() {
        return this.Color;
    }

    public EffectChain get_FXs() {
        return this.fxs;
    }

    public int get_Group() {
        return this.Group;
    }

    public int get_JumpGroup() {
        return this.JumpGroup;
    }

    public boolean get_Limit() {
        return this.Limit;
    }

    public int get_LimitEnd() {
        return this.LimitEnd;
    }

    public int get_LimitStart() {
        return this.LimitStart;
    }

    public boolean get_Loop() {
        return this.Loop;
    }

    public byte get_MeterX() {
        return this.MeterX;
    }

    public byte get_MeterY() {
        return this.MeterY;
    }

    public String get_Name() {
        return this.Name;
    }

    public int get_Parent() {
        return this.Parent;
    }

    /**
     * Index must be 0 to 3, matching the four entries the stream format holds; the same holds for
     * set_STSIndex.
     */
    public int get_STSIndex(int Index) {
        return this.STSIndex[Index];
    }

    public byte get_Section() {
        return this.Section;
    }

    public short get_Tempo() {
        return this.Tempo;
    }

    public byte get_Type() {
        return this.Type;
    }

    public void set_ChordBase(byte Value) {
        this.ChordBase = Value;
    }

    public void set_ChordVars(long Value) {
        this.ChordVars = Value;
    }

    public void set_Loop(boolean Value) {
        this.Loop = Value;
    }

    public void set_STSIndex(int Index, int Value) {
        this.STSIndex[Index] = Value;
    }

    public void set_Tempo(short Value) {
        this.Tempo = Value;
    }
}
