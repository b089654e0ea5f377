package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;
import garberex.music.Music;
import garberex.music.Track;
import garberex.music.TrackGroup;

/**
 * The section menu of FxMenuClickListener: 0 convert an audio file into the section, 1 load a
 * section file (FileActionHandler 3 and 4), and, once the section exists, 2 save it to a file, 3 its
 * FX chain, 4 copy its FX chain to each of its tracks.
 */
public final class FxMenuItemListener implements DialogInterface.OnClickListener {
    public final FxMenuClickListener owner;

    public FxMenuItemListener(FxMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.owner.owner.activity;
        int index = this.owner.index;
        TrackGroup section = activity.music.GroupSection(activity.currentGroup, Music.RhythmSectionCode[index]);
        String title = this.owner.textView.getText().toString();
        switch (which) {
            case 0:
                activity.openStyleFile(title, MainActivity.AUDIO_EXTENSIONS, new FileActionHandler(activity, (byte) 3), index);
                return;
            case 1:
                activity.openStyleFile(title, new String[]{".section"}, new FileActionHandler(activity, (byte) 4), index);
                return;
            case 2:
                activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.saveFolder, activity.music.GroupName(activity.currentGroup) + " " + title, 6, section.Group, -44462);
                return;
            case 3:
                activity.showFxEditor(title + " FX", section.fxs);
                return;
            case 4:
                // Every track of the section gets the section's chain, settings and effects.
                for (int i = 0; i < activity.music.TrackCount(section.Group); i++) {
                    Track track = activity.music.Track(section.Group, i);
                    activity.music.FXs(track).copySettingsFrom(section.fxs);
                }
                activity.showStatus("FX", title, "FX \u00bb Tracks", false);
                return;
            default:
        }
    }
}
