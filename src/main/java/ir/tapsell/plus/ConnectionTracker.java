/*
 * Keeps a reusable list of RequestEntry slots, each holding a snapshot of a ScriptInterpreter: its
 * position, a copy of its local variables, an interval and the time of recording. A slot whose
 * position is zero counts as free. recordRequest first frees every slot of the same interpreter
 * through invalidate, then fills the first free slot or appends a new one, so the list grows only
 * when no slot is free.
 */
package ir.tapsell.plus;

import java.util.ArrayList;

public final class ConnectionTracker {
    public int count;
    public ArrayList<RequestEntry> entries = new ArrayList<>();
    public RequestEntry current;
    public SettingsStore stats;

    public final void recordRequest(ScriptInterpreter interpreter, int i) {
        ArrayList arrayList = this.entries;
        // Freeing this interpreter's older slots first lets repeated calls for one interpreter
        // reuse a slot instead of growing the list.
        invalidate(interpreter);
        int size = arrayList.size();
        int i2 = 0;
        int i3 = -1;
        // Reuse the first free slot, if any.
        while (true) {
            if (i2 >= size) {
                break;
            } else if (((RequestEntry) arrayList.get(i2)).position == 0) {
                i3 = i2;
                break;
            } else {
                i2++;
            }
        }
        RequestEntry requestEntry;
        // No free slot found, so a new zeroed entry is appended and then filled below.
        if (i3 == -1) {
            requestEntry = new RequestEntry();
            requestEntry.script = null;
            requestEntry.variables = null;
            requestEntry.position = 0;
            requestEntry.interval = 0;
            requestEntry.lastRun = 0;
            arrayList.size();
            arrayList.add(requestEntry);
        } else {
            requestEntry = (RequestEntry) arrayList.get(i3);
        }
        requestEntry.script = interpreter;
        // Passes the interval through clampInt with the bounds 0 and 5000.
        requestEntry.interval = TextConstants.clampInt(i, 0, 5000);
        requestEntry.lastRun = System.currentTimeMillis();
        // The snapshot gets its own store filled from the interpreter's lists, so later additions
        // to the interpreter's lists do not show up in it.
        SettingsStore localVariables = new SettingsStore();
        requestEntry.variables = localVariables;
        SettingsStore localVariables2 = interpreter.localVariables;
        localVariables.keys.addAll(localVariables2.keys);
        localVariables.values.addAll(localVariables2.values);
        localVariables.positions.addAll(localVariables2.positions);
        // If the interpreter's position is zero, the slot just filled still counts as free.
        requestEntry.position = interpreter.position;
    }

    /**
     * Frees slots by zeroing their position; entries are never removed, so their objects are
     * reused by later recordings.
     */
    public final void invalidate(ScriptInterpreter interpreter) {
        ArrayList arrayList = this.entries;
        int i = 0;
        int size = arrayList.size();
        while (i < size) {
            // A null interpreter frees every slot.
            if (interpreter == null || ((RequestEntry) arrayList.get(i)).script == interpreter) {
                ((RequestEntry) arrayList.get(i)).position = 0;
            }
            i++;
        }
    }
}
