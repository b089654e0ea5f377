/*
 * Turns chord changes and timed commands into note-on and note-off events for a six-string fretted
 * instrument. Voice and Command set a chord root and type, and Revoice recomputes each string's
 * fretted note into Notes through Voicing. Command queues string strikes or free notes into
 * Events. Next later drains Events in time order, resolving string events against the current
 * Notes and the Ring state, so a chord change between queueing and playback changes what sounds.
 * Silence marks every string silent and empties the queue.
 */
package garberex.music;

import java.util.ArrayList;
import java.util.Random;

public class GuitarPlayer {
    /**
     * Open-string note numbers, lowest string first; a fretted note is Tuning[s] plus the fret,
     * and its pitch class is that sum modulo 12.
     */
    static final int[] Tuning = new int[]{40, 45, 50, 55, 59, 64};

    /**
     * Lowest fret of the five-fret window for each of the six positions; Voicing searches BaseFret
     * to BaseFret + 4 and prefers BaseFret + 1.
     */
    static final int[] BaseFret = new int[]{0, 2, 4, 5, 7, 9};

    /**
     * Fifteen lowest/highest string pairs. Command code 12 maps values 1 to 90 onto them six
     * positions at a time: value 20 gives index 19, group 3 (strings 0 to 3) and position 1.
     */
    static final int[][] ShapeStrings = new int[][]{new int[]{0, 5}, new int[]{0, 4}, new int[]{1, 5}, new int[]{0, 3},
            new int[]{1, 4}, new int[]{2, 5}, new int[]{0, 2}, new int[]{1, 3}, new int[]{2, 4}, new int[]{3, 5},
            new int[]{0, 1}, new int[]{1, 2}, new int[]{2, 3}, new int[]{3, 4}, new int[]{4, 5}};

    /**
     * Maps Command values 1 to 24 to ChordScale row indexes, e.g. value 2 selects row 12.
     */
    static final int[] KorgChordType = new int[]{0, 12, 8, 16, 4, 5, 11, 1, 13, 9, 18, 17, 7, 15, 10, 2, 19, 3, 14,
            20, 21, 22, 23, 6};

    final ArrayList<Event> Events = new ArrayList<>();

    public final int IDBase;

    public final int[] Notes = new int[6];

    public final int[] Ring = new int[6];

    public final int[] RingVel = new int[6];

    final int[] RingStrike = new int[6];

    final short[][] ChordScale;

    int Base;

    int FreeID;

    int HeldRoot;

    int HeldType;

    int Pos;

    int ProgRoot;

    int ProgType;

    int Root;

    int StrHi;

    int StrLo;

    int StrikeNo;

    int Typ;

    public GuitarPlayer(short[][] chordScale) {
        this.ChordScale = chordScale;
        // A random multiple of 256 that leaves the low byte for note IDs: IDBase + 0 to 5 for the
        // strings and IDBase + 6 to 255 for free notes.
        this.IDBase = (new Random().nextInt(1073741823) + 1 & -256);
        this.Reset();
    }

    /**
     * Scales beats by tempo/120 and rounds, never returning less than 1; Ms(40, 90) is 30.
     */
    public static int Ms(int beats, int tempo) {
        return Math.max(1, Math.round(beats * tempo / 120.0F));
    }

    /**
     * Scans frets Lo to Hi on one string for pitch class c, or for any chord tone when c is
     * negative, and keeps the fret nearest target. Ties keep the lower fret, and -1 means none
     * fits; string 0 with c 7, frets 2 to 6 and target 3 returns 3.
     */
    public static int Pick(int str_, int c, boolean[] onCls, int Lo, int Hi,
                    int target) {
        int bestF = -1;
        for (int f = Lo; f <= Hi; f++) {
            int cl = (Tuning[str_] + f) % 12;
            if ((cl == c || c < 0 && onCls[cl])
                    && (bestF < 0 || Math.abs(f - target) < Math.abs(bestF
                    - target))) {
                bestF = f;
            }
        }
        return bestF;
    }

    public void Add(int time, int str_, boolean on, int note, int vel, int id, int strike) {
        Event e = new Event();
        e.Time = time;
        e.Str = str_;
        e.Open = on;
        e.Note = note;
        // Every event is clamped to 1..127, so offs added with velocity 0 carry 1.
        e.Vel = Math.max(1, Math.min(127, vel));
        e.ID = id;
        e.Strike = strike;
        this.Events.add(e);
    }

    /**
     * Non-positive values are ignored, a non-positive length becomes 500, and tempo is raised to
     * at least 30. Codes 0 to 11 set the programmed chord, 12 picks strings and position, and 24
     * to 35 are strums. The switch cases strike single strings or play bass notes; other codes do
     * nothing.
     */
    public void Command(int time, int code, int value, int length, int tempo) {
        int i;
        if (value <= 0) {
            return;
        }
        if (length <= 0) {
            length = 500;
        }
        tempo = Math.max(tempo, 30);
        int[] tmp = new int[6];

        if (code >= 0 && code <= 11) {
            if (value < 1 || value > 24) {
                return;
            }
            this.ProgRoot = code;
            this.ProgType = KorgChordType[value - 1];
            this.Revoice();
            return;
        }
        if (code == 12) {
            int idx = Math.max(0, Math.min(value, 90) - 1);
            int grp = idx / 6;
            this.StrLo = ShapeStrings[grp][0];
            this.StrHi = ShapeStrings[grp][1];
            this.Pos = idx % 6;
            this.Revoice();
            return;
        }
        if (code >= 24 && code <= 35) {
            int pat = code - 24;
            // The twelve strum patterns mix four flags: direction, a feel with shorter notes and
            // 4/5 velocity, a wider spread, and playing only the top four strings.
            boolean up = pat == 0 || pat == 1 || pat == 4 || pat == 5 || pat == 6 || pat == 9 || pat == 10;
            boolean triFeel = pat == 1 || pat == 3 || pat == 4 || pat == 6 || pat == 8 || pat == 10;
            boolean accent = pat >= 5 && pat <= 7;
            boolean fromTop = pat >= 8;
            int n = 0;
            for (i = this.StrLo; i <= this.StrHi; i++) {
                if (this.Notes[i] >= 0) {
                    tmp[n++] = i;
                }
            }
            if (fromTop && n > 4) {
                for (i = 0; i < 4; i++) {
                    tmp[i] = tmp[n - 4 + i];
                }
                n = 4;
            }
            int spread = Ms(accent ? 35 : 10, tempo);
            // Pattern 4 gets the shortest notes, and every note is still capped at length.
            int noteLen = pat == 4 ? Ms(30, tempo) : triFeel ? Ms(60, tempo) : length;
            for (int j = 0; j < n; j++) {
                int s = up ? tmp[j] : tmp[n - 1 - j];
                // Each later string loses 2 velocity before the feel scaling: value 100 on the
                // third string gives 96, then (96 << 2) / 5 = 76.
                int vj = value - (j << 1);
                if (triFeel) {
                    vj = (vj << 2) / 5;
                }
                int t = time + j * spread;
                this.Strike(s, t, t + Math.min(noteLen, length), vj);
            }
            return;
        }

        switch (code) {
            case 37:
                this.FreeNote(time, this.Lowest(this.Root), time + length, value);
                break;
            // Codes 46 and 47 strum all sounding strings upward 40 scaled units apart, and 47
            // keeps only the top four; each note lasts length from its own start.
            case 46:
            case 47:
                int n = 0;

                for (i = 0; i < 6; ++i) {
                    if (this.Notes[i] >= 0) {
                        tmp[n++] = i;
                    }
                }

                if (code == 47 && n > 4) {
                    for (i = 0; i < 4; ++i) {
                        tmp[i] = tmp[n - 4 + i];
                    }

                    n = 4;
                }

                for (i = 0; i < n; ++i) {
                    this.Strike(tmp[i], time + i * Ms(40, tempo), time + Ms(40, tempo) * i + length, value - (i << 1));
                }
                break;
            case 42:
                // Strike -1 makes Next stop each string whatever strike is ringing.
                for (int s = 0; s < 6; ++s) {
                    this.Add(time, s, false, 0, 0, this.IDBase + s, -1);
                }
                break;
            case 44:
                // Root, fifth and octave are staggered by 5 and 10 scaled units and lose 4
                // velocity per step, all ending together.
                int low = this.Lowest(this.Root);
                int end = time + length;
                this.FreeNote(time, low, end, value);
                this.FreeNote(time + Ms(5, tempo), low + 7, end, value - 4);
                this.FreeNote(time + Ms(10, tempo), low + 12, end, value - 8);
                break;
            case 36:
            case 38:
            case 40:
            case 41:
            case 43:
            case 45:
                // Codes 36, 38, 40, 41, 43 and 45 strike strings 0 to 5 in that order.
                this.Strike(code == 36 ? 0 : (code == 38 ? 1 : (code == 40 ? 2 : (code == 41 ? 3 : (code == 43 ? 4 : 5)))), time, time + length, value);
                break;
            case 39:
                // Plays the fifth above the root as a free note, found the way code 37 finds the
                // root.
                this.FreeNote(time, this.Lowest(this.Root + 7), time + length, value);
                break;
        }

        return;
    }

    public int Count() {
        return this.Events.size();
    }

    public void FreeNote(int time, int note, int end, int vel) {
        // Free-note IDs cycle through 250 slots that follow the six string IDs.
        int id = this.IDBase + 6 + this.FreeID % 250;
        ++this.FreeID;
        note = Math.max(0, Math.min(127, note));
        this.Add(time, -1, true, note, vel, id, 0);
        // The off is kept at least one unit after the on, because Next orders an off before an on
        // at equal times.
        this.Add(Math.max(end, time + 1), -1, false, note, 0, id, 0);
    }

    /**
     * Returns the lowest string note with the root's pitch class. If no string has it, 40 +
     * (chroma + 8) % 12 is the note of that class in 40 to 51, so chroma 0 gives 48.
     */
    public int Lowest(int root) {
        int chroma = (root % 12 + 12) % 12;

        for (int s = 0; s < 6; ++s) {
            int n = this.Notes[s];
            if (n >= 0 && n % 12 == chroma) {
                return n;
            }
        }

        root = (chroma + 8) % 12;
        return 40 + root;
    }

    /**
     * Returns the earliest queued event at or before upToTime, or null if there is none. The scan
     * is linear; at equal times an off beats an on, and otherwise list order decides.
     */
    public Event Next(int upToTime) {
        while (true) {
            int pick = -1;

            int n;
            int s;
            for (n = 0; n < this.Events.size(); ++n) {
                Event e = this.Events.get(n);
                s = e.Time;
                if (s <= upToTime && (pick < 0 || s < this.Events.get(pick).Time || e.Time == this.Events.get(pick).Time && this.Events.get(pick).Open && !e.Open)) {
                    pick = n;
                }
            }

            if (pick < 0) {
                return null;
            }

            Event e = this.Events.remove(pick);
            s = e.Str;
            // Free notes carry their own pitch and pass straight through.
            if (s < 0) {
                return e;
            }

            // A string on takes the string's current note, and an on for a muted string is dropped
            // before the scan starts again.
            if (e.Open) {
                int note = this.Notes[s];
                e.Note = note;
                if (note < 0) {
                    continue;
                }

                this.Ring[s] = note;
                this.RingVel[s] = e.Vel;
                this.RingStrike[s] = e.Strike;
                return e;
            }

            int holding;
            if ((holding = this.Ring[s]) < 0) {
                continue;
            }

            e.Note = holding;
            // An off stops only the strike that started the current ring, so an earlier strike's
            // off cannot cut a newer note on that string; strike -1 matches any.
            if (e.Strike >= 0 && e.Strike != this.RingStrike[s]) {
                continue;
            }

            this.Ring[s] = -1;
            return e;
        }
    }

    /**
     * Uses all six strings, position 0 and no programmed chord, clears the queue and then voices
     * the held chord.
     */
    public void Reset() {
        this.Pos = 0;
        this.StrLo = 0;
        this.StrHi = 5;
        this.ProgRoot = -1;
        this.ProgType = 0;
        this.Silence();
        this.Revoice();
    }

    public void Revoice() {
        if (this.ProgRoot >= 0) {
            // A programmed chord is moved by HeldRoot minus Base: ProgRoot 0, HeldRoot 7 and Base
            // 0 give Root 7. The sum may fall outside 0..11, and Voicing reduces it.
            this.Root = (this.ProgRoot + this.HeldRoot - this.Base);
            this.Typ = this.ProgType;
        } else {
            this.Root = this.HeldRoot;
            this.Typ = this.HeldType;
        }

        this.Voicing(this.Root, this.Typ, this.Pos, this.Notes);
    }

    public void Silence() {
        for (int i = 0; i < 6; ++i) {
            this.Ring[i] = -1;
        }

        this.Events.clear();
    }

    public void Strike(int str, int time, int end, int vel) {
        if (str >= 0 && str <= 5) {
            // On and off share the string's ID and this strike number, which Next uses to pair
            // them.
            int id = ++this.StrikeNo;
            this.Add(time, str, true, 0, vel, this.IDBase + str, id);
            this.Add(Math.max(end, time + 1), str, false, 0, 0, this.IDBase + str, this.StrikeNo);
        }
    }

    /**
     * Stores the held chord and Base, revoices, and reports whether any string's note changed.
     */
    public boolean Voice(int root, int typ, int base) {
        int[] before = this.Notes.clone();
        this.HeldRoot = root;
        this.HeldType = typ;
        this.Base = base;
        this.Revoice();

        for (int s = 0; s < 6; ++s) {
            if (this.Notes[s] != before[s]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each ChordScale row needs at least 12 entries; each is a semitone offset from the root, or
     * negative when absent. An out-of-range type falls back to row 0.
     */
    public void Voicing(int root, int typ, int pos, int[] out) {
        int rootChroma = (root % 12 + 12) % 12;
        if (typ < 0 || typ >= this.ChordScale.length) {
            typ = 0;
        }

        boolean[] onCls = new boolean[12];

        int s;
        for (s = 0; s < 12; ++s) {
            if (this.ChordScale[typ][s] >= 0) {
                onCls[(this.ChordScale[typ][s] + rootChroma) % 12] = true;
            }
        }

        s = BaseFret[Math.max(0, Math.min(5, pos))];
        int lo = s;
        int hi = s + 4;
        int target = s + 1;

        // lowest of the first three strings that can take the root
        int root_str;
        for (root_str = 0; root_str <= 2 && Pick(root_str, rootChroma, onCls, lo, hi, target) < 0; ++root_str) {
        }

        // If none of strings 0 to 2 can fret the root, voicing starts on string 0 with any chord
        // tone.
        if (root_str > 2) {
            root_str = 0;
        }

        int ch;
        for (ch = 0; ch < 6; ++ch) {
            out[ch] = -1;
            // Strings below the root string stay muted at -1.
            if (ch >= root_str) {
                int f = -1;
                if (ch == root_str) {
                    f = Pick(ch, rootChroma, onCls, lo, hi, target);
                }

                if (f < 0) {
                    f = Pick(ch, -1, onCls, lo, hi, target);
                }

                if (f >= 0) {
                    out[ch] = Tuning[ch] + f;
                }
            }
        }

        // make sure the chord tones 1..3 are present by replacing a doubled note
        for (ch = 1; ch <= 3; ++ch) {
            if (this.ChordScale[typ][ch] >= 0) {
                int want = (this.ChordScale[typ][ch] + rootChroma) % 12;
                int[] cnt = new int[12];

                for (int t = 0; t < 6; ++t) {
                    if (out[t] >= 0) {
                        ++cnt[out[t] % 12];
                    }
                }

                if (cnt[want] <= 0) {
                    // Searching from the top string down, this replaces only a string above the
                    // root string whose pitch class is doubled, and only when that string can fret
                    // the wanted tone in the window.
                    for (int t = 5; t >= root_str + 1; --t) {
                        if (out[t] >= 0) {
                            int k = out[t] % 12;
                            int f = Pick(t, want, onCls, lo, hi, target);
                            if (f >= 0 && cnt[k] > 1) {
                                out[t] = Tuning[t] + f;
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * One queued note-on or note-off: Str is -1 for free notes, Note is 0 for string events until
     * Next fills it, and Strike pairs a string's on with its off.
     */
    public static class Event {
        public int ID;

        public int Note;

        public boolean Open;

        public int Str;

        public int Strike;

        public int Time;

        public int Vel;

        public Event() {
        }
    }
}
