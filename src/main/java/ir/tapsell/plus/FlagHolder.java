package ir.tapsell.plus;

/** Remembers that a dialog's button was pressed (DialogClickListener2 9). */
public final class FlagHolder {
    public boolean clicked;
}
