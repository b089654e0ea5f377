package ir.tapsell.plus;

import garberex.android.MainActivity;

/** The "clear" of the FX list of the FX dialog: DialogClickListener2 8 empties the selected chain. */
public final class FxRefreshObject {
    public final MainActivity activity;

    public FxRefreshObject(MainActivity activity) {
        this.activity = activity;
    }
}
