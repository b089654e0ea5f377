/*
 * Holds one instrument of a song: up to 4 modes, each a list of mix layers plus effects and a
 * script, and up to 96 sounds, each a table of 128 key sections. ReadFromStream parses every
 * stored layout by comparing the file's version string, and turns the pre-1.5.0 layout of per-mode
 * sound indexes and per-sound envelopes into mix layers at the end. WriteToStream always writes
 * the newest layout. Mode 0 and sound 0 always exist, so most loops run to Math.max(1, count) even
 * when a count is zero.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.SettingsStore;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;
import java.util.ArrayList;

class Instrument extends MusicObject {
    static int MaxModeCount = 4;
    static int MaxSoundCount = 96;
    byte fFamily;
    int fLegatoTime = 0;
    /**
     * Always allocated to MaxModeCount entries; fModeCount only says how many were stored, and
     * mode 0 is used even when it is zero.
     */
    InstMode[] fModeList;
    byte fModeCount = 0;
    int fPan;
    byte fPriority;
    /**
     * Written and read as exactly 52 bytes; a first byte of 0 makes ReadFromStream rebuild it from
     * the keys that have a section in sound 0.
     */
    byte[] fSelected = new byte[52];
    /**
     * Entries are created lazily by SndMake; slot 0 is created in the constructor.
     */
    InstSnd[] fSndList = new InstSnd[MaxSoundCount];
    byte fSndCount = 0;
    byte fType;
    int fVolume;
    byte usage = 0;

    /**
     * Names the modes "Default mode", "Mode 1" to "Mode 3", gives mode 0 its default layer and
     * creates sound 0, so a new instrument already has one usable mode and sound.
     */
    public Instrument(OutputSink platform, Music music, int id) {
        super(platform, music, id);
        fModeList = new InstMode[MaxModeCount];
        for (int i = 0; i < fModeList.length; i++) {
            fModeList[i] = new InstMode();
            fModeList[i].Name = i == 0 ? "Default mode" : "Mode " + i;
        }
        ModeZeroDefault();
        SndMake(0);
    }

    /**
     * Leaves mode 0 with a single layer: sound 0 on layer 1 with Release 1000.
     */
    private void ModeZeroDefault() {
        if (fModeList != null && fModeList[0] != null) {
            fModeList[0].MixClear();
            fModeList[0].Mix[0] = new InstMix(0, 1);
            fModeList[0].Mix[0].Release = 1000;
        }
    }

    /**
     * Turns one pre-1.5.0 layer entry into an InstMix added to the mode. The envelope bytes for
     * that sound are read unsigned and scaled by 100, so a stored attack of 5 becomes 500 and a
     * byte 0xFF becomes 25500. A sound index outside 0..95, such as the -1 used for an empty block
     * slot, adds nothing.
     */
    private void OldLayer(int mode, int sound, int layer, int vol, int pan, byte[] attack, byte[] decay, byte[] sustain, byte[] release, boolean[] autoRelease) {
        if (sound >= 0 && sound < MaxSoundCount) {
            InstMix pData = new InstMix(sound, layer);
            pData.Vol = vol;
            pData.Pan = pan;
            pData.Attack = (attack[sound] & 255) * 100;
            pData.Decay = (decay[sound] & 255) * 100;
            pData.Sustain = (sustain[sound] & 255) * 100;
            pData.Release = (release[sound] & 255) * 100;
            pData.AutoRelease = autoRelease[sound];
            this.fModeList[mode].MixAdd(pData);
        }
    }

    /**
     * Reads and discards len bytes through a buffer of at most 64 KiB; len 100000 is read as 65536
     * then 34464 bytes, and a zero or negative len reads nothing.
     */
    private static void Skip(LittleEndianInputStream stream, int len) throws IOException {
        int bSize = Math.min(Math.max(len, 0), 65536);
        byte[] sBuffer = new byte[bSize];
        while (len > 0) {
            int chunk = Math.min(len, bSize);
            stream.readFully(sBuffer, 0, chunk);
            len -= chunk;
        }
    }

    @Override
    public void Clear(boolean purgeOnly) {
        this.fName = "";
        this.fVolume = 100;
        this.fPan = 0;
        this.fType = 0;
        this.fFamily = 0;
        this.fPriority = 0;
        if (!purgeOnly) {
            for (int i = 0; i < this.fModeCount; i++) {
                this.fModeList[i].Remove();
            }
        }
        this.fModeCount = 0;
        ModeZeroDefault();
        if (!purgeOnly) {
            // Sound 0 is visited even when fSndCount is 0, because it always exists.
            for (int i = 0; i < Math.max(this.fSndCount, 1); i++) {
                if (this.fSndList[i] != null) {
                    this.fSndList[i].Remove();
                }
            }
        }
        this.fSndCount = 0;
    }

    /**
     * Compares only sound 0 and the name: the same keys must have sections, sections on the same
     * key must have wave data of equal Length, and the names must match. Modes, other sounds and
     * sample contents are not compared.
     */
    public boolean Equals(Instrument dInstrument) {
        for (int i = 0; i < 128; i++) {
            InstSec sec1 = this.fSndList[0].fList[i];
            // The else branch is reached only when this instrument has a section on key i and the
            // other does not.
            if (sec1 == null || dInstrument.fSndList[0].fList[i] != null) {
                if (sec1 == null && dInstrument.fSndList[0].fList[i] != null) {
                    return false;
                }
                if (!(sec1 == null || dInstrument.fSndList[0].fList[i] == null)) {
                    InstSec sec2 = dInstrument.fSndList[0].fList[i];
                    if (sec1.WaveData.Length != sec2.WaveData.Length) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return this.fName.equals(dInstrument.fName);
    }

    /**
     * Loads the file into sound 0 at key, creating the section if needed. On success the other 127
     * sections of sound 0 are removed, so a file on key 60 leaves only key 60, and the name
     * becomes the section name plus " (Audio)". On failure an error is shown and false is
     * returned, with type and volume unchanged.
     */
    public boolean LoadFromAudioFile(byte type, int key, String path, byte encoding) throws IOException {
        if (this.fSndList[0].fList[key] == null) {
            this.fSndList[0].fList[key] = new InstSec();
        }
        boolean result = this.fSndList[0].fList[key].LoadFromAudioFile(path, encoding, this.fPlatform);
        if (result) {
            this.fName = this.fSndList[0].fList[key].Name + " (Audio)";
            this.fVolume = 100;
            this.fPan = 0;
            this.fType = type;
            for (int i = 0; i < 128; i++) {
                if (i != key) {
                    this.fSndList[0].RemoveSection(i);
                }
            }
        } else {
            Error("Sorry", "This file type is not supported.");
        }
        return result;
    }

    /**
     * Replaces the mode's layers with one copy of the envelope SndEnvelope finds for sound 0, with
     * trigger 1 and volume, pan, key move and tune zeroed. Mode 0 is left alone when it already
     * has a layer for sound 0.
     */
    public void ModeInit(int mode) {
        if (mode <= 0 && this.fModeList[mode].MixFind(0) != null) {
            return;
        }
        InstMix mix = new InstMix();
        // The copy is taken before MixClear, since SndEnvelope may return a layer of this same
        // mode.
        mix.CopyFrom(SndEnvelope(0, 0));
        mix.Trigger = 1;
        mix.Vol = 0;
        mix.Pan = 0;
        mix.KeyMove = 0;
        mix.Tune = 0;
        this.fModeList[mode].MixClear();
        this.fModeList[mode].Mix[0] = mix;
    }

    @Override
    public void ReadFromStream(LittleEndianInputStream stream, boolean FullData) throws IOException {
        int newLayers;
        super.ReadFromStream(stream, FullData);
        stream.readFully(this.fSelected, 0, 52);
        this.fLegatoTime = 0;
        SndParam[] OldSP = null;
        if (this.fVersion.compareToIgnoreCase("1.4.0") >= 0) {
            // There are fifteen reserved ints, and only the second, the legato time, is used. It
            // is clamped to 0..9999, so 12000 becomes 9999. The others are read with readInt
            // because their byte order does not matter.
            stream.readInt();
            this.fLegatoTime = TextConstants.clampInt(stream.readLittleEndianInt(), 0, 9999);
            for (int i = 2; i < 15; i++) {
                stream.readInt();
            }
        } else {
            // Older files have three reserved ints, then attack, decay and sustain bytes for 16
            // sounds; before 1.3.1 these are replaced by 0, 0 and 100.
            for (int i = 0; i < 3; i++) {
                stream.readInt();
            }
            OldSP = new SndParam[16];
            for (int i = 0; i < 16; i++) {
                OldSP[i] = new SndParam();
                OldSP[i].Attack = stream.readByte();
                OldSP[i].Decay = stream.readByte();
                OldSP[i].Sustain = stream.readByte();
                if (this.fVersion.compareToIgnoreCase("1.3.1") < 0) {
                    OldSP[i].Attack = 0;
                    OldSP[i].Decay = 0;
                    OldSP[i].Sustain = 100;
                }
            }
        }
        this.fVolume = stream.readLittleEndianInt();
        this.fPan = stream.readLittleEndianInt();
        this.fType = stream.readByte();
        this.fFamily = stream.readByte();
        this.fPriority = stream.readByte();
        if (this.fVersion.compareToIgnoreCase("1.5.0") >= 0) {
            newLayers = 1;
        } else {
            newLayers = 0;
        }
        int[] StdLayer = new int[MaxModeCount];
        int[] DrmLayer = new int[MaxModeCount];
        byte[][] BlkTable = new byte[MaxModeCount][8];
        byte[][] VolTable = new byte[MaxModeCount][8];
        byte[][] PanTable = new byte[MaxModeCount][8];
        byte[] oAttack = new byte[MaxSoundCount];
        byte[] oDecay = new byte[MaxSoundCount];
        byte[] oSustain = new byte[MaxSoundCount];
        byte[] oRelease = new byte[MaxSoundCount];
        boolean[] oAutoRelease = new boolean[MaxSoundCount];
        // Counts above 4 would overrun fModeList, so reading stops with an error.
        byte storedModeCount = stream.readByte();
        if (storedModeCount > MaxModeCount) {
            throw new IOException("Invalid instrument mode count: " + storedModeCount);
        }
        this.fModeCount = storedModeCount;
        int modeCount = this.fModeCount;
        // The layer format always stores mode 0, even with a count of 0.
        if (newLayers != 0) {
            modeCount = Math.max(1, modeCount);
        }
        for (int mode = 0; mode < modeCount; mode++) {
            this.fModeList[mode].MixClear();
            // Before 1.4.1 mode 0 had no stored name and keeps the one from the constructor.
            if (mode != 0 || this.fVersion.compareToIgnoreCase("1.4.1") >= 0) {
                this.fModeList[mode].Name = stream.readLengthPrefixedString();
            }
            if (newLayers != 0) {
                // Each mode states its layer count and a per-record length; lengths outside
                // 32..4096 are rejected as an unknown format.
                int layCount = stream.readByte() & 255;
                int layLen = stream.readUnsignedLittleEndianShort();
                if (layLen < 32 || layLen > 4096) {
                    throw new IOException("Unknown instrument layer format (a file saved by an earlier 12.0 preview)");
                }
                // At most 96 layers are kept, but all layCount records are consumed to stay
                // aligned. With 100 records the last 4 are read and dropped. With 0 records the
                // mode still gets one empty layer.
                int realLayCount = Math.max(1, Math.min(layCount, 96));
                InstMix[] lay = new InstMix[realLayCount];
                lay[0] = new InstMix();
                for (int k = 0; k < layCount; k++) {
                    InstMix mix = new InstMix();
                    // The value returned by ReadFromStream is taken as the bytes it used, and the
                    // rest of the record is skipped so the stream lands on the next record.
                    Skip(stream, layLen - mix.ReadFromStream(stream, layLen));
                    if (k < realLayCount) {
                        lay[k] = mix;
                    }
                }
                this.fModeList[mode].Mix = lay;
            } else {
                // A pre-1.5.0 mode stores sound indexes for the standard and drum layers and 8
                // block slots; these become layers after the sounds are read.
                StdLayer[mode] = stream.readLittleEndianInt();
                DrmLayer[mode] = stream.readLittleEndianInt();
                stream.readFully(BlkTable[mode]);
                // Before 1.2.7 a 0 in block slots 1 to 7 meant empty. Setting it to -1 makes
                // OldLayer skip it, while slot 0 keeps sound 0.
                if (this.fVersion.compareToIgnoreCase("1.2.7") < 0) {
                    for (int j = 1; j < 8; j++) {
                        if (BlkTable[mode][j] == 0) {
                            BlkTable[mode][j] = -1;
                        }
                    }
                }
            }
            this.fModeList[mode].FXs.readFromStream(stream);
            for (int effectIndex = 0; effectIndex < this.fModeList[mode].Effects.length; effectIndex++) {
                this.fModeList[mode].Effects[effectIndex].ReadFromStream(stream);
            }
            // Older files kept the key connection method on the song; it is moved into the upper
            // bits of effect 1's mode, so method 2 ORs in 0x20.
            if (this.fVersion.compareToIgnoreCase("1.4.3") < 0) {
                Effect effect = this.fModeList[mode].Effects[1];
                effect.setMode((byte) (effect.getMode() | (this.fMusic.fKeyConnectionMethod << 4)));
            }
            if (newLayers == 0) {
                stream.readFully(VolTable[mode]);
                stream.readFully(PanTable[mode]);
            }
            if (this.fVersion.compareToIgnoreCase("1.4.0") >= 0) {
                this.fModeList[mode].ScriptText = stream.readLengthPrefixedString();
            }
            if (this.fVersion.compareToIgnoreCase("1.4.4") >= 0) {
                // From 1.4.4 the settings are stored as a count and that many keys, then a count
                // and that many values. The values block exists only when there was at least one
                // key, matching WriteToStream.
                ArrayList<String> tempSettings = new ArrayList<>();
                int settingLength = stream.readLittleEndianInt();
                for (int s = 0; s < settingLength; s++) {
                    tempSettings.add(stream.readLengthPrefixedString());
                }
                if (tempSettings.size() > 0) {
                    if (this.fModeList[mode].ScriptSetting == null) {
                        this.fModeList[mode].ScriptSetting = new SettingsStore();
                    }
                    this.fModeList[mode].ScriptSetting.clear();
                    this.fModeList[mode].ScriptSetting.keys.addAll(tempSettings);
                    ArrayList<String> scriptArgs = this.fModeList[mode].ScriptSetting.values;
                    int argumentSize = stream.readLittleEndianInt();
                    for (int k = 0; k < argumentSize; k++) {
                        scriptArgs.add(stream.readLengthPrefixedString());
                    }
                }
            }
        }
        // Files before 1.4.1 keep sound 0's envelope and pitch mode here, after the modes, because
        // sound 0 had no header of its own. Before 1.4.0, attack, decay and sustain come from the
        // table read earlier.
        if (this.fVersion.compareToIgnoreCase("1.4.1") < 0) {
            if (this.fVersion.compareToIgnoreCase("1.4.0") >= 0) {
                oAttack[0] = stream.readByte();
                oDecay[0] = stream.readByte();
                oSustain[0] = stream.readByte();
            } else {
                oAttack[0] = OldSP[0].Attack;
                oDecay[0] = OldSP[0].Decay;
                oSustain[0] = OldSP[0].Sustain;
            }
            oRelease[0] = stream.readByte();
            this.fSndList[0].PitchMode = stream.readByte();
            oAutoRelease[0] = stream.readBoolean();
        }
        byte storedSndCount = stream.readByte();
        // Counts above 96 would overrun fSndList and are rejected.
        if (storedSndCount > MaxSoundCount) {
            throw new IOException("Invalid instrument sound count: " + storedSndCount);
        }
        this.fSndCount = storedSndCount;
        int sound = 0;
        // Sound 0 is read even when the stored count is 0.
        while (sound < Math.max(this.fSndCount, 1)) {
            SndMake(sound);
            // Layer-format files store only a pitch mode per sound, since envelopes live in the
            // layers. Older ones store a full envelope, and before 1.4.0 sounds 16 and up get
            // nothing from the 16-entry table and keep zeros.
            if (sound != 0 || this.fVersion.compareToIgnoreCase("1.4.1") >= 0) {
                this.fSndList[sound].Name = stream.readLengthPrefixedString();
                if (newLayers != 0) {
                    this.fSndList[sound].PitchMode = stream.readByte();
                } else {
                    if (this.fVersion.compareToIgnoreCase("1.4.0") >= 0) {
                        oAttack[sound] = stream.readByte();
                        oDecay[sound] = stream.readByte();
                        oSustain[sound] = stream.readByte();
                    } else if (sound < OldSP.length) {
                        oAttack[sound] = OldSP[sound].Attack;
                        oDecay[sound] = OldSP[sound].Decay;
                        oSustain[sound] = OldSP[sound].Sustain;
                    }
                    oRelease[sound] = stream.readByte();
                    this.fSndList[sound].PitchMode = stream.readByte();
                    oAutoRelease[sound] = stream.readBoolean();
                }
            }
            // a negative count byte stands for all 128 sections
            int sectionCount = stream.readByte();
            // WriteToStream stores 128 sections as the byte -128, which lands here.
            if (sectionCount < 0) {
                sectionCount = 128;
            }
            for (int j = 0; j < sectionCount; j++) {
                byte key = stream.readByte();
                // A negative key byte is clamped to key 0 instead of indexing outside the table.
                if (key < 0) {
                    key = 0;
                }
                if (this.fSndList[sound].fList[key] == null) {
                    this.fSndList[sound].fList[key] = new InstSec();
                }
                this.fSndList[sound].fList[key].ReadFromStream(stream, this.fVersion, false, this.fMusic);
            }
            sound++;
        }
        if (newLayers != 0) {
            // skip trailing blocks until a zero marker
            while (stream.readLittleEndianInt() != 0) {
                // Each trailing block is a nonzero int, a length, then that many bytes; a negative
                // length ends the loop early.
                int skipLength = stream.readLittleEndianInt();
                if (skipLength < 0) {
                    break;
                }
                Skip(stream, skipLength);
            }
        }
        // For each stored mode, the standard sound becomes layer 1, the drum sound layer 2, and
        // the 8 block slots layer 0 with their own volume and pan. With no stored modes, mode 0
        // gets sound 0 on layer 1.
        if (newLayers == 0) {
            for (int m = 0; m < Math.max(1, this.fModeCount); m++) {
                this.fModeList[m].MixClear();
                if (m < this.fModeCount) {
                    OldLayer(m, StdLayer[m], 1, 0, 0, oAttack, oDecay, oSustain, oRelease, oAutoRelease);
                    OldLayer(m, DrmLayer[m], 2, 0, 0, oAttack, oDecay, oSustain, oRelease, oAutoRelease);
                    for (int n = 0; n < 8; n++) {
                        OldLayer(m, BlkTable[m][n], 0, VolTable[m][n], PanTable[m][n], oAttack, oDecay, oSustain, oRelease, oAutoRelease);
                    }
                } else {
                    OldLayer(m, 0, 1, 0, 0, oAttack, oDecay, oSustain, oRelease, oAutoRelease);
                }
            }
        }
        // When the first byte is zero, it is set to 1 and the following bytes list, in rising
        // order, the keys with a section in sound 0. At most 51 keys fit, and the method returns
        // once the array is full.
        if (this.fSelected[0] == 0) {
            this.fSelected[0] = 1;
            int selectedIndex = 1;
            for (int key = 0; key < 128; key++) {
                if (this.fSndList[0].SectionExists(key)) {
                    this.fSelected[selectedIndex] = (byte) key;
                    selectedIndex++;
                    if (selectedIndex >= this.fSelected.length) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Melodic gives pitch mode 0, drum kit and percussion give 2, and other values give 0. A sound
     * already in pitch mode 3 keeps it.
     */
    public void SetType(byte type) {
        byte pm;
        this.fType = type;
        switch (type) {
            case 0:
                pm = 0;
                break;
            case 1:
            case 2:
                pm = 2;
                break;
            default:
                pm = 0;
                break;
        }
        int count = Math.max(1, this.fSndCount);
        for (int i = 0; i < count; i++) {
            if (this.fSndList[i].PitchMode != 3) {
                InstSnd[] instSndArr = this.fSndList;
                instSndArr[i].PitchMode = pm;
            }
        }
    }

    @Override
    public String Signature() {
        return "Instrument";
    }

    /**
     * Looks in the requested mode first, if it is 0..3, then in modes 0 up to the stored count in
     * order, returning the first layer for that sound. When none has one, a new InstMix(sound, 0)
     * is returned and not stored, so changes to it are lost.
     */
    public InstMix SndEnvelope(int sound, int mode) {
        InstMix result = null;
        if (mode >= 0 && mode < MaxModeCount) {
            result = this.fModeList[mode].MixFind(sound);
        }
        int index = 0;
        int count = Math.max(1, this.fModeCount);
        while (index < count && result == null) {
            result = this.fModeList[index].MixFind(sound);
            index++;
        }
        if (result != null) {
            return result;
        }
        return new InstMix(sound, 0);
    }

    /**
     * Creates the sound on first use, named "Primary" for 0 and "Sound n" otherwise; sound must be
     * 0..95.
     */
    public InstSnd SndMake(int sound) {
        if (this.fSndList[sound] == null) {
            this.fSndList[sound] = new InstSnd();
            this.fSndList[sound].Name = sound == 0 ? "Primary" : "Sound " + sound;
        }
        return this.fSndList[sound];
    }

    @Override
    public void WriteToStream(LittleEndianOutputStream stream) throws IOException {
        super.WriteToStream(stream);
        stream.write(this.fSelected, 0, 52);
        // Slot 0 is reserved, slot 1 holds the legato time, and 13 zero slots follow, 15 ints in
        // all as the reader expects.
        stream.writeInt(0);
        stream.writeIntLittleEndian(this.fLegatoTime);
        for (int i = 2; i < 15; i++) {
            stream.writeInt(0);
        }
        stream.writeIntLittleEndian(this.fVolume);
        stream.writeIntLittleEndian(this.fPan);
        stream.writeByte(this.fType);
        stream.writeByte(this.fFamily);
        stream.writeByte(this.fPriority);
        stream.writeByte(this.fModeCount);
        for (int mode = 0; mode < Math.max(1, this.fModeCount); mode++) {
            stream.writeLengthPrefixedString(this.fModeList[mode].Name);
            int layCount = this.fModeList[mode].MixCount();
            stream.writeByte(layCount);
            // Declared length of each layer record. The reader skips whatever
            // InstMix.ReadFromStream leaves of it, so it has to agree with what
            // InstMix.WriteToStream emits.
            stream.writeUnsignedShortLittleEndian(86);
            for (int layId = 0; layId < layCount; layId++) {
                this.fModeList[mode].Mix[layId].WriteToStream(stream);
            }
            this.fModeList[mode].FXs.writeToStream(stream);
            for (int j = 0; j < this.fModeList[mode].Effects.length; j++) {
                this.fModeList[mode].Effects[j].WriteToStream(stream);
            }
            stream.writeLengthPrefixedString(this.fModeList[mode].ScriptText);
            SettingsStore scriptStuff = this.fModeList[mode].ScriptSetting;
            // With no keys only a 0 count is written and no values block follows.
            if (scriptStuff == null || scriptStuff.keys.size() == 0) {
                stream.writeIntLittleEndian(0);
            } else {
                ArrayList<String> scriptSettings = this.fModeList[mode].ScriptSetting.keys;
                stream.writeIntLittleEndian(scriptSettings.size());
                for (int i2 = 0; i2 < scriptSettings.size(); i2++) {
                    stream.writeLengthPrefixedString(scriptSettings.get(i2));
                }
                ArrayList<String> scriptArgs = this.fModeList[mode].ScriptSetting.values;
                stream.writeIntLittleEndian(scriptArgs.size());
                for (int i3 = 0; i3 < scriptArgs.size(); i3++) {
                    stream.writeLengthPrefixedString(scriptArgs.get(i3));
                }
            }
        }
        stream.writeByte(this.fSndCount);
        for (int sound = 0; sound < Math.max(this.fSndCount, 1); sound++) {
            stream.writeLengthPrefixedString(this.fSndList[sound].Name);
            stream.writeByte(this.fSndList[sound].PitchMode);
            // Counted as a byte, so 128 sections wrap to -128, which the reader maps back to 128.
            byte n = 0;
            for (int key = 0; key < 128; key++) {
                if (this.fSndList[sound].SectionExists(key)) {
                    n = (byte) (n + 1);
                }
            }
            stream.writeByte(n);
            for (int key = 0; key < 128; key++) {
                if (this.fSndList[sound].SectionExists(key)) {
                    stream.writeByte(key);
                    this.fSndList[sound].fList[key].WriteToStream(stream, this.fMusic);
                }
            }
        }
        // Zero marker that ends the trailing block list the reader skips.
        stream.writeIntLittleEndian(0);
    }
}
