/*
 * InstMode holds one instrument mode: a list of mix entries, eight effect slots, an effect chain
 * and an optional script. ScriptEvent prepares the script through ScriptPrepare on first use and
 * then calls a named subroutine in it. The script reaches back through ScriptCallback, which
 * splits each command name and then drives the track's Channels, records setting metadata in
 * ScriptSetting, or reads and writes the FX chain and effect slots. After any matched FX or effect
 * access, the callback copies that state into the track's channels. Mix entries whose Sound is
 * negative are free slots that MixAdd reuses before it grows the array.
 */
package garberex.music;

import ir.tapsell.plus.AbstractSerializer;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.SettingsStore;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.FunctionHandler;
import ir.tapsell.plus.ScriptInterpreter;

import java.util.Arrays;

/**
 * Instances are built with one mix entry, eight effect slots and an empty chain; no script is
 * loaded until ScriptPrepare runs with non-empty ScriptText.
 */
class InstMode
{
    String Name;
    /**
     * Entries with Sound below zero count as free; MixAdd fills them first, MixCount ignores
     * trailing ones, and PrimarySound and HasTrigger skip them.
     */
    InstMix[] Mix;
    /**
     * Always eight slots, and slot i is built as Effect(i); the "effect" commands accept indexes 0
     * to 7 only.
     */
    Effect[] Effects;
    /**
     * An empty string means no script, and then ScriptEvent and ScriptPrepare do nothing.
     */
    String ScriptText;
    /**
     * Null until ScriptPrepare loads and runs the text; it is set back to null when loading fails
     * and by Remove.
     */
    ScriptInterpreter Script;
    SettingsStore ScriptParam;
    int[] ScriptLastKeys;
    /**
     * Created once by ScriptPrepare and kept when the script is rebuilt, so stored setting values
     * are reused by the next "setting" command with the same title.
     */
    SettingsStore ScriptSetting;
    /**
     * Passed to Script.load, so every command the script issues to the host lands in func below.
     */
    FunctionHandler ScriptCallback;
    /**
     * The callback only touches the chain when this is non-null; it is assigned after the callback
     * object is created.
     */
    EffectChain FXs;



    /**
     * The constructor creates the callback before FXs and the effect slots; this works because the
     * callback reads the fields only when the script runs, long after construction.
     */
    public InstMode()
    {
        Name = "";
        Mix = new InstMix[] { new InstMix() };
        Effects = new Effect[8];
        ScriptText = "";
        Script = null;
        ScriptParam = null;
        // One entry for each key 0..127, the range "play" passes to TextConstants.clampInt for the key.
        ScriptLastKeys = new int[128];
        ScriptSetting = null;
        
        ScriptCallback = new FunctionHandler()
        {
            // Returns true when the command is recognised, even if its work failed and was
            // swallowed, and false for unknown names or parse failures. result[0] carries the
            // value to write when set is true and receives the value read otherwise. data must be
            // the calling Track or null.
            @Override
            public boolean func(String command, SettingsStore params, double[] result, boolean set, Object data)
            {
                String subIndexText;
                String subName;
                String indexText;
                String name;
                try
                {
                    // The part before the dot gives the group name and its bracketed index, and
                    // the part after gives the property name and its index. In a command shaped
                    // like fx[2].enable, "fx" picks the group, "2" the slot and "enable" the
                    // property.
                    String sub = AbstractSerializer.token(true, 1, command, ".");
                    subIndexText = AbstractSerializer.token(true, 2, sub, "[]");
                    subName = AbstractSerializer.token(true, 1, sub, "[]");
                    sub = AbstractSerializer.token(true, 2, command, ".");
                    indexText = AbstractSerializer.token(true, 2, sub, "[]");
                    name = AbstractSerializer.token(true, 1, sub, "[]");
                }
                catch (Exception e) { return false; }

                Track track;
                Channels channels;
                int index;

                try
                {
                    // A data object that is not a Track throws here, and the outer catch turns
                    // that into false.
                    track = (Track)data;
                    // channels stays null without a track, which is why every command that needs
                    // one returns early when data is null.
                    channels = (data == null ? null : track.fChannels);

                    if (command.equals("play"))
                    {
                        // Without a track, play is still reported as handled but opens nothing.
                        if (data == null) return true;

                        try
                        {
                            // The default sound is the mode's primary sound, raised to 0 when
                            // PrimarySound finds none and returns -1.
                            int sound = params.getInt(Math.max(0, PrimarySound()), "sound");
                            int id = params.getInt(0, "id");
                            // Key defaults to 60 and is forced into 0..127, so key 200 plays as
                            // 127.
                            int key = TextConstants.clampInt(params.getInt(60, "key"), 0, 127);
                            int velocity = params.getInt(100, "velocity");
                            int balance = params.getInt(0, "balance");
                            int instrument = params.getInt(track.fInstrument, "instrument");
                            int system = params.getInt(track.fSystem, "system");
                            int touch = params.getInt(track.KeyTouch, "volume");
                            int pan = params.getInt(track.KeyBalance, "pan");
                            int keyMove = params.getInt(0, "keymove");
                            int octaveMove = params.getInt(0, "octavemove");
                            int tune = params.getInt(0, "tune");
                            // Scripts give pitch as a signed offset, but the channel takes it
                            // biased by 1000: pitchmove -50 becomes 950 and the default 0 becomes
                            // 1000.
                            int pitchMove = params.getInt(0, "pitchmove") + 1000;
                            int activePedal = params.getInt(1, "pedal");
                            // The envelope times are scaled by OldUnits: attack 5 becomes 500,
                            // while the default -1 passes through as -1.
                            int attack = OldUnits(params.getInt(-1, "attack"));
                            int decay = OldUnits(params.getInt(-1, "decay"));
                            int sustain = OldUnits(params.getInt(-1, "sustain"));
                            int release = OldUnits(params.getInt(-1, "release"));
                            int autoRelease = params.getInt(-1, "autorelease");
                            int connectTo = params.getInt(-1, "connectkey");
                            int connectSpeed = params.getInt(100, "connectspeed");

                            // Velocity and balance share one int, with velocity in the low bits
                            // and balance shifted into bits 16 and up: velocity 100 with balance 2
                            // gives 100 + 131072 = 131172.
                            channels.OpenKey(sound, id, key,
                                                Math.max(velocity, 0) | (balance << 16),
                                                -1, instrument, system, touch, pan,
                                                keyMove, octaveMove, tune, pitchMove,
                                                -1, activePedal,
                                                attack, decay, sustain, release,
                                                autoRelease, connectTo, connectSpeed,
                                                true, -1, track.fMusic.fLowLatencyMethod);
                        }
                        catch (Exception e) { }

                        return true;
                    }
                    else
                    if (command.equals("stop"))
                    {
                        if (data != null)
                        {
                            try
                            {
                                // Only whether a cut parameter is present matters; its value is
                                // never read.
                                channels.Close(params.getInt(0, "id"), params.keys.contains("cut".toLowerCase()));
                            }
                            catch (Exception e) { }
                        }

                        return true;
                    }
                    else
                    if (command.equals("stopall"))
                    {
                        if (data != null)
                        {
                            try
                            {
                                channels.CloseAll((params.keys.contains("cut".toLowerCase())));
                            }
                            catch (Exception e) { }
                        }

                        return true;
                    }
                    else
                    if (command.equals("change"))
                    {
                        if (data != null)
                        {
                            try
                            {
                                // The pitchmove default removes the 1000 bias from the track's
                                // current value and the line adds it back. With KeyPitchMove at
                                // 1000, the default is 0 and the channel gets 1000 again, so
                                // leaving it out keeps the pitch.
                                channels.ChangeKey(-1, -1, params.getInt(100, "velocity"), params.getInt(0, "balance"), params.getInt(track.KeyPitchMove - 1000, "pitchmove") + 1000, true);
                            }
                            catch (Exception e) { }
                        }

                        return true;
                    }
                    else
                    if (command.equals("playing"))
                    {
                        if (data != null)
                        {
                            try
                            {
                                // The argument to Count is true unless a released parameter is
                                // given.
                                result[0] = channels.Count(! params.keys.contains("released".toLowerCase()));
                            }
                            catch (Exception e) { }
                        }

                        return true;
                    }
                    else
                    if (command.equals("keytopitch"))
                    {
                        // Works without a track. A missing or unparsable key counts as 0, and the
                        // pitch is taken for key + 12 and then shifted down by 1000.
                        double[] key = new double[1];

                        try
                        {
                            String str = params.get("key");
                            key[0] = 0;
                            try { key[0] = Double.parseDouble(str); }
                            catch (Exception e) { }

                            result[0] = Music.KeyToPitch(key[0] + 12.0, 500.0) - 1000.0;
                        }
                        catch (Exception e) { }

                        return true;
                    }
                    else
                    if (command.equals("exit"))
                    {
                        if (data == null) return true;

                        try
                        {
                            int mode = params.getInt(0, "mode");
                            // The first track of the song is never switched, and Play runs only
                            // when the requested mode differs from the channel's current mode.
                            if (track != track.fMusic.fTracks.Get(0) && channels.fMode != mode)
                            {
                                track.Play(61, -1, mode, -1, -1, 0, 0);
                            }
                        }
                        catch (Exception e) { }

                        return true;
                    }
                    else
                    if (command.equals("setting"))
                    {
                        // Declares one script setting. A value stored earlier overrides the script
                        // variable; otherwise the reset value is stored and seeds the variable
                        // only if the script has not defined it yet. The remaining lines write the
                        // "#title.*" metadata entries.
                        try
                        {
                            // A name parameter takes precedence over title as the key of the
                            // setting.
                            String title;
                            if (params.keys.contains("name".toLowerCase()))
                                title = params.get("name");
                            else
                                title = params.get("title");

                            String reset;
                            if (params.keys.contains("reset".toLowerCase()))
                                reset = params.get("reset");
                            else
                            {
                                // Without an explicit reset, the variable's current value in the
                                // running script becomes the reset value.
                                reset = Script.variables.get(title);
                            }

                            if (ScriptSetting != null)
                            {
                                if (ScriptSetting.contains(title))
                                {
                                    Script.variables.put(title, ScriptSetting.get(title));
                                }
                                else
                                {
                                    ScriptSetting.put(title, reset);
                                    // The variable keys are checked in lower case.
                                    if (! Script.variables.keys.contains(title.toLowerCase()))
                                    {
                                        Script.variables.put(title, reset);
                                    }
                                }
                                // The metadata below is rewritten on every call, so a later
                                // declaration with the same title replaces the range and type.
                                ScriptSetting.put("#" + title + ".reset", reset);
                                // For text settings the stored title is prefixed with a space.
                                if (params.keys.contains("text".toLowerCase()))
                                    ScriptSetting.put("#" + title + ".title", " " + params.get("title"));
                                else
                                    ScriptSetting.put("#" + title + ".title", params.get("title"));
                                ScriptSetting.put("#" + title + ".from", params.get("from"));
                                ScriptSetting.put("#" + title + ".to", params.get("to"));
                                if (params.keys.contains("text".toLowerCase()))
                                    ScriptSetting.put("#" + title + ".type", "0");
                                else
                                if (params.keys.contains("slider".toLowerCase()))
                                    ScriptSetting.put("#" + title + ".type", "1");
                                else
                                if (params.keys.contains("volume".toLowerCase()))
                                    ScriptSetting.put("#" + title + ".type", "2");
                                else
                                if (params.keys.contains("toggle".toLowerCase()))
                                    ScriptSetting.put("#" + title + ".type", "3");
                                else
                                {
                                    // With no explicit type, the range decides. from 0 and to 10
                                    // gives a slider, type 1, while a missing or unparsable range
                                    // reads as 0 to 0 and gives a toggle, type 3.
                                    double n1 = 0;
                                    try { n1 = Double.parseDouble(ScriptSetting.get("#" + title + ".from")); }
                                    catch (Exception e) { }
                                    int from = (int)n1;

                                    double n2 = 0;
                                    try { n2 = Double.parseDouble(ScriptSetting.get("#" + title + ".to")); }
                                    catch (Exception e) { }
                                    int to = (int)n2;

                                    if (from < to)
                                        ScriptSetting.put("#" + title + ".type", "1");
                                    else
                                        ScriptSetting.put("#" + title + ".type", "3");
                                }
                            }
                        }
                        catch (Exception e) { }

                        return true;
                    }
                 else
                 if (subName.equals("keyboard"))
                 {
                        if (data == null) return true;

                        try
                        {
                            if (name.equals("chordscanlower"))
                                result[0] = ((track.fMusic.fChordScan & 1) != 0 ? 1 : 0);
                            else
                            if (name.equals("chordscanupper"))
                                result[0] = ((track.fMusic.fChordScan & 2) != 0 ? 1 : 0);
                            else
                            if (name.equals("chordmemory"))
                                result[0] = (track.fMusic.fChordMemory ? 1 : 0);
                            else
                            if (name.equals("synchrostart"))
                                result[0] = (track.fMusic.fChordSyncStart ? 1 : 0);
                            else
                            if (name.equals("synchrostop"))
                                result[0] = (track.fMusic.fChordSyncStop ? 1 : 0);
                            else
                            {
                                // Unknown keyboard names are forwarded to the song's listener as a
                                // read, and the command fails when no listener is set.
                                Music.Listener listener = track.fMusic.fCallback;
                                return (listener != null && listener.func(name, indexText, result, false));
                            }
                        }
                        catch (Exception e) { }

                        return true;
                }
                else
                if (subName.equals("fx") && FXs != null)
                {
                    boolean found = false;
                    // Without a bracketed index the name addresses the whole chain. The
                    // do-while(false) lets each matched branch break out with found still true,
                    // while a name that matches no branch falls through to found = false.
                    if (subIndexText.isEmpty())
                    {
                        // properties of the whole FX chain
                        try
                        {
                            found = true;
                            do
                            {
                                if (name.equals("count"))
                                {
                                    result[0] = FXs.getEnabledCount();
                                    break;
                                }
                                else if (name.equals("enable"))
                                {
                                    if (set)
                                        FXs.active = (result[0] != 0);
                                    else
                                        result[0] = (FXs.active ? 1 : 0);
                                    break;
                                }
                                else if (name.equals("enabledcount"))
                                {
                                    result[0] = FXs.activeEffects.size();
                                    break;
                                }
                                else if (name.equals("volume"))
                                {
                                    if (set)
                                        FXs.volume = (int)result[0];
                                    else
                                        result[0] = FXs.volume;
                                    break;
                                }
                                else if (name.equals("balance"))
                                {
                                    if (set)
                                        FXs.bassLevel = (int)result[0];
                                    else
                                        result[0] = FXs.bassLevel;
                                    break;
                                }
                                else if (name.equals("tune"))
                                {
                                    if (set)
                                        FXs.virtualizerLevel = (int)result[0];
                                    else
                                        result[0] = FXs.virtualizerLevel;
                                    break;
                                }
                                else if (name.equals("expression") || name.equals("gain"))
                                {
                                    if (set)
                                        FXs.outputLevel = (int)result[0];
                                    else
                                        result[0] = FXs.outputLevel;
                                    break;
                                }
                                else if (name.equals("keymove"))
                                {
                                    if (set)
                                        FXs.loudnessLevel = (int)result[0];
                                    else
                                        result[0] = FXs.loudnessLevel;
                                    break;
                                }
                                else if (name.equals("octavemove"))
                                {
                                    if (set)
                                        FXs.stereoWidth = (int)result[0];
                                    else
                                        result[0] = FXs.stereoWidth;
                                    break;
                                }
                                else if (name.equals("stabilitypercent"))
                                {
                                    if (set)
                                        FXs.wetLevel = (int)result[0];
                                    else
                                        result[0] = FXs.wetLevel;
                                    break;
                                }
                                else if (name.equals("forceloop"))
                                {
                                    if (set)
                                        FXs.enabled = (result[0] != 0);
                                    else
                                        result[0] = (FXs.enabled ? 1 : 0);
                                    break;
                                }
                                found = false;
                            }
                            while (false);
                        }
                        catch (Exception e) { return true; }
                    }
                    else
                    {
                        // An unparsable index falls back to 0, so fx[x].enable addresses the first
                        // effect. Negative indexes leave found false.
                        index = 0;
                        try { index = Integer.parseInt(subIndexText); }
                        catch (NumberFormatException e) { }

                        if (index >= 0)
                        {
                            int count = FXs.getEnabledCount();
                            try
                            {
                                // Only enable is supported per effect, and only for indexes below
                                // getEnabledCount.
                                if (index < count && name.equals("enable"))
                                {
                                    if (set)
                                        ((AudioEffect) FXs.effects.get(index)).enabled = (result[0] != 0);
                                    else
                                        result[0] = (((AudioEffect) FXs.effects.get(index)).enabled ? 1 : 0);
                                    found = true;
                                }
                            }
                            catch (Exception e) { return true; }
                        }
                    }

                    // Reads copy as well as writes, so any matched property pushes the whole
                    // chain's settings to the track's channels.
                    if (found && data != null)
                    {
                        try { channels.fFXs.copySettingsFrom(FXs); }
                        catch (Exception e) { }
                    }

                    // An unmatched property name returns false, so the script can tell unknown
                    // names from handled ones.
                    return found;
                }
                else
                if ((subName.equals("effect")) && Effects != null)
                {
                    // As with fx, an unparsable index means slot 0; indexes outside 0..7 leave
                    // found false.
                    index = 0;
                    try { index = Integer.parseInt(subIndexText); }
                    catch (NumberFormatException e) { }

                    boolean found = false;
                    if (index >= 0 && index < 8)
                    {
                        try
                        {
                            found = true;
                            do
                            {
                                if (name.equals("enable"))
                                {
                                    if (set)
                                        Effects[index].Enable = (result[0] != 0);
                                    else
                                        result[0] = (Effects[index].Enable ? 1 : 0);
                                    break;
                                }
                                else if (name.equals("startdelay"))
                                {
                                    if (set)
                                        Effects[index].setStartDelay((int)result[0]);
                                    else
                                        result[0] = Effects[index].getStartDelay();
                                    break;
                                }
                                else if (name.equals("bypedal"))
                                {
                                    if (set)
                                        Effects[index].setByPedal((result[0] != 0));
                                    else
                                        result[0] = (Effects[index].getByPedal() ? 1 : 0);
                                    break;
                                }
                                else if (name.equals("stopbyrelease"))
                                {
                                    if (set)
                                        Effects[index].setStopByRelease((result[0] != 0));
                                    else
                                        result[0] = (Effects[index].getStopByRelease() ? 1 : 0);
                                    break;
                                }
                                else if (name.equals("mode"))
                                {
                                    if (set)
                                        Effects[index].setMode((byte)result[0]);
                                    else
                                        result[0] = Effects[index].getMode();
                                    break;
                                }
                                else if (name.equals("speed"))
                                {
                                    if (set)
                                        Effects[index].setSpeed((int)result[0]);
                                    else
                                        result[0] = Effects[index].getSpeed();
                                    break;
                                }
                                else if (name.equals("depth"))
                                {
                                    if (set)
                                        Effects[index].setDepth((int)result[0]);
                                    else
                                        result[0] = Effects[index].getDepth();
                                    break;
                                }
                                else if (name.equals("gain"))
                                {
                                    if (set)
                                        Effects[index].setGain((int)result[0]);
                                    else
                                        result[0] = Effects[index].getGain();
                                    break;
                                }
                                // Reached only when no branch matched.
                                found = false;
                            }
                            while (false);
                        }
                        catch (Exception e) { return true; }
                    }

                    // After any matched access, all eight slots are copied to the channels, not
                    // just the one touched.
                    if (found && data != null)
                    {
                        try
                        {
                            for (index = 0; index < Effects.length; index++)
                                channels.fEffects[index].CopyFrom(Effects[index]);
                        }
                        catch (Exception e) { }
                    }

                    return found;
                }

                // Group names other than keyboard, fx and effect, or fx and effect while their
                // state is null, are not handled.
                return false;
                }
                catch (Exception e) { return false; }
                }
        };


        FXs = new EffectChain();
        for (int i = 0; i < Effects.length; i++)
            Effects[i] = new Effect(i);
    }



    /**
     * Negative values pass through unchanged and all others are multiplied by 100: 3 becomes 300
     * and -1 stays -1.
     */
    public static int OldUnits(int value)
    {
        if (value < 0) return value;
        else return value * 100;
    }




    /**
     * aEffects must have at least as many entries as Effects, eight here, or the loop throws
     * partway through the copy.
     */
    public void CopyFrom(EffectChain aFXs, Effect[] aEffects)
    {
        FXs.copySettingsFrom(aFXs);

        for (int i = 0; i < Effects.length; i++)
            Effects[i].CopyFrom(aEffects[i]);
    }



    /**
     * Only used entries (Sound >= 0) count, and any one whose trigger InstMix.IsKeyOff accepts is
     * enough.
     */
    public boolean HasKeyOff()
    {
        for (InstMix aMix : Mix)
        {
            if (aMix.Sound >= 0 && InstMix.IsKeyOff(aMix.Trigger))
                return true;
        }
        return false;
    }



    /**
     * Free entries are skipped even when their Trigger equals ATrigger.
     */
    public boolean HasTrigger(int ATrigger)
    {
        for (InstMix aMix : Mix)
        {
            if (aMix.Sound >= 0 && aMix.Trigger == ATrigger)
                return true;
        }
        return false;
    }



    /**
     * Returns the slot index used, or -1 when no free slot exists and the array already holds 96
     * entries. With [used, free] the new entry goes to index 1; with two used entries the array
     * grows to three and index 2 is returned.
     */
    public int MixAdd(InstMix AMix)
    {
        int i;
        for (i = 0; i < Mix.length; i++) if (Mix[i].Sound < 0)
        {
            Mix[i] = AMix;
            break;
        }

        int n = Mix.length;
        // i equals the length only when the loop found no free slot.
        if (i >= n)
        {
            if (n >= 96)
                i = -1;
            else
            {
                Mix = Arrays.copyOf(Mix, n + 1);
                i = Mix.length - 1;
                Mix[i] = AMix;
            }
        }

        return i;
    }



    /**
     * Restores the single default entry the constructor starts with.
     */
    public void MixClear()
    {
        Mix = new InstMix[]{ new InstMix() };
    }



    /**
     * Only trailing free entries are dropped, so free slots in the middle still count: [used,
     * free, used, free] gives 3.
     */
    public int MixCount()
    {
        int i = Mix.length;
        while (i > 0 && Mix[i - 1].Sound < 0)
            i--;

        return i;
    }



    /**
     * Returns the first entry with that sound, or null. A negative ASound can match a free entry.
     */
    public InstMix MixFind(int ASound)
    {
        InstMix result = null;

        for (InstMix aMix : Mix)
        {
            if (aMix.Sound == ASound)
            {
                result = aMix;
                break;
            }
        }

        return result;
    }



    /**
     * Entries with trigger 1 win over trigger 0. If neither exists the result is -1, which the
     * play command raises to 0.
     */
    public int PrimarySound()
    {
        int result = -1;
        for (InstMix aMix : Mix)
        {
            if (aMix.Sound >= 0 && aMix.Trigger == 1)
            {
                result = aMix.Sound;
                break;
            }
        }

        if (result < 0)
        {
            for (InstMix aMix : Mix)
            {
                if (aMix.Sound >= 0 && aMix.Trigger == 0)
                {
                    result = aMix.Sound;
                    break;
                }
            }
        }

        return result;
    }



    /**
     * Clears the chain's effects and all script state but keeps Mix and the effect slots. With
     * ScriptText empty, later ScriptEvent calls do nothing until new text is set.
     */
    public void Remove()
    {
        FXs.clearEffects();
        ScriptText = "";
        Script = null;
        ScriptParam = null;
        ScriptSetting = null;
        Arrays.fill(ScriptLastKeys, 0);
    }



    /**
     * params and paramVals are parallel arrays, and paramVals needs at least as many entries.
     * Returns true only when the subroutine ran and left a non-zero result; a failed preparation
     * or any other exception gives false.
     */
    public boolean ScriptEvent(String event, String[] params, int[] paramVals, Track track, Music music)
    {
        try
        {
            if (! ScriptText.isEmpty())
            {
                // The script is prepared lazily on its first event. Later events wait here while
                // a build is still in progress.
                ScriptPrepare(music);

                // A fresh parameter store is allocated for each event.
                SettingsStore param = new SettingsStore();

                // Every value is passed to the script as decimal text.
                for (int i = 0; i < params.length; i++)
                    param.put(params[i], Integer.toString(paramVals[i]));

                double[] result = new double[1];
                // The track becomes the callback's data argument, so commands the script issues
                // during this event act on this track's channels.
                if (Script.invokeSubroutine(event, param, result, track))
                {
                    if (result[0] != 0) return true;
                }
            }
        }
        catch (Exception e) { }
        return false;
    }



    /**
     * Synchronized, so only one caller builds the script at a time. When load or run throws,
     * Script is reset to null, so the next call tries again, and the exception goes on to the
     * caller.
     */
    public synchronized void ScriptPrepare(Music music)
    {
        if (ScriptText.isEmpty()) return;

        if (ScriptSetting == null)
            ScriptSetting = new SettingsStore();

        if (Script == null)
        {
            // Script is assigned before load and run, so a "setting" command issued while the
            // script runs can read this interpreter's variables through the field.
            Script = new ScriptInterpreter();
            boolean ready = false;
            try
            {
                Script.load(ScriptText, ScriptCallback, music.fScriptTimer, music.fPlatform);
                Script.run();
                ready = true;
            }
            finally
            {
                if (! ready) Script = null;
            }
        }
    }
}
