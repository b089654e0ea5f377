package ir.tapsell.plus;

/** A section row of the instrument list (a Sound/Loop pad): its rename (SectionRenameListener) goes to DialogClickHandler 2. */
public final class SectionItemListener {
    public final InstrumentListModel adapter;
    public final int sectionId;
    public final int position;

    public SectionItemListener(InstrumentListModel adapter, int sectionId, int position) {
        this.adapter = adapter;
        this.sectionId = sectionId;
        this.position = position;
    }
}
