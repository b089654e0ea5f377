package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * A panel of numbered entries that action codes select. Kind 0 is the variation panel (codes 5 to
 * 11 play MainActivity.VARIATION_SECTIONS), kind 1 the style selection (entry n selects the nth
 * style of the song).
 */
public final class SelectionPanel implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    public SelectionPanel(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** The groups of the song's top-level styles, in list order. */
    public final ArrayList<Integer> styles() {
        ArrayList<Integer> groups = new ArrayList<>();
        for (int i = 0; i < this.activity.music.GroupCount(); i++) {
            if (this.activity.music.Group(i).Parent == -1 && this.activity.music.Group(i).Group != 0) {
                groups.add(this.activity.music.Group(i).Group);
            }
        }
        return groups;
    }

    public final void select(int entry) {
        MainActivity activity = this.activity;
        if (this.kind == 0) {
            if (entry >= 5 && entry <= 11) {
                activity.startSection(MainActivity.VARIATION_SECTIONS[entry - 5], false);
            }
            return;
        }
        ArrayList<Integer> styles = styles();
        if (entry >= 0 && entry < styles.size()) {
            activity.selectStyle(styles.get(entry), true);
            activity.showStatus("Style", activity.music.GroupName(activity.currentGroup), "", false);
        }
    }

    /** The styles as a list dialog; a pick selects that entry. */
    public final void show() {
        ArrayList<Integer> styles = styles();
        String[] names = new String[styles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (i + 1) + ". " + this.activity.music.GroupName(styles.get(i));
        }
        this.activity.showDialog(this.activity.getString(com.garberex.android.resource.R.string.dialog_styles), -16744248, new AlertDialog.Builder(this.activity.dialogContext).setItems(names, this), 0, false, false, false, 0);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        select(which);
    }
}
