package ir.tapsell.plus;

import java.io.IOException;

/**
 * An effect described by a table of integer parameters: one label, value, minimum and maximum
 * each. The editor, the controller mapping, copying and the stored data all work on `params`.
 */
public abstract class EffectBase extends AudioEffect {
    public final String[] labels;
    public int[] params;
    public final int[] minValues;
    public final int[] maxValues;

    public EffectBase(String name, int id, String[] labels, int[] params, int[] minValues, int[] maxValues) {
        super(name, id);
        this.labels = labels;
        this.params = params;
        this.minValues = minValues;
        this.maxValues = maxValues;
    }

    /** The text the editor shows for parameter index, or null to show the number. */
    public String getValueLabel(int index) {
        return null;
    }

    @Override
    public void addParameters(OutputSink sink) {
        sink.showParameters(this.name, this.labels, this.params, this.minValues, this.maxValues, this);
    }

    @Override
    public void setParameter(int index, int value) {
        // Indexes past the params are ignored.
        if (index < this.params.length) {
            this.params[index] = TextConstants.mapRange(value, this.minValues[index], this.maxValues[index]);
        }
    }

    @Override
    public void copyFrom(AudioEffect effect) {
        super.copyFrom(effect);
        int[] source = ((EffectBase) effect).params;
        System.arraycopy(source, 0, this.params, 0, Math.min(source.length, this.params.length));
    }

    /** The count of stored values, then each value; values past params.length are skipped. */
    @Override
    public void readParameters(LittleEndianInputStream input) throws IOException {
        super.readParameters(input);
        int count = input.readLittleEndianInt();
        for (int index = 0; index < count; index++) {
            int value = input.readLittleEndianInt();
            if (index < this.params.length) {
                this.params[index] = Math.max(this.minValues[index], Math.min(this.maxValues[index], value));
            }
        }
    }

    @Override
    public void writeParameters(LittleEndianOutputStream output) throws IOException {
        super.writeParameters(output);
        output.writeIntLittleEndian(this.params.length);
        for (int value : this.params) {
            output.writeIntLittleEndian(value);
        }
    }
}
