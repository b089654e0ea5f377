package ir.tapsell.plus;

import garberex.android.MainActivity;

/** The recorded-track row of a list dialog: its "remove all" button (ClearAllClickListener) clears track 12. */
public final class ListDialogHolder {
    public final MainActivity activity;

    public ListDialogHolder(MainActivity activity) {
        this.activity = activity;
    }
}
