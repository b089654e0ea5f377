package ir.tapsell.plus;

/** The keyboard-model preset list (25 to 88 keys) of the control-mapping list: its choice is DialogClickHandler 6. */
public final class ModelSelectListener {
    public final TrackListAdapter owner;

    public ModelSelectListener(TrackListAdapter owner) {
        this.owner = owner;
    }
}
