package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/**
 * A style row of GroupListAdapter: mode 0 (the row) selects the style, mode 1 (its play button)
 * starts the style's first variation, or stops it when this style is the one playing. The list is
 * redrawn afterwards through DelayedTaskRunnable case 4.
 */
public final class AdapterRefresher implements View.OnClickListener {
    public final GroupListAdapter adapter;
    public final int group;
    public final byte mode;

    public AdapterRefresher(GroupListAdapter adapter, int group, byte mode) {
        this.adapter = adapter;
        this.group = group;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        if (this.mode == 0) {
            activity.selectGroup(this.group, true);
        } else if (activity.playState != 0 && activity.music.GroupPlayCurrentParent() == this.group) {
            activity.stopPlaying(-1);
        } else {
            activity.selectGroup(this.group, false);
            activity.startPlaying(-1, false);
        }
        activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 4));
    }
}
