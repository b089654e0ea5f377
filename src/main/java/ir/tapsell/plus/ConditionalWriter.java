package ir.tapsell.plus;

/**
 * Uses the base string writing when passThrough is set; otherwise writes the string to the output as is.
 */
public final class ConditionalWriter extends JsonWriter2 {

    public final boolean passThrough;

    public ConditionalWriter(TextSink target, boolean passThrough) {
        super(target);
        this.passThrough = passThrough;
    }

    /**
     * The raw branch writes s unchanged, so it must already be in its final output form.
     */
    @Override public final void writeQuotedString(String s) {
        if (passThrough) {
            super.writeQuotedString(s);
        } else {
            ((TextSink) target).write(s);
        }
    }
}
