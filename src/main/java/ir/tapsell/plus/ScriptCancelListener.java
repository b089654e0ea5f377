/*
 * When a dialog is cancelled, stores the first entry of texts as the script text for the owner
 * track's instrument and mode in the activity's Music.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.music.Music;
import garberex.music.Track;

public final class ScriptCancelListener implements DialogInterface.OnCancelListener {
    public final TrackMenuClickListener2 owner;
    public final String[] texts;

    public ScriptCancelListener(TrackMenuClickListener2 owner, String[] texts) {
        this.owner = owner;
        this.texts = texts;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        TrackMenuClickListener2 owner = this.owner;
        Music m = owner.activity.music;
        Track t = owner.track;
        // Only texts[0] is used, and an empty array throws ArrayIndexOutOfBoundsException.
        m.ScriptTextSet(t.fInstrument, t.Mode(), texts[0], true);
    }
}
