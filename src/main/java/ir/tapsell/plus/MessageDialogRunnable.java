/*
 * Refreshes the activity's message dialog with a text made from AppUtils.getKeyName for the stored
 * mode and four flags, then a line separator, and, when a PositionState was given, a line naming
 * the control for its row.
 */
package ir.tapsell.plus;

import garberex.android.MainActivity;

/**
 * Builds the key description text and shows it in the activity's message dialog.
 */
public final class MessageDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final boolean withLabel;
    public final boolean withHelp;
    public final boolean withNote;
    public final boolean withExtra;
    public final PositionState usage;

    public MessageDialogRunnable(MainActivity activity, int mode, boolean withLabel, boolean withHelp, boolean withNote, boolean withExtra, PositionState usage) {
        this.activity = activity;
        this.mode = mode;
        this.withLabel = withLabel;
        this.withHelp = withHelp;
        this.withNote = withNote;
        this.withExtra = withExtra;
        this.usage = usage;
    }

    @Override
    public final void run() {
        boolean withNote = this.withNote;
        boolean withExtra = this.withExtra;
        String sm = AppUtils.getKeyName(mode, withLabel, withHelp, withNote, withExtra) + TextConstants.lineSeparator;
        MainActivity activity = this.activity;
        PositionState usage = this.usage;
        // A null usage leaves only the key name and the separator; otherwise "Used for " plus
        // controlNameForCode(row) follows on the next line.
        if (usage != null) {
            sm += "Used for " + ModelDefinition.controlNameForCode(usage.row);
        }
        // The message is replaced, not appended, so each run shows only this key's text.
        activity.messageDialog.setMessage(sm);
    }
}
