package garberex.music;
import ir.tapsell.plus.fl0;
import ir.tapsell.plus.fo;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.ml0;
import ir.tapsell.plus.pl0;
import ir.tapsell.plus.r0;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Music extends MusicObject {

    public int fMetronomeVolume = 50;
    public boolean fModified = false;
    public boolean[] fKeySet = new boolean[256];
    public boolean[] fChordKeySet = new boolean[256];
    public boolean fOutActive;

    Instruments fInstruments;
    Systems fSystems;
    Tracks fTracks;

    public String fFileName;

    /**
     * Envelope times are stored at 100 times the byte value, and the getter divides back. Setting
     * 25 stores 2500, which reads back as 25.
     */
    public byte InstrumentAttackGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Attack / 100);
    }

    public void InstrumentAttackSet(int inst, int mode, byte value) {
        // Index 0 is the attack slot of the envelope. Decay, sustain and release use 1, 2 and 3.
        EnvelopeSet(inst, mode, 0, value * 100);
    }

    public boolean InstrumentAutoReleaseGet(int index, int mode) {
        return EnvelopeLayer(index, mode).AutoRelease;
    }

    /**
     * Only mix entries with a non-negative Sound are changed. The mode passes through m21.c with
     * bounds 0 and MaxModeCount - 1 before it indexes fModeList.
     */
    public void InstrumentAutoReleaseSet(int index, int mode, boolean value) {
        Instrument inst = fInstruments.Get(index);
        for (InstMix env : inst.fModeList[m21.c(mode, 0, Instrument.MaxModeCount - 1)].Mix)
            if (env.Sound >= 0)
                env.AutoRelease = value;
    }

    public int InstrumentCount() {
        return fInstruments.Count(-1);
    }

    public byte InstrumentDecayGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Decay / 100);
    }

    public void InstrumentDecaySet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 1, value * 100);
    }

    /**
     * Swaps two instrument slots and remaps every track and STS reference. Each reference keeps
     * pointing to the same instrument object after the swap.
     */
    public void InstrumentExchange(int a, int b) {
        Instrument tmp;
        tmp = fInstruments.Get(a);
        fInstruments.Set(a, fInstruments.Get(b));
        fInstruments.Set(b, tmp);

        for (int i = 0; i < fTracks.Count(-1); i++) {
            // The else-if keeps a track just moved from a to b from being moved straight back.
            if (fTracks.Get(i).fInstrument == a)
                fTracks.Get(i).fInstrument = b;
            else if (fTracks.Get(i).fInstrument == b)
                fTracks.Get(i).fInstrument = a;
        }

        for (int j = 0; j < fTracks.fTracksMain.size(); j++) {
            for (int k = 0; k < fTracks.fTracksMain.get(j).fSTSList.size(); k++) {
                if (fTracks.fTracksMain.get(j).STS(k).Instrument == a)
                    fTracks.fTracksMain.get(j).STS(k).Instrument = b;
                else if (fTracks.fTracksMain.get(j).STS(k).Instrument == b)
                    fTracks.fTracksMain.get(j).STS(k).Instrument = a;
            }
        }
    }

    /**
     * Returns the family of the first recording track whose instrument has a non-zero family, or 0
     * if there is none.
     */
    public byte InstrumentFamily() {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && fInstruments.Get(track.fInstrument).fFamily != 0)
                return fInstruments.Get(track.fInstrument).fFamily;
        }
        return 0;
    }

    public boolean InstrumentLoad(int inst, String fileName, boolean effectsOverWrite) {
        // Any exception during loading is reported as false, not rethrown.
        try {
            return fInstruments.Get(inst).LoadFromFile(fileName, effectsOverWrite);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadFromAsset(int inst, InputStream s, boolean effectsOverWrite) {
        try {
            return fInstruments.Get(inst).LoadFromAsset(s, effectsOverWrite);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadFromAudioFile(int index, int mode, String fileName, byte loop) {
        try {
            return fInstruments.Get(index).LoadFromAudioFile((byte) 0, mode, fileName, loop);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadSectionFromAudioFile(int inst, int index, String fileName, byte loop) {
        try {
            // A section slot may be empty, so one is created before loading into it. Only sound
            // list 0 is used.
            if (!fInstruments.Get(inst).fSndList[0].SectionExists(index))
                fInstruments.Get(inst).fSndList[0].fList[index] = new InstSec();

            return fInstruments.Get(inst).fSndList[0].fList[index].LoadFromAudioFile(fileName, loop, fPlatform);
        } catch (Exception er) {
            return false;
        }
    }

    public String InstrumentModeName(int inst, int mode) {
        // An out-of-range instrument or mode gives an empty name rather than an exception.
        if (inst >= 0 && inst < fInstruments.Count(-1))
            if (mode >= 0 && mode < fInstruments.Get(inst).fModeCount)
                return fInstruments.Get(inst).fModeList[mode].Name;
        return "";
    }

    public String InstrumentName(int index) {
        if (index >= 0 && index < fInstruments.Count(-1))
            return fInstruments.Get(index).fName;
        return "";
    }

    public void InstrumentNameSet(int index, String name) {
        fInstruments.Get(index).fName = name;
    }

    public byte InstrumentReleaseGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Release / 100);
    }

    public void InstrumentReleaseSet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 3, value * 100);
    }

    /**
     * References above the removed index are shifted down before the delete, so they still name
     * the same instrument. Pass rewave false when removing many, then clean the waves once.
     */
    public void InstrumentRemove(int index, boolean rewave) {
        for (int i = 0; i < fTracks.Count(-1); i++)
            if (fTracks.Get(i).fInstrument > index)
                fTracks.Get(i).fInstrument--;
        for (int j = 0; j < fTracks.fTracksMain.size(); j++) {
            for (int k = 0; k < fTracks.fTracksMain.get(j).fSTSList.size(); k++)
                if (fTracks.fTracksMain.get(j).STS(k).Instrument > index)
                    fTracks.fTracksMain.get(j).STS(k).Instrument--;
        }
        fInstruments.Delete(index);
        if (rewave)
            WaveListRemoveUnUsed();
    }

    public void InstrumentRemoveUnused(int family) {
        //Remove unused instruments
        boolean use;

        // The loop starts at 1, so instrument 0 is never removed here.
        for (int i = 1; i < fInstruments.Count(-1); i++) {
            use = false;
            for (int j = 0; j < fTracks.Count(-1); j++)
                if (fTracks.Get(j).fInstrument == i) {
                    use = true;
                    break;
                }

            for (int j1 = 0; j1 < fTracks.fTracksMain.size(); j1++) {
                for (int j2 = 0; j2 < fTracks.fTracksMain.get(j1).fSTSList.size(); j2++)
                    if (fTracks.fTracksMain.get(j1).STS(j2).Instrument == i) {
                        use = true;
                        break;
                    }

                // The inner break only leaves the STS loop. This break ends the scan over the main
                // tracks.
                if (use == true)
                    break;
            }

            // A family of -1 removes unused instruments of any fType.
            if ((use == false) && ((family == -1) || (fInstruments.Get(i).fType == family))) {
                InstrumentRemove(i, false);
                i--; // the next instrument moved into this index
            }
        }

        //Remove unused waves
        WaveListRemoveUnUsed();
    }

    public void InstrumentSave(int index, String name, String fileName) {
        //do Saving
        String tmp;
        // An empty name saves under the current name. A given name is used only while writing the
        // file, and the old name is then put back. Errors are swallowed.
        try {
            // Keep the current name
            tmp = fInstruments.Get(index).fName;
            //write file
            if (!name.isEmpty())
                fInstruments.Get(index).fName = name;
            fInstruments.Get(index).SaveToFile(fileName);

            fInstruments.Get(index).fName = tmp;
        } catch (Exception e) {
        }
    }

    public void InstrumentSaveSectionToAudioFile(int inst, int index, String fileName) {
        try {
            // Nothing is written when the section does not exist, and errors are swallowed.
            if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
                fInstruments.Get(inst).fSndList[0].fList[index].SaveToAudioFile(fileName);
        } catch (Exception er) {
        }
    }

    public boolean InstrumentSectionExists(int inst, int index) {
        return fInstruments.Get(inst).fSndList[0].SectionExists(index);
    }

    /**
     * Section getters return 0 or an empty name for a missing section, and the setters do nothing.
     */
    public byte InstrumentSectionLoopGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Loop;
        return 0;
    }

    public void InstrumentSectionLoopSet(int inst, int index, byte value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Loop = value;
    }

    public String InstrumentSectionName(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Name;
        return "";
    }

    public void InstrumentSectionNameSet(int inst, int index, String name) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Name = name;
    }

    public int InstrumentSectionPanGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Pan;
        return 0;
    }

    public void InstrumentSectionPanSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Pan = value;
    }

    public int InstrumentSectionTuneGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Tune;
        return 0;
    }

    public void InstrumentSectionTuneSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Tune = value;
    }

    public int InstrumentSectionVolumeGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Volume;
        return 0;
    }

    public void InstrumentSectionVolumeSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Volume = value;
    }

    public byte InstrumentSelected(int inst, int index) {
        return fInstruments.Get(inst).fSelected[index];
    }

    public void InstrumentSelectedSet(int inst, int index, byte value) {
        fInstruments.Get(inst).fSelected[index] = value;
    }

    public byte InstrumentSustainGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Sustain / 100);
    }

    public void InstrumentSustainSet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 2, value * 100);
    }

    public int InstrumentType(int index) {
        if (index >= 0 && index < fInstruments.Count(-1))
            return fInstruments.Get(index).fType;
        return 0;
    }

    public void InstrumentTypeSet(int index, byte value) {
        if (index >= 0 && index < fInstruments.Count(-1))
            fInstruments.Get(index).fType = value;
    }

    public int InstrumentUsage(int index) {
        return fInstruments.Get(index).usage;
    }

    /**
     * Usage 1 is set only for in-range instruments of the tracks in the count list. The main-track
     * pass runs afterwards, so any instrument a main track uses ends with usage 0. Nothing is
     * reset beforehand.
     */
    public void InstrumentUsageCheck() {
        for (int i = 0; i < fTracks.Count(-1); i++)
            if (fTracks.Get(i).fInstrument < fInstruments.Count(-1))
                fInstruments.Get(fTracks.Get(i).fInstrument).usage = 1;
        for (Track tracks : fTracks.fTracksMain) {
            fInstruments.Get(tracks.fInstrument).usage = 0;
        }
    }

    public int InstrumentVolumeGet(int inst) {
        if (inst >= 0 && inst < fInstruments.Count(-1))
            return fInstruments.Get(inst).fVolume;
        return 0;
    }

    public void InstrumentVolumeSet(int index, int value) {
        if (index >= 0 && index < fInstruments.Count(-1))
            fInstruments.Get(index).fVolume = value;
    }

    /**
     * A foot with an empty track list counts as empty.
     */
    public boolean IsEmpty(int foot) {
        ArrayList<Track> mTracks = fTracks.TrackList(foot);
        for (Track track : mTracks)
            if (!track.IsEmpty())
                return false;

        return true;
    }

    /**
     * Only the first 128 of the 256 key flags are counted.
     */
    public int KeyCount(boolean chord) {
        int tmp;

        tmp = 0;
        if (chord) {
            for (int i = 0; i < 128; i++) {
                if (this.fChordKeySet[i])
                    tmp++;
            }
        } else {
            for (int i = 0; i < 128; i++) {
                if (this.fKeySet[i])
                    tmp++;
            }
        }

        return tmp;
    }

    /**
     * An empty file name keeps the stored one. Output is stopped for the load and restarted only
     * if it was active on entry. fModified is cleared even when the load fails.
     */
    public boolean LoadFromAsset(String filename, InputStream s, boolean effectsOnly) throws IOException {
        boolean res;

        if (!filename.isEmpty())
            fFileName = filename;

        res = true;

        boolean outActive = fOutActive;
        if (outActive)
            OutDeviceStop();
        if (!super.LoadFromAsset(s, effectsOnly)) {
            res = false;
        } else {
            // Scripts are prepared only after a successful load.
            ScriptsPrepare();
        }
        if (outActive)
            OutDeviceStart();

        fModified = false;
        return res;
    }

    @Override
    public boolean LoadFromFile(String fileName, boolean effectsOnly) throws IOException {

        // An empty name reloads the last file.
        if (fileName.isEmpty())
            fileName = fFileName;
        else
            fFileName = fileName;

        // A missing file returns before output is stopped and leaves fModified as it was.
        if (new File(fileName).exists() == false)
            return false;

        boolean res;

        res = true;

        boolean outActive = fOutActive;
        if (outActive)
            OutDeviceStop();
        if (!super.LoadFromFile(fileName, effectsOnly))
            res = false;

        // A load that leaves no instruments, no systems or no tracks counts as failed.
        if ((fInstruments.Count(-1) == 0) || (fSystems.Count(-1) == 0) || (fTracks.Count(-1) == 0))
            res = false;

        if (res) {
            ScriptsPrepare();
        }
        if (outActive)
            OutDeviceStart();

        fModified = false;
        return res;
    }

    public void MetronomePlay(int index) {
        // Volume 0 to 200 maps to 0.0 to 1.0, and the default 50 gives 0.25. The same value goes
        // to both channels.
        float volume = fMetronomeVolume / 200f;
        // The loop iterates over a copy of the player list.
        ArrayList<fl0> players = new ArrayList<>(fPlatform.b.a);
        for (fl0 player : players) {
            pl0 sounds = ((ml0) player).c;
            ArrayList<Integer> soundIds = sounds.b;
            // A player holding index or fewer sounds skips this sound.
            if (index < soundIds.size())
                sounds.a.play(soundIds.get(index), volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * Extends the instrument of each recording instrument track so it has modes 0 through mode.
     * Out-of-range modes are ignored, and instruments that already have enough modes are left
     * alone.
     */
    public void ModeAdd(int mode) {

        if (mode < 0 || mode >= Instrument.MaxModeCount)
            return;

        for (Track track : fTracks.fTracksMain) {
            if (!track.fRecord || track.fType != 1) //Only Instruments
                continue;

            Instrument inst = fInstruments.Get(track.fInstrument);
            InstMode mod;
            InstMix im;
            int j;

            if (mode < inst.fModeCount)
                continue;

            // This is taken before the loop, so it reflects the count on entry and not the modes
            // added in this call.
            boolean hasModes = inst.fModeCount > 0;

            // Add new modes up to the requested one
            for (j = inst.fModeCount; j <= mode; j++) {
                mod = inst.fModeList[j];
                // Every new mode first takes the FX and effects of the track channel. Its mix is
                // rebuilt afterwards.
                mod.CopyFrom(track.fChannels.fFXs, track.fChannels.fEffects);
                if (j > 0)
                    inst.fModeList[j].Name = r0.f(j, "Mode ");

                if (hasModes) { // Copy the first mode's mix
                    mod.MixClear();
                    for (InstMix inst2 : inst.fModeList[0].Mix) {
                        if (inst2.Sound >= 0) {
                            im = new InstMix();
                            im.CopyFrom(inst2);
                            mod.MixAdd(im);
                        }
                    }
                } else if (j == 0) {  //-- Create first mode
                    // Initialize First mode
                    inst.ModeInit(0);
                } else {        // Create other modes
                    mod.MixClear();
                    // At least one mix entry is made even when the instrument has no sounds. Each
                    // entry copies the envelope of sound z, with its trigger, volume, pan, key
                    // move and tune zeroed.
                    for (int z = 0, z_end = Math.max(1, inst.fSndCount); z < z_end; z++) {
                        im = new InstMix();
                        im.CopyFrom(inst.SndEnvelope(z, 0));
                        im.Sound = z; //from 0
                        im.Trigger = 0;
                        im.Vol = 0;
                        im.Pan = 0;
                        im.KeyMove = 0;
                        im.Tune = 0;
                        mod.MixAdd(im);
                    }
                }
            }

            // mode is below MaxModeCount here, so mode + 1 is the new count.
            inst.fModeCount = (byte) (mode + 1);
        }
    }

    public boolean ModeAftertouchExists() {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {

                // Only the currently selected mode of each recording instrument track is checked,
                // and only if the instrument has that mode.
                if (track.fChannels.fMode >= 0)
                    if (fInstruments.Get(track.fInstrument).fModeCount > track.fChannels.fMode) {
                        if (fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(2)) //Aftertouch
                            return true;
                    }
            }
        }
        return false;
    }

    public Effect ModeEffect(int mode, int index) {
        // Returns null when no recording instrument track exists.
        Effect[] effects = ModeEffects(mode);
        return effects != null ? effects[index] : null;
    }

    /**
     * Prefers the mode's effects from the first recording instrument track that has that mode.
     * Otherwise, or for a negative mode, it falls back to the channel effects of the first such
     * track. Returns null when there is none.
     */
    public Effect[] ModeEffects(int mode) {
        if (mode >= 0) {
            for (Track tracks : fTracks.fTracksMain) {
                if (tracks.fRecord && tracks.fType == 1)
                    if (mode < fInstruments.Get(tracks.fInstrument).fModeCount)
                        return fInstruments.Get(tracks.fInstrument).fModeList[mode].Effects;
            }
        }
        for (Track tracks : fTracks.fTracksMain) {
            if (tracks.fRecord && tracks.fType == 1)
                return tracks.fChannels.fEffects; //Find any one
        }
        return null;
    }

    /**
     * True if the instrument of any recording instrument track has more than mode modes.
     */
    public boolean ModeExists(int mode) {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1)
                if (mode < fInstruments.Get(track.fInstrument).fModeCount)
                    return true;
        }
        return false;
    }

    /**
     * Uses the same lookup order as ModeEffects but returns the FX set.
     */
    public fo ModeFXs(int mode) {
        if (mode >= 0) {
            for (Track tracks : fTracks.fTracksMain) {
                if (tracks.fRecord && tracks.fType == 1)
                    if (mode < fInstruments.Get(tracks.fInstrument).fModeCount)
                        return fInstruments.Get(tracks.fInstrument).fModeList[mode].FXs;
            }
        }
        for (Track tracks : fTracks.fTracksMain) {
            if (tracks.fRecord && tracks.fType == 1)
                return tracks.fChannels.fFXs; // Find any one
        }
        return null;
    }
}
