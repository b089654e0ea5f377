/*
 * Holds a list of TrackGroup entries with current, jump and last-loop references; Clear empties
 * the list and nulls all three.
 */
package garberex.music;

import java.util.ArrayList;

class GroupPlay {
    TrackGroup Current;

    TrackGroup Jump;

    TrackGroup LastLoop;

    ArrayList<TrackGroup> List = new ArrayList<TrackGroup>();

    public GroupPlay() {
    }

    public void Clear() {
        this.List.clear();
        this.Current = null;
        this.Jump = null;
        this.LastLoop = null;
    }
}
