/*
 * Click handler for a row in an instrument list. With moveUp set, it swaps the instrument at
 * position with the nearest visible one above it. It then rebuilds the adapter's paged name list
 * and index map. Otherwise it opens a save dialog for that instrument. Both lists are cleared and
 * refilled in step, so names and indexes stay aligned.
 */
package ir.tapsell.plus;

import android.view.View;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class InstrumentMoveListener implements View.OnClickListener {
    public final boolean moveUp;
    public final int position;
    public final InstrumentListModel holder;

    public InstrumentMoveListener(InstrumentListModel holder, boolean moveUp, int position) {
        this.holder = holder;
        this.moveUp = moveUp;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList<Integer> MapIndexes2 = holder.indexes;
        ArrayList<String> InstrumentNames2 = holder.names;
        MainActivity activity = holder.activity;

        if (this.moveUp) {

            if (position > 0) {

                // Find the nearest listed instrument above and swap with it
                int i1=-1;
                // The loop stops before index 0, so instrument 0 is never a swap target. An
                // instrument is visible when its type is not 2, type 1 counts only when
                // showTypeOneInstruments is set, and usage must be 0 unless showUsedInstruments is
                // set.
                for (int i2= position - 1; i2 > 0; i2--)
                    if (activity.music.InstrumentType(i2)!=2) {
                        if (activity.showTypeOneInstruments || activity.music.InstrumentType(i2)!=1) {
                            if (activity.showUsedInstruments || activity.music.InstrumentUsage(i2) == 0) {
                                i1 = i2;
                                break;
                            }
                        }
                    }

                if (i1 > 0) {

                    activity.music.InstrumentExchange(position, i1);

                    InstrumentNames2.clear();
                    MapIndexes2.clear();

                    for (int i3=1; i3<activity.music.InstrumentCount(); i3++) {

                        // Insert a page header every 9 entries
                        if (InstrumentNames2.size() % 9 == 0) {
                            // Each page is a header plus eight instruments. With an empty list the
                            // header reads PAGE 1; after eight entries the size is 9, giving PAGE
                            // 2. Header rows map to index 0.
                            InstrumentNames2.add(" PAGE "+(InstrumentNames2.size() / 9 + 1));
                            MapIndexes2.add(0);
                        }

                        if (activity.music.InstrumentType(i3)!=2) {
                            if (activity.showTypeOneInstruments || activity.music.InstrumentType(i3)!=1) {
                                if (activity.showUsedInstruments || activity.music.InstrumentUsage(i3) == 0) {
                                    InstrumentNames2.add(activity.music.InstrumentName(i3));
                                    MapIndexes2.add(i3);
                                }
                            }
                        }
                    }

                    // Drops a header left as the final entry from both lists, so no empty page is
                    // shown.
                    if (InstrumentNames2.size()>0)
                        if (((String) DialogHelper.getFromEnd(InstrumentNames2,1)).startsWith(" PAGE ")) {
                            DialogHelper.removeFromEnd(InstrumentNames2,1);
                            DialogHelper.removeFromEnd(MapIndexes2,1);
                        }

                    holder.notifyDataSetChanged();
                }
            }

        } else {
            // When moveUp is false the click saves instead: the dialog is prefilled with the
            // instrument directory and this instrument's name.
            activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file),
                    activity.instrumentDir,
                    activity.music.InstrumentName(position),
                    7, position,-10837505);

        }
    }
}
