/*
 * Click handler for one track row that opens an options dialog titled with the row's text. It
 * reads the current group and music data from the owning adapter's activity. Item clicks go to
 * FxMenuItemListener, which receives this listener and through it the owner and index.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class FxMenuClickListener implements View.OnClickListener {
    public final TrackListAdapter2 owner;
    public final int index;
    public final TextView textView;

    public FxMenuClickListener(TrackListAdapter2 owner, int index, TextView textView) {
        this.owner = owner;
        this.index = index;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        TrackListAdapter2 holder = this.owner;
        MainActivity activity = holder.activity;
        int style = holder.activity.currentGroup;
        // When GroupSection returns null for the current group and this row's rhythm section code,
        // only convert and load are offered. Otherwise save and the two FX entries are added, for
        // five items in all.
        String[] items = activity.music.GroupSection(style, Music.RhythmSectionCode[this.index]) == null ? new String[]{
                activity.getString(com.garberex.android.resource.R.string.dialog_style_convert),
                activity.getString(com.garberex.android.resource.R.string.dialog_load_file)} : new String[]{
                activity.getString(com.garberex.android.resource.R.string.dialog_style_convert),
                activity.getString(com.garberex.android.resource.R.string.dialog_load_file),
                activity.getString(com.garberex.android.resource.R.string.dialog_save_file), "FX", "FX \u00bb Tracks"
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.dialogContext);
        dialogBuilder.setItems(items, new FxMenuItemListener(this));
        holder.activity.showDialog(this.textView.getText().toString(),
                -44462, dialogBuilder, 0,
                false, false, false,
                0);
    }
}
