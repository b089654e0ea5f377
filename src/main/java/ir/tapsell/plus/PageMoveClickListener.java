/*
 * Handles the move and action buttons of MainActivity's system and style lists, choosing the
 * behaviour by kind and by the moveUp flag. Kind 0 either swaps a system with the next one or
 * removes it. Kind 1 either swaps it with the previous one or opens it. Any other kind either
 * moves the current style group to an earlier eligible slot or opens that group's FX editor. After
 * a change to the Music model, the adapter's backing lists are rebuilt from scratch and
 * notifyDataSetChanged is called.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class PageMoveClickListener implements View.OnClickListener {
    public final byte kind;
    public final ArrayAdapter adapter;
    public final boolean moveUp;
    public final int position;

    public PageMoveClickListener(ArrayAdapter adapter, boolean moveUp, int position, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.moveUp = moveUp;
        this.position = position;
    }

    @Override
    public final void onClick(View arg0) {
        byte kind = this.kind;
        ArrayAdapter adapter = this.adapter;
        boolean moveUp = this.moveUp;
        int position = this.position;
        switch (kind) {
            case 0:
                SystemListAdapter systemListAdapter = (SystemListAdapter) adapter;
                ArrayList systemNames = systemListAdapter.items;
                MainActivity activity = systemListAdapter.activity;
                if (moveUp) {
                    // The bound keeps position + 1 a valid system index; for example, with 5
                    // systems only positions below 4 swap.
                    if (position < activity.music.SystemCount() - 1) {
                        activity.selectedSystem++;
                        activity.music.SystemExchange(position, position + 1);
                        systemNames.clear();
                        // The list is rebuilt from system 1 upward, so system 0 never appears.
                        // Whenever the list length is a multiple of 9, a " PAGE n" header goes in
                        // first with n = size / 9 + 1: size 0 gets " PAGE 1" and size 9 gets "
                        // PAGE 2", so each page holds a header and eight names.
                        for (int i = 1; i < activity.music.SystemCount(); i++) {
                            if ((systemNames.size() % 9) == 0) {
                                systemNames.add(" PAGE " + (systemNames.size() / 9 + 1));
                            }
                            systemNames.add(activity.music.SystemName(i));
                        }
                        if (systemNames.size() > 0) {
                            // A header left as the final row is dropped, so no page ends up empty.
                            if ((((String) DialogHelper.getFromEnd(systemNames, 1)).startsWith(" PAGE "))) {
                                DialogHelper.removeFromEnd(systemNames, 1);
                            }
                        }
                        systemListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A selection above the removed index is decremented, and a selection equal to
                    // position is left unchanged.
                    if (activity.selectedSystem > position) activity.selectedSystem--;
                    activity.music.SystemRemove(position);
                    systemNames.clear();
                    // The same paged rebuild as above runs after the removal.
                    for (int i = 1; i < activity.music.SystemCount(); i++) {
                        if ((systemNames.size() % 9) == 0)
                            systemNames.add(" PAGE " + (systemNames.size() / 9 + 1));
                        systemNames.add(activity.music.SystemName(i));
                    }
                    if (systemNames.size() > 0) {
                        if ((((String) DialogHelper.getFromEnd(systemNames, 1)).startsWith(" PAGE "))) {
                            DialogHelper.removeFromEnd(systemNames, 1);
                        }
                    }
                    systemListAdapter.notifyDataSetChanged();
                }
                return;
            case 1:
                SystemListAdapter systemAdapter2 = (SystemListAdapter) adapter;
                activity = systemAdapter2.activity;
                systemNames = systemAdapter2.items;
                if (moveUp) {
                    // Requiring position > 1 keeps system 0 out of the swap, since position - 1 is
                    // then at least 1.
                    if (position > 1) {
                        activity.selectedSystem--;
                        activity.music.SystemExchange(position, position - 1);
                        systemNames.clear();
                        for (int i = 1; i < activity.music.SystemCount(); i++) {
                            if ((systemNames.size() % 9) == 0) {
                                systemNames.add(" PAGE " + (systemNames.size() / 9 + 1));
                            }
                            systemNames.add(activity.music.SystemName(i));
                        }
                        if (systemNames.size() > 0) {
                            if ((((String) DialogHelper.getFromEnd(systemNames, 1)).startsWith(" PAGE "))) {
                                DialogHelper.removeFromEnd(systemNames, 1);
                            }
                        }
                        systemAdapter2.notifyDataSetChanged();
                    }
                } else {
                    activity.openSystem(position);
                }
                return;
            default:
                GroupListAdapter styleAdapter = (GroupListAdapter) adapter;
                ArrayList styleIds = styleAdapter.ids;
                ArrayList styleNames = styleAdapter.names;
                activity = styleAdapter.activity;
                if (moveUp) {
                    // Neither gi nor the target slot can be 0, because the search below stops
                    // before slot 0.
                    int gi = activity.music.GroupIndex(activity.currentGroup);
                    if (gi > 0) {
                        OUT:
                        for (int g = gi - 1; g > 0; g--) {
                            if (activity.music.Group(g).Type == 0) {
                                if (activity.music.Group(g).Parent != -1) {
                                    if (activity.music.GroupOf(activity.music.Group(g).Parent).Type >= 0) {
                                        continue;
                                    }
                                }
                                // Only the first match is swapped; if none is found, nothing
                                // changes and the list is not rebuilt.
                                activity.music.GroupIndexExchange(gi, g);

                                // Headers add a row to styleNames and a 0 to styleIds. Listed
                                // groups add their name and index, so both lists grow row for row.
                                styleNames.clear();
                                styleIds.clear();
                                for (int i = 1; i < activity.music.GroupCount(); i++) {
                                    if ((styleNames.size() % 9) == 0) {
                                        styleNames.add(" PAGE " + (styleNames.size() / 9 + 1));
                                        styleIds.add(0);
                                    }
                                    // Only Type 0 groups whose Parent is not 0 are listed, so a
                                    // header can end up as the last row; the check below removes
                                    // it together with its 0 id.
                                    if (activity.music.Group(i).Type == 0) {
                                        if (activity.music.Group(i).Parent != 0) {
                                            styleNames.add(activity.music.Group(i).Name);
                                            styleIds.add(i);
                                        }
                                    }
                                }
                                if (styleNames.size() > 0) {
                                    if ((((String) DialogHelper.getFromEnd(styleNames, 1)).startsWith(" PAGE "))) {
                                        DialogHelper.removeFromEnd(styleNames, 1);
                                        DialogHelper.removeFromEnd(styleIds, 1);
                                    }
                                }
                                styleAdapter.notifyDataSetChanged();
                                break OUT;
                            }
                        }
                    }
                } else {
                    // Without the flag, position is used directly as the group index for both the
                    // title and the FX list; for example, a group named Pop opens "Pop FX".
                    activity.showFxEditor((activity.music.GroupName(position)) + " FX", activity.music.GroupOf(position).fxs);
                }
        }
    }
}
