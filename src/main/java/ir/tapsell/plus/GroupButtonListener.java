package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/**
 * The action button of a style row: on the selected row it moves the style down one place; on the
 * style that is playing it saves the style to a file; on any other row it removes the style.
 */
public final class GroupButtonListener implements View.OnClickListener {
    public final GroupListAdapter adapter;
    public final boolean selected;
    public final int group;

    public GroupButtonListener(GroupListAdapter adapter, boolean selected, int group) {
        this.adapter = adapter;
        this.selected = selected;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        if (this.selected) {
            // Swaps with the next listed style (type 0 with a nonzero Parent, as the style list shows them).
            int gi = activity.music.GroupIndex(this.group);
            for (int g = gi + 1; gi > 0 && g < activity.music.GroupCount(); g++) {
                if (activity.music.Group(g).Type == 0 && activity.music.Group(g).Parent != 0) {
                    activity.music.GroupIndexExchange(gi, g);
                    activity.refreshStyleList();
                    break;
                }
            }
        } else if (activity.music.GroupPlayCurrentParent() == this.group) {
            activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.saveFolder, activity.music.GroupName(this.group), 5, this.group, -44462);
            return;
        } else {
            activity.deleteGroup(this.group);
            activity.refreshStyleList();
        }
        this.adapter.notifyDataSetChanged();
    }
}
