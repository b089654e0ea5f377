/*
 * Builds each row of the rhythm section list for the activity's current group: the position maps
 * to a section code, the row shows the group's loop toggle and track count, and its three buttons
 * get handlers for that section. ArrayAdapter reuses row views, so every visibility, text and
 * listener is set on each call.
 */
package ir.tapsell.plus;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Music;
import garberex.music.TrackGroup;

public final class TrackListAdapter2 extends ArrayAdapter {
    public final MainActivity activity;

    public TrackListAdapter2(MainActivity activity, MainActivity context, int resource, String[] objects) {
        super(context, resource, android.R.id.text1, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageButton imageButton = (ImageButton) v.findViewById(com.garberex.android.resource.R.id.icon);
        TextView titleView = (TextView) v.findViewById(android.R.id.text1);
        TextView subtitleView = (TextView) v.findViewById(android.R.id.text2);
        Button firstButton = (Button) v.findViewById(com.garberex.android.resource.R.id.button1);
        Button secondButton = (Button) v.findViewById(com.garberex.android.resource.R.id.button2);
        Button thirdButton = (Button) v.findViewById(com.garberex.android.resource.R.id.button3);
        // The row position indexes RhythmSectionCode, so that array needs an entry for every row.
        int sectionCode = Music.RhythmSectionCode[position];
        TrackGroup group = this.activity.music.GroupSection(this.activity.currentGroup, sectionCode);
        int count = 0;
        if (group != null) {
            // With a group, the loop button shows at positions 3 to 6 and from 15 on and hides at
            // 0 to 2 and 7 to 14 (4 is INVISIBLE, 0 VISIBLE); position 5 shows it, 10 hides it.
            if (position < 3 || position > 6) {
                if (position < 15) {
                    imageButton.setVisibility(4);
                } else {
                    imageButton.setVisibility(0);
                }
            } else {
                imageButton.setVisibility(0);
            }
            count = this.activity.music.TrackCount(group.Group);
            if (group.Loop) {
                imageButton.setImageResource(com.garberex.android.resource.R.drawable.ic_loop);
            } else {
                imageButton.setImageResource(com.garberex.android.resource.R.drawable.ic_loop_w);
            }
            imageButton.setOnClickListener(new MultiActionClickListener(this, group, (byte) 4));
        } else {
            imageButton.setVisibility(4);
        }
        // count stays 0 without a group, so such rows also show Empty and hide the second and
        // third buttons.
        if (count == 0) {
            titleView.setTextColor(Color.GRAY);
            subtitleView.setText("Empty");
            secondButton.setVisibility(View.INVISIBLE);
            thirdButton.setVisibility(View.INVISIBLE);
        } else {
            titleView.setTextColor(Color.BLACK);
            // Only exactly one track is singular: count 3 gives 3 tracks, count 1 gives 1 track.
            if (count > 1) {
                subtitleView.setText(count + " tracks");
            } else {
                subtitleView.setText(count + " track");
            }
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.VISIBLE);
        }
        firstButton.setOnClickListener(new FxMenuClickListener(this, position, titleView));
        secondButton.setOnClickListener(new ItemClickHandler(this, sectionCode, titleView, (byte) 8));
        thirdButton.setOnClickListener(new ClickHandler(this, sectionCode, (byte) 8));
        // The third button plays the section, or stops it while it plays (ClickHandler's default branch).
        boolean playing = this.activity.playState != 0 && this.activity.playingTrack == sectionCode;
        thirdButton.setCompoundDrawablesWithIntrinsicBounds(playing ? com.garberex.android.resource.R.drawable.ic_stop : com.garberex.android.resource.R.drawable.ic_play, 0, 0, 0);
        thirdButton.setContentDescription(this.activity.getString(playing ? com.garberex.android.resource.R.string.stop : com.garberex.android.resource.R.string.dialog_play));
        return v;
    }
}
