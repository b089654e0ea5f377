package ir.tapsell.plus;

/**
 * One script timer of a ConnectionTracker: the block at position runs every interval ms with the
 * local variables saved when the timer was set. A position of 0 marks the entry as free.
 */
public final class RequestEntry {
    public ScriptInterpreter script;
    public int position;
    public long lastRun;
    public int interval;
    public SettingsStore variables;
}
