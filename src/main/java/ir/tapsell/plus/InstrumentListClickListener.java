/*
 * Handles a click on a row of the instrument list. With moveForward set and position above 0, it
 * swaps the instrument with the first later one that passes the list filter and then rebuilds the
 * paged list. Without moveForward, an empty instrumentName removes the instrument and rebuilds the
 * list, while a non-empty name only shows an alert. A rebuild refills the adapter's names and
 * indexes together, so each name entry lines up with the index entry at the same place.
 */
package ir.tapsell.plus;

import android.view.View;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class InstrumentListClickListener implements View.OnClickListener {
    public final InstrumentListModel adapter;
    public final String instrumentName;
    public final int position;
    public final boolean moveForward;

    public InstrumentListClickListener(InstrumentListModel instrumentListModel, boolean z, int i, String str) {
        this.adapter = instrumentListModel;
        this.moveForward = z;
        this.position = i;
        this.instrumentName = str;
    }

    @Override
    public final void onClick(View view) {
        // In indexes a 0 marks a page header; the loops start at 1, so a real instrument never
        // gets index 0.
        Integer pageMarker = 0;
        InstrumentListModel adapter = this.adapter;
        ArrayList indexes = adapter.indexes;
        ArrayList names = adapter.names;
        MainActivity activity = adapter.activity;
        boolean moveForward = this.moveForward;
        int position = this.position;
        if (moveForward) {
            if (position > 0) {
                // The search looks after position for the first instrument that passes all three
                // tests. It must not be type 2. It may be type 1 only when showTypeOneInstruments
                // is set. It must be unused unless showUsedInstruments is set. The first match is
                // swapped and the method returns, so each click makes at most one exchange.
                for (int i = position + 1; i < activity.music.InstrumentCount(); i++) {
                    if (activity.music.InstrumentType(i) != 2 && (activity.showTypeOneInstruments || activity.music.InstrumentType(i) != 1)
                            && (activity.showUsedInstruments || activity.music.InstrumentUsage(i) == 0)) {
                        activity.music.InstrumentExchange(position, i);

                names.clear();
                indexes.clear();
                for (int pageIndex = 1; pageIndex < activity.music.InstrumentCount(); pageIndex++) {
                    // A header goes in whenever the entry count, headers included, is a multiple
                    // of 9. For example, an empty list gets " PAGE 1"; after that header and eight
                    // names the size is 9, so " PAGE 2" follows.
                    if (names.size() % 9 == 0) {
                        names.add(" PAGE " + (names.size() / 9 + 1));
                        indexes.add(pageMarker);
                    }
                    if (activity.music.InstrumentType(pageIndex) != 2 && (activity.showTypeOneInstruments || activity.music.InstrumentType(pageIndex) != 1)
                            && (activity.showUsedInstruments || activity.music.InstrumentUsage(pageIndex) == 0)) {
                        names.add(activity.music.InstrumentName(pageIndex));
                        indexes.add(pageIndex);
                    }
                }
                // A header with no names after it is dropped from names and indexes.
                if (names.size() > 0 && ((String) DialogHelper.getFromEnd(names, 1)).startsWith(" PAGE ")) {
                    DialogHelper.removeFromEnd(names, 1);
                    DialogHelper.removeFromEnd(indexes, 1);
                }
                adapter.notifyDataSetChanged();
                return;
                    }
                }
            }
            // Reached when position is 0 or below, or when no later instrument passes the filter;
            // nothing changes and the adapter is not notified.
            return;
        }
        String instrumentName = this.instrumentName;
        if (instrumentName.isEmpty()) {
            // The removal happens before the rebuild, so the loop reads the new InstrumentCount
            // and rows pick up the shifted indexes.
            activity.music.InstrumentRemove(position, true);

            names.clear();
            indexes.clear();
            for (int pageIndex = 1; pageIndex < activity.music.InstrumentCount(); pageIndex++) {
                if (names.size() % 9 == 0) {
                    names.add(" PAGE " + (names.size() / 9 + 1));
                    indexes.add(pageMarker);
                }
                if (activity.music.InstrumentType(pageIndex) != 2 && (activity.showTypeOneInstruments || activity.music.InstrumentType(pageIndex) != 1)
                        && (activity.showUsedInstruments || activity.music.InstrumentUsage(pageIndex) == 0)) {
                    names.add(activity.music.InstrumentName(pageIndex));
                    indexes.add(pageIndex);
                }
            }
            if (names.size() > 0 && ((String) DialogHelper.getFromEnd(names, 1)).startsWith(" PAGE ")) {
                DialogHelper.removeFromEnd(names, 1);
                DialogHelper.removeFromEnd(indexes, 1);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // With a non-empty name, nothing is removed: the name is formatted into the remove-track
        // message and shown as an alert.
        AppUtils.showAlert(activity,
                String.format(activity.getString(com.garberex.android.resource.R.string.message_remove_track), instrumentName));
    }
}
