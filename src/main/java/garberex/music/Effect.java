/*
 * Keeps the settings of one note effect (codes 0 to 3) in an eight-slot int array, plus a separate
 * Enable flag. Every getter and setter reads or writes one slot, and the flags are stored as 0 or
 * 1. Dialog passes the array reference to an OutputSink along with labels and bounds for each
 * slot. ReadFromStream and WriteToStream walk one fixed little-endian record in the same field
 * order, and both move every slot through the accessors.
 */
package garberex.music;

import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.OutputSink;

import java.io.IOException;

public class Effect {
    /**
     * Each of these numbers is one above the param index that holds the same setting, and 0 is
     * taken by Enable, which lives outside the array; for example paramDepth 5 names param[4].
     */
    public static final short paramByPedal = 2;

    public static final short paramDepth = 5;

    public static final short paramEnable = 0;

    public static final short paramGain = 6;

    public static final short paramMode = 7;

    public static final short paramOneVoice = 8;

    public static final short paramSpeed = 4;

    public static final short paramStartDelay = 1;

    public static final short paramStopByRelease = 3;

    public boolean Enable;

    /**
     * Slot layout: 0 start delay, 1 activate by pedal, 2 stop by release, 3 speed, 4 depth, 5
     * gain, 6 mode, 7 one voice. Dialog's label, minimum and maximum arrays line up with these
     * positions.
     */
    int[] param = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    int effectType = -1;

    /**
     * SetToDefault runs before effectType is assigned, so it works only from its argument; mode
     * and one-voice stay at the 0 from the array initializer.
     */
    public Effect(int effectType) {
        this.Enable = false;
        this.SetToDefault(effectType);
        this.effectType = effectType;
    }

    /**
     * Copies through the accessors, so speed goes through getSpeed: a source in mode 1 or 2 whose
     * speed slot holds 250 gives this object speed 0.
     */
    public void CopyFrom(Effect effect) {
        this.Enable = effect.Enable;
        this.setOneVoice(effect.getOneVoice());
        this.setStartDelay(effect.getStartDelay());
        this.setByPedal(effect.getByPedal());
        this.setStopByRelease(effect.getStopByRelease());
        this.setSpeed(effect.getSpeed());
        this.setDepth(effect.getDepth());
        this.setGain(effect.getGain());
        this.setMode(effect.getMode());
    }

    /**
     * The argument, not the effectType field, picks labels and bounds, and codes outside 0 to 3
     * show nothing. KeyRepeat, PitchShake and VolumeShake pass seven entries, leaving slot 7
     * without one; KeyConnection passes eight.
     */
    public void Dialog(String str, int effectType, OutputSink output) {
        switch (effectType) {
            case 0://KeyRepeat
                output.showParameters(str,
                        new String[]{"Start Delay", "Activate by Pedal",
                                "Stop by Release", "Speed", "", "", ""},
                        param, new int[]{0, 0, 0, 0, 1, -250, 0},
                        new int[]{2000, 0, 0, 1000, 500, 250, 0}, null);
                break;
            case 1://KeyConnection
                // In the Mode label the first '|' part is the title and the rest are choices for
                // values 0 to 19, matching the maximum 19; values 1 and 2 are the modes for which
                // getSpeed reports 0.
                output.showParameters(str, new String[]{"",
                                "Activate by Pedal", "Stop by Release", "Speed",
                                "Range (semitones, 0: any)", "Max Time (ms)",
                                "Mode|Legato 1|Mono 1|Zero Legato 1|Soft Legato 1|-|-|-|-|-|-|-|-|-|-|-|-|Legato 2|Mono 2|Zero Legato 2|Soft Legato 2",
                                "One Voice"}, param, new int[]{0, 0, 0, 0, 0, 0, 0, 0},
                        new int[]{2000, 0, 0, 1000, 127, 999, 19, 0}, null);
                break;
            case 2://PitchShake
                output.showParameters(str,
                        new String[]{"Start Delay", "Activate by Pedal",
                                "Stop by Release", "Speed", "Depth",
                                "Deflection", ""}, param, new int[]{0, 0, 0, 0,
                                1, -250, 0}, new int[]{2000, 0, 0, 1000, 500,
                                250, 0}, null);
                break;
            case 3://VolumeShake
                output.showParameters(str,
                        new String[]{"Start Delay", "Activate by Pedal",
                                "Stop by Release", "Speed", "Volume Depth",
                                "Balance Depth", ""}, param, new int[]{0, 0, 0,
                                0, 1, -250, 0}, new int[]{2000, 0, 0, 1000,
                                500, 250, 0}, null);
                break;
        }
    }

    /**
     * Three booleans and sixteen bytes after Enable are read and dropped, then the slots follow as
     * int, boolean, boolean, byte, boolean and three ints, each through its setter.
     */
    public void ReadFromStream(LittleEndianInputStream leinput)
            throws IOException {
        this.Enable = leinput.readBoolean();
        leinput.readBoolean();
        leinput.readBoolean();
        leinput.readBoolean();
        for (int i = 0; i < 16; ++i) {
            leinput.readByte();
        }
        this.setStartDelay(leinput.readLittleEndianInt());
        this.setByPedal(leinput.readBoolean());
        this.setStopByRelease(leinput.readBoolean());
        this.setMode(leinput.readByte());
        this.setOneVoice(leinput.readBoolean());
        this.setSpeed(leinput.readLittleEndianInt());
        this.setDepth(leinput.readLittleEndianInt());
        this.setGain(leinput.readLittleEndianInt());
    }

    /**
     * Only pedal, start delay, release, speed, depth and gain are reset; Enable, mode and
     * one-voice keep their values, and a type outside 0 to 3 only clears the pedal flag.
     */
    public void SetToDefault(int effectType) {
        this.setByPedal(false);
        switch (effectType) {
            case 0://KeyRepeat
                this.setStartDelay(60);
                this.setStopByRelease(false);
                this.setSpeed(70);
                this.setDepth(0);
                this.setGain(0);
                break;
            case 1://KeyConnection
                this.setStartDelay(0);
                this.setStopByRelease(true);
                this.setSpeed(250);
                this.setDepth(120);
                this.setGain(0);
                break;
            case 2://PitchShake
                this.setStartDelay(100);
                this.setStopByRelease(false);
                this.setSpeed(20);
                this.setDepth(50);
                this.setGain(0);
                break;
            case 3://VolumeShake
                this.setStartDelay(120);
                this.setStopByRelease(false);
                this.setSpeed(30);
                this.setDepth(50);
                this.setGain(120);
                break;
        }
    }

    /**
     * False and zero go into the fields ReadFromStream drops, so both sides walk the same sequence
     * of fields.
     */
    public void WriteToStream(LittleEndianOutputStream leoutput)
            throws IOException {
        leoutput.writeBoolean(this.Enable);
        leoutput.writeBoolean(false);
        leoutput.writeBoolean(false);
        leoutput.writeBoolean(false);
        for (int i = 0; i < 16; ++i) {
            leoutput.writeByte(0);
        }
        leoutput.writeIntLittleEndian(this.getStartDelay());
        leoutput.writeBoolean(this.getByPedal());
        leoutput.writeBoolean(this.getStopByRelease());
        leoutput.writeByte(this.getMode());
        leoutput.writeBoolean(this.getOneVoice());
        // Speed is written through getSpeed, so in modes 1 and 2 a 0 goes to the stream instead of
        // slot 3.
        leoutput.writeIntLittleEndian(this.getSpeed());
        leoutput.writeIntLittleEndian(this.getDepth());
        leoutput.writeIntLittleEndian(this.getGain());
    }

    public boolean getByPedal() {
        return this.param[1] != 0;
    }

    public int getDepth() {
        return this.param[4];
    }

    public int getGain() {
        return this.param[5];
    }

    /**
     * The cast keeps only the low eight bits, so a slot holding 200 comes back as -56.
     */
    public byte getMode() {
        return (byte) this.param[6];
    }

    public boolean getOneVoice() {
        return this.param[7] != 0;
    }

    /**
     * Modes 1 and 2 report speed 0 whatever slot 3 holds; any other mode, e.g. 17, returns slot 3.
     * The slot is not cleared, so leaving those modes brings the stored speed back.
     */
    public int getSpeed() {
        if ((this.param[6] != 1)
                && (this.param[6] != 2)) {
            return this.param[3];
        } else {
            return 0;
        }
    }

    public int getStartDelay() {
        return this.param[0];
    }

    public boolean getStopByRelease() {
        return this.param[2] != 0;
    }

    public boolean get_Enable() {
        return this.Enable;
    }

    public void setByPedal(boolean flag) {
        this.param[1] = flag ? 1 : 0;
    }

    public void setDepth(int i) {
        this.param[4] = i;
    }

    public void setGain(int i) {
        this.param[5] = i;
    }

    public void setMode(byte by) {
        this.param[6] = by;
    }

    public void setOneVoice(boolean flag) {
        this.param[7] = flag ? 1 : 0;
    }

    public void setSpeed(int i) {
        this.param[3] = i;
    }

    public void setStartDelay(int i) {
        this.param[0] = i;
    }

    public void setStopByRelease(boolean flag) {
        this.param[2] = flag ? 1 : 0;
    }

    public void set_Enable(boolean flag) {
        this.Enable = flag;
    }
}
