package ir.tapsell.plus;

/** The rename dialog of an instrument section: its OK is DialogClickHandler 2. */
public final class SectionRenameListener {
    public final SectionItemListener owner;

    public SectionRenameListener(SectionItemListener owner) {
        this.owner = owner;
    }
}
