package ir.tapsell.plus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The base of every effect in an EffectChain.
 *
 * Stored record (see EffectChain.readFromStream): the id as a little-endian int, then `enabled`,
 * the length of the subclass data as an unsigned little-endian short, `retained`, and then the
 * subclass data. The chain reads the id itself before it calls readParameters.
 */
public abstract class AudioEffect {
    public String name;
    public int id;
    /** The chain this effect belongs to; `owner.sampleRate` is the rate the effect runs at. */
    public EffectChain owner;
    public boolean enabled;
    /** Set by the chain for entries past a copied chain's count (the removed tail). */
    public boolean removed;
    /** Restarted (deactivated and activated) when a track starts; see EffectChain.reinitializeEffects. */
    public boolean retained;
    /** True while writeParameters measures the subclass data. */
    private boolean measuring;

    public AudioEffect(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /** Rebuilds the working state from the parameters (coefficients, native handles). */
    public void prepare() {
    }

    /** Called by the chain each time it puts the effect into its running list. */
    public void activate() {
        prepare();
    }

    /** Clears the running state (delay lines, filter memories), as before a new start. */
    public void deactivate() {
    }

    public void copyFrom(AudioEffect effect) {
        enabled = effect.enabled;
        retained = effect.retained;
    }

    /** Shows the parameter editor of this effect. */
    public abstract void addParameters(OutputSink sink);

    /** Processes one stereo sample at index. */
    public void processStereo(long[] left, long[] right, int index) {
    }

    /** Processes one 16-bit mono sample at index. */
    public void processMono(short[] samples, int index) {
    }

    /** Processes a block; the chain calls this once per block. */
    public void process(long[] left, long[] right, int length) {
        for (int index = 0; index < length; index++) {
            processStereo(left, right, index);
        }
    }

    /** How long the effect keeps sounding after the input stops, in milliseconds. */
    public int getTailSize() {
        return 0;
    }

    /** Reads the record after its id; subclasses read their data after calling this. */
    public void readParameters(LittleEndianInputStream input) throws IOException {
        enabled = input.readBoolean();
        input.readUnsignedLittleEndianShort();
        retained = input.readBoolean();
    }

    /**
     * Writes the whole record; subclasses write their data after calling this. The subclass data
     * is written once into a buffer first, so its length can go in front of it.
     */
    public void writeParameters(LittleEndianOutputStream output) throws IOException {
        if (measuring) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        measuring = true;
        try {
            writeParameters(new LittleEndianOutputStream(data));
        } finally {
            measuring = false;
        }
        output.writeIntLittleEndian(id);
        output.writeBoolean(enabled);
        output.writeUnsignedShortLittleEndian(data.size());
        output.writeBoolean(retained);
    }

    /** Sets parameter index from a controller value in -100..100 (see TextConstants.mapRange). */
    public void setParameter(int index, int value) {
    }
}
