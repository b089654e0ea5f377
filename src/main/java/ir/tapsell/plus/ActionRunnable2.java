/*
 * Changes mixer and effect values held by the activity's Music object, or the activity's own
 * player volume, then pushes each new value to the skin's chart items so the on-screen control
 * matches. run() branches once on actionCode. For code 0 it looks up the chart item for
 * request.row before acting. Most row branches then read the current value, step and clamp it
 * through TextConstants, write it back and read the stored value again for display. padMode and
 * currentGroup on the activity decide which track a row touches, so they must be set before run
 * executes. The other path reads the activity's rule fields and writes only the message dialog's
 * text.
 */
package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;
import garberex.music.Music;

/**
 * Runs one deferred action against a MainActivity. actionCode 0 treats request as a press on a
 * settings row: request.row picks the setting and request.column 1 or 2 steps it, then the
 * matching chart items are redrawn (the mixer runs VolumeChangeTask instead, which does the same
 * and also takes column 0). Every other actionCode rewrites the learn dialog's message: the MIDI
 * message learned and, in request, the control it is used for already.
 */
public final class ActionRunnable2 implements Runnable {

    /**
     * Zero selects the settings-row path; every other value selects the dialog-message path, since
     * run switches only on case 0 and default.
     */
    public final byte actionCode;

    /**
     * Source of all state read and changed here: music, skin, padMode, currentGroup, trackNames,
     * playerVolume, playerA, the rule fields and messageDialog.
     */
    public final MainActivity activity;

    /**
     * Row and column of the pressed control. The settings path reads request.row with no null
     * check, so request must be non-null there; the dialog path accepts null and then leaves out
     * the "Used for" line.
     */
    public final PositionState request;

    /**
     * Stores the three values only; no work happens until run() is called.
     */
    public ActionRunnable2(MainActivity activity, PositionState request, byte actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void run() {
        byte actionCode = this.actionCode;
        PositionState request = this.request;
        switch (actionCode) {
            case 0: {
                MainActivity activity = this.activity;
                // Captured once and used by the pad-mode branches of rows 186 to 189, which map
                // row 186 to index 4 down to row 189 to index 1, so the array must hold at least
                // five names.
                String[] trackNames = activity.trackNames;
                // Looked up before any value changes, keyed by the pressed row. It may be null
                // when the skin has no item for that row; display steps then skip it, but the
                // value itself is still changed.
                ChartItem chartItem = activity.skin.findItemById(request.row);
                // Rows 7, 105, 159 and 244 are tested by the if chain below, and the else branches
                // for 244, 159 and 105 appear further down in that order; every other row reaches
                // the switch.
                int row = request.row;
                // column 1 steps a value down, column 2 steps it up
                if (row != 7) {
                    if (row != 105) {
                        if (row != 159) {
                            if (row != 244) {
                                // Cases 181 to 189 are matched here; rows 191 to 194 and all
                                // others go through the nested switch in the default branch.
                                switch (row) {
                                    case 181: {
                                        // A column other than 1 or 2 leaves the value as it is,
                                        // but in most branches below the redraw still runs and
                                        // shows the current value.
                                        int column = request.column;
                                        if (column != 1) {
                                            if (column == 2) {
                                                // playerVolume is a float from 0 to 1 stepped by
                                                // 0.1; for example 0.95 + 0.1 = 1.05 clamps to 1.0,
                                                // and 0.05 - 0.1 clamps to 0.0.
                                                activity.playerVolume = TextConstants.clampFloat(activity.playerVolume + 0.1F, 0.0F, 1.0F);
                                            }
                                        } else {
                                            activity.playerVolume = TextConstants.clampFloat(activity.playerVolume - 0.1F, 0.0F, 1.0F);
                                        }
                                        // The new level goes straight to playerA, the same value
                                        // on left and right; when playerA is null only the stored
                                        // field changes.
                                        MediaPlayer player = activity.playerA;
                                        if (player != null) {
                                            float volume = activity.playerVolume;
                                            player.setVolume(volume, volume);
                                        }
                                        if (chartItem != null) {
                                            // Shown as a whole percent on a 0 to 100 scale: 0.6F
                                            // times 100 rounds to 60, and rounding also absorbs
                                            // float drift from repeated 0.1 steps, such as
                                            // 70.000005 becoming 70.
                                            activity.showItemValue(Math.round(activity.playerVolume * 100.0F), 0, 100, chartItem, true);
                                        }
                                        // Item 169 is a second display of the same player volume,
                                        // drawn through showItemValueAt(1, ...), so it shows the
                                        // same number as the pressed row's item.
                                        ChartItem chartItem1 = activity.skin.findItemById(169);
                                        if (chartItem1 != null) {
                                            activity.showItemValueAt(1, Math.round(activity.playerVolume * 100.0F), 0, 100, chartItem1, true);
                                        }
                                        break;
                                    }
                                    case 182: {
                                        int column = request.column;
                                        // defaultName is the track name used outside pad mode;
                                        // with padMode 1 the same row addresses "Pad 1" instead.
                                        // Cases 183 to 185 repeat this pattern with Percussion/Pad
                                        // 2, Bass/Pad 3 and Acc. 1/Pad 4.
                                        String defaultName = "Drum";
                                        if (column != 1) {
                                            if (column == 2) {
                                                Music music = activity.music;
                                                // currentGroup picks which group's rhythm track
                                                // volume is edited, so the same row changes a
                                                // different group once currentGroup changes.
                                                int track = activity.currentGroup;
                                                String trackName = activity.padMode == 1 ? "Pad 1" : defaultName;
                                                // Read, add 10, clamp to 0..200, write: a stored 195
                                                // becomes 200, not 205, and a further press leaves
                                                // it at 200.
                                                music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) + 10, 0, 200));
                                            }
                                        } else {
                                            Music music = activity.music;
                                            int track = activity.currentGroup;
                                            String trackName = activity.padMode == 1 ? "Pad 1" : defaultName;
                                            // The down step mirrors the up step: 5 - 10 = -5
                                            // clamps to 0.
                                            music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) - 10, 0, 200));
                                        }
                                        if (chartItem != null) {
                                            // The shown value is read back from Music after the
                                            // set instead of reusing the computed one, so it is
                                            // what RhythmTrackVolumeGet returns for the same group
                                            // and name; the display range 0..200 matches the clamp
                                            // bounds.
                                            activity.showItemValue(activity.music.RhythmTrackVolumeGet(activity.currentGroup, activity.padMode == 1 ? "Pad 1" : defaultName), 0, 200, chartItem, true);
                                        }
                                        break;
                                    }
                                    case 183: {
                                        int column = request.column;
                                        String defaultName = "Percussion";
                                        if (column != 1) {
                                            if (column == 2) {
                                                Music music = activity.music;
                                                int track = activity.currentGroup;
                                                String trackName = activity.padMode == 1 ? "Pad 2" : defaultName;
                                                music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) + 10, 0, 200));
                                            }
                                        } else {
                                            Music music = activity.music;
                                            int track = activity.currentGroup;
                                            String trackName = activity.padMode == 1 ? "Pad 2" : defaultName;
                                            music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) - 10, 0, 200));
                                        }
                                        if (chartItem != null) {
                                            activity.showItemValue(activity.music.RhythmTrackVolumeGet(activity.currentGroup, activity.padMode == 1 ? "Pad 2" : defaultName), 0, 200, chartItem, true);
                                        }
                                        break;
                                    }
                                    case 184: {
                                        int column = request.column;
                                        String defaultName = "Bass";
                                        if (column != 1) {
                                            if (column == 2) {
                                                Music music = activity.music;
                                                int track = activity.currentGroup;
                                                String trackName = activity.padMode == 1 ? "Pad 3" : defaultName;
                                                music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) + 10, 0, 200));
                                            }
                                        } else {
                                            Music music = activity.music;
                                            int track = activity.currentGroup;
                                            String trackName = activity.padMode == 1 ? "Pad 3" : defaultName;
                                            music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) - 10, 0, 200));
                                        }
                                        if (chartItem != null) {
                                            activity.showItemValue(activity.music.RhythmTrackVolumeGet(activity.currentGroup, activity.padMode == 1 ? "Pad 3" : defaultName), 0, 200, chartItem, true);
                                        }
                                        break;
                                    }
                                    case 185: {
                                        int column = request.column;
                                        String defaultName = "Acc. 1";
                                        if (column != 1) {
                                            if (column == 2) {
                                                Music music = activity.music;
                                                int track = activity.currentGroup;
                                                String trackName = activity.padMode == 1 ? "Pad 4" : defaultName;
                                                music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) + 10, 0, 200));
                                            }
                                        } else {
                                            Music music = activity.music;
                                            int track = activity.currentGroup;
                                            String trackName = activity.padMode == 1 ? "Pad 4" : defaultName;
                                            music.RhythmTrackVolumeSet(track, trackName, TextConstants.clampInt(music.RhythmTrackVolumeGet(track, trackName) - 10, 0, 200));
                                        }
                                        if (chartItem != null) {
                                            activity.showItemValue(activity.music.RhythmTrackVolumeGet(activity.currentGroup, activity.padMode == 1 ? "Pad 4" : defaultName), 0, 200, chartItem, true);
                                        }
                                        break;
                                    }
                                    case 186: {
                                        int column = request.column;
                                        if (column != 1) {
                                            if (column == 2) {
                                                // In pad mode, rows 186 to 189 edit an effect chain
                                                // instead of a rhythm track: the chain of
                                                // Music.Track(0, name), with the name taken from
                                                // trackNames. Outside pad mode they edit rhythm
                                                // tracks "Acc. 2" to "Acc. 5" of currentGroup.
                                                int mode = activity.padMode;
                                                Music music = activity.music;
                                                if (mode == 1) {
                                                    // The chain is looked up twice with the same
                                                    // arguments, once to hold the target and once to
                                                    // read the old volume.
                                                    EffectChain effect = music.FXs(music.Track(0, trackNames[4]));
                                                    Music music1 = activity.music;
                                                    // Same 0..200 range and step of 10 as the rhythm
                                                    // track rows; for example a volume of 100 becomes
                                                    // 110.
                                                    effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[4])).volume + 10, 0, 200);
                                                } else {
                                                    int track = activity.currentGroup;
                                                    music.RhythmTrackVolumeSet(track, "Acc. 2", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 2") + 10, 0, 200));
                                                }
                                            }
                                        } else {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                EffectChain effect = music.FXs(music.Track(0, trackNames[4]));
                                                Music music1 = activity.music;
                                                effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[4])).volume - 10, 0, 200);
                                            } else {
                                                int track = activity.currentGroup;
                                                music.RhythmTrackVolumeSet(track, "Acc. 2", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 2") - 10, 0, 200));
                                            }
                                        }
                                        if (chartItem != null) {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                // The display repeats the padMode test used for the
                                                // change, so the shown value comes from the same
                                                // source that was edited.
                                                activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[4])).volume, 0, 200, chartItem, true);
                                            } else {
                                                activity.showItemValue(music.RhythmTrackVolumeGet(activity.currentGroup, "Acc. 2"), 0, 200, chartItem, true);
                                            }
                                        }
                                        // Only pad mode triggers refreshDisplay(true), after the
                                        // item redraw; outside pad mode only the single chart item
                                        // is updated.
                                        if (activity.padMode == 1) {
                                            activity.refreshDisplay(true);
                                        }
                                        break;
                                    }
                                    case 187: {
                                        int column = request.column;
                                        if (column != 1) {
                                            if (column == 2) {
                                                int mode = activity.padMode;
                                                Music music = activity.music;
                                                if (mode == 1) {
                                                    EffectChain effect = music.FXs(music.Track(0, trackNames[3]));
                                                    Music music1 = activity.music;
                                                    effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[3])).volume + 10, 0, 200);
                                                } else {
                                                    int track = activity.currentGroup;
                                                    music.RhythmTrackVolumeSet(track, "Acc. 3", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 3") + 10, 0, 200));
                                                }
                                            }
                                        } else {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                EffectChain effect = music.FXs(music.Track(0, trackNames[3]));
                                                Music music1 = activity.music;
                                                effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[3])).volume - 10, 0, 200);
                                            } else {
                                                int track = activity.currentGroup;
                                                music.RhythmTrackVolumeSet(track, "Acc. 3", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 3") - 10, 0, 200));
                                            }
                                        }
                                        if (chartItem != null) {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[3])).volume, 0, 200, chartItem, true);
                                            } else {
                                                activity.showItemValue(music.RhythmTrackVolumeGet(activity.currentGroup, "Acc. 3"), 0, 200, chartItem, true);
                                            }
                                        }
                                        if (activity.padMode == 1) {
                                            activity.refreshDisplay(true);
                                        }
                                        break;
                                    }
                                    case 188: {
                                        int column = request.column;
                                        if (column != 1) {
                                            if (column == 2) {
                                                int mode = activity.padMode;
                                                Music music = activity.music;
                                                if (mode == 1) {
                                                    EffectChain effect = music.FXs(music.Track(0, trackNames[2]));
                                                    Music music1 = activity.music;
                                                    effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[2])).volume + 10, 0, 200);
                                                } else {
                                                    int track = activity.currentGroup;
                                                    music.RhythmTrackVolumeSet(track, "Acc. 4", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 4") + 10, 0, 200));
                                                }
                                            }
                                        } else {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                EffectChain effect = music.FXs(music.Track(0, trackNames[2]));
                                                Music music1 = activity.music;
                                                effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[2])).volume - 10, 0, 200);
                                            } else {
                                                int track = activity.currentGroup;
                                                music.RhythmTrackVolumeSet(track, "Acc. 4", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 4") - 10, 0, 200));
                                            }
                                        }
                                        if (chartItem != null) {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[2])).volume, 0, 200, chartItem, true);
                                            } else {
                                                activity.showItemValue(music.RhythmTrackVolumeGet(activity.currentGroup, "Acc. 4"), 0, 200, chartItem, true);
                                            }
                                        }
                                        if (activity.padMode == 1) {
                                            activity.refreshDisplay(true);
                                        }
                                        break;
                                    }
                                    case 189: {
                                        int column = request.column;
                                        if (column != 1) {
                                            if (column == 2) {
                                                int mode = activity.padMode;
                                                Music music = activity.music;
                                                if (mode == 1) {
                                                    EffectChain effect = music.FXs(music.Track(0, trackNames[1]));
                                                    Music music1 = activity.music;
                                                    effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[1])).volume + 10, 0, 200);
                                                } else {
                                                    int track = activity.currentGroup;
                                                    music.RhythmTrackVolumeSet(track, "Acc. 5", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 5") + 10, 0, 200));
                                                }
                                            }
                                        } else {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                EffectChain effect = music.FXs(music.Track(0, trackNames[1]));
                                                Music music1 = activity.music;
                                                effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0, trackNames[1])).volume - 10, 0, 200);
                                            } else {
                                                int track = activity.currentGroup;
                                                music.RhythmTrackVolumeSet(track, "Acc. 5", TextConstants.clampInt(music.RhythmTrackVolumeGet(track, "Acc. 5") - 10, 0, 200));
                                            }
                                        }
                                        if (chartItem != null) {
                                            int mode = activity.padMode;
                                            Music music = activity.music;
                                            if (mode == 1) {
                                                activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[1])).volume, 0, 200, chartItem, true);
                                            } else {
                                                activity.showItemValue(music.RhythmTrackVolumeGet(activity.currentGroup, "Acc. 5"), 0, 200, chartItem, true);
                                            }
                                        }
                                        if (activity.padMode == 1) {
                                            activity.refreshDisplay(true);
                                        }
                                        break;
                                    }
                                    default:
                                        // Rows 191 to 194 edit the shared effect chains on Music
                                        // (fFXMusic, fFXWave, fFXRhythm); any other row, 190
                                        // included, falls to the default below.
                                        switch (row) {
                                            case 191: {
                                                int column = request.column;
                                                if (column != 1) {
                                                    if (column == 2) {
                                                        EffectChain fxMusic = activity.music.fFXMusic;
                                                        // The music chain volume uses 0..200 like the track
                                                        // rows; for example 195 + 10 clamps to 200.
                                                        fxMusic.volume = TextConstants.clampInt(fxMusic.volume + 10, 0, 200);
                                                    }
                                                } else {
                                                    EffectChain fxMusic = activity.music.fFXMusic;
                                                    fxMusic.volume = TextConstants.clampInt(fxMusic.volume - 10, 0, 200);
                                                }
                                                if (chartItem != null) {
                                                    activity.showItemValue(activity.music.fFXMusic.volume, 0, 200, chartItem, true);
                                                }
                                                // Item 175 mirrors this value through
                                                // showItemValueAt(1, ...), as item 169 does for the
                                                // player volume.
                                                ChartItem chartItem1 = activity.skin.findItemById(175);
                                                if (chartItem1 != null) {
                                                    activity.showItemValueAt(1, activity.music.fFXMusic.volume, 0, 200, chartItem1, true);
                                                }
                                                break;
                                            }
                                            case 192: {
                                                int column = request.column;
                                                if (column != 1) {
                                                    if (column == 2) {
                                                        EffectChain fxMusic = activity.music.fFXMusic;
                                                        // bassLevel is signed, -100 to 100 in steps of 10;
                                                        // for example -95 - 10 clamps to -100, and the
                                                        // display below uses the same -100..100 range.
                                                        fxMusic.bassLevel = TextConstants.clampInt(fxMusic.bassLevel + 10, -100, 100);
                                                    }
                                                } else {
                                                    EffectChain fxMusic = activity.music.fFXMusic;
                                                    fxMusic.bassLevel = TextConstants.clampInt(fxMusic.bassLevel - 10, -100, 100);
                                                }
                                                if (chartItem != null) {
                                                    activity.showItemValue(activity.music.fFXMusic.bassLevel, -100, 100, chartItem, true);
                                                }
                                                // Mirror item 176, drawn the same way as item 175.
                                                ChartItem chartItem1 = activity.skin.findItemById(176);
                                                if (chartItem1 != null) {
                                                    activity.showItemValueAt(1, activity.music.fFXMusic.bassLevel, -100, 100, chartItem1, true);
                                                }
                                                break;
                                            }
                                            case 193: {
                                                int column = request.column;
                                                if (column != 1) {
                                                    if (column == 2) {
                                                        EffectChain fxWave = activity.music.fFXWave;
                                                        // The wave chain's volume has a narrower 0..100
                                                        // range; 95 + 10 clamps to 100, and the display
                                                        // below uses 0..100 to match.
                                                        fxWave.volume = TextConstants.clampInt(fxWave.volume + 10, 0, 100);
                                                    }
                                                } else {
                                                    EffectChain fxWave = activity.music.fFXWave;
                                                    fxWave.volume = TextConstants.clampInt(fxWave.volume - 10, 0, 100);
                                                }
                                                // Only this row calls setInAudioTrackVolume after
                                                // the change. It runs whatever the column, and
                                                // before the redraw.
                                                activity.music.setInAudioTrackVolume();
                                                if (chartItem != null) {
                                                    activity.showItemValue(activity.music.fFXWave.volume, 0, 100, chartItem, true);
                                                }
                                                ChartItem chartItem1 = activity.skin.findItemById(177);
                                                if (chartItem1 != null) {
                                                    activity.showItemValueAt(1, activity.music.fFXWave.volume, 0, 100, chartItem1, true);
                                                }
                                                break;
                                            }
                                            case 194: {
                                                int column = request.column;
                                                if (column != 1) {
                                                    if (column == 2) {
                                                        EffectChain fxRhythm = activity.music.fFXRhythm;
                                                        // Same signed -100..100 range as row 192, here on
                                                        // the rhythm chain.
                                                        fxRhythm.bassLevel = TextConstants.clampInt(fxRhythm.bassLevel + 10, -100, 100);
                                                    }
                                                } else {
                                                    EffectChain fxRhythm = activity.music.fFXRhythm;
                                                    fxRhythm.bassLevel = TextConstants.clampInt(fxRhythm.bassLevel - 10, -100, 100);
                                                }
                                                if (chartItem != null) {
                                                    activity.showItemValue(activity.music.fFXRhythm.bassLevel, -100, 100, chartItem, true);
                                                }
                                                // Mirror item 178, drawn the same way as the other
                                                // mirror items.
                                                ChartItem chartItem1 = activity.skin.findItemById(178);
                                                if (chartItem1 != null) {
                                                    activity.showItemValueAt(1, activity.music.fFXRhythm.bassLevel, -100, 100, chartItem1, true);
                                                }
                                                break;
                                            }
                                            default:
                                                // Rows with no branch here go to handleControlChange
                                                // with the row, the column and a third argument of
                                                // 0; controlTouched runs only when that call returns
                                                // false.
                                                if (!activity.handleControlChange(row, request.column, 0)) {
                                                    activity.controlTouched(request.row, request.column);
                                                }
                                        }
                                        break;
                                }
                            } else {
                                // Row 244 steps by passing a signed amount of 10 and true to
                                // Music.Volume; unlike the other rows, no clamp is applied in this
                                // class.
                                int column = request.column;
                                if (column != 1) {
                                    if (column == 2) {
                                        activity.music.Volume(10, true);
                                    }
                                } else {
                                    activity.music.Volume(-10, true);
                                }
                                // refreshDisplay(true) runs for every column here, even one that
                                // changed nothing.
                                activity.refreshDisplay(true);
                                // In pad mode the four pad-chain items, rows 189 down to 186, are
                                // redrawn from trackNames[1] to trackNames[4], the same mapping
                                // the rows' own branches use, so they show current values after
                                // the volume change.
                                if (activity.padMode == 1) {
                                    ChartItem chartItem1 = activity.skin.findItemById(189);
                                    if (chartItem1 != null) {
                                        Music music = activity.music;
                                        activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[1])).volume, 0, 200, chartItem1, true);
                                    }
                                    ChartItem chartItem2 = activity.skin.findItemById(188);
                                    if (chartItem2 != null) {
                                        Music music = activity.music;
                                        activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[2])).volume, 0, 200, chartItem2, true);
                                    }
                                    ChartItem chartItem3 = activity.skin.findItemById(187);
                                    if (chartItem3 != null) {
                                        Music music = activity.music;
                                        activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[3])).volume, 0, 200, chartItem3, true);
                                    }
                                    ChartItem chartItem4 = activity.skin.findItemById(186);
                                    if (chartItem4 != null) {
                                        Music music = activity.music;
                                        activity.showItemValue(music.FXs(music.Track(0, activity.trackNames[4])).volume, 0, 200, chartItem4, true);
                                    }
                                }
                            }
                        } else {
                            int column = request.column;
                            if (column != 1) {
                                if (column == 2) {
                                    EffectChain fxRhythm = activity.music.fFXRhythm;
                                    // stereoWidth moves by 1 within -2..2, five possible values;
                                    // for example 2 + 1 stays 2 and -2 - 1 stays -2.
                                    fxRhythm.stereoWidth = TextConstants.clampInt(fxRhythm.stereoWidth + 1, -2, 2);
                                }
                            } else {
                                EffectChain fxRhythm = activity.music.fFXRhythm;
                                fxRhythm.stereoWidth = TextConstants.clampInt(fxRhythm.stereoWidth - 1, -2, 2);
                            }
                            if (chartItem != null) {
                                // Unlike the other rows, the pressed item itself is drawn through
                                // showItemValueAt(1, ...), and no mirror item is updated.
                                activity.showItemValueAt(1, activity.music.fFXRhythm.stereoWidth, -2, 2, chartItem, true);
                            }
                        }
                    } else {
                        // Row 105 edits the chain of Music.Track(0), looked up without a name,
                        // with the same read, step by 10 and clamp to 0..200 as the pad rows; no
                        // chart item is redrawn and no refresh runs.
                        int column = request.column;
                        if (column != 1) {
                            if (column == 2) {
                                Music music = activity.music;
                                EffectChain effect = music.FXs(music.Track(0));
                                Music music1 = activity.music;
                                effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0)).volume + 10, 0, 200);
                            }
                        } else {
                            Music music = activity.music;
                            EffectChain effect = music.FXs(music.Track(0));
                            Music music1 = activity.music;
                            effect.volume = TextConstants.clampInt(music1.FXs(music1.Track(0)).volume - 10, 0, 200);
                        }
                    }
                }
                // case 0 ends here, so the dialog path never runs for a settings press.
                return;
            }
            default: {
                MainActivity activity = this.activity;
                // The first part of the message comes from four activity fields, the rule label
                // and three rule values, formatted by describeMidiMapping.
                String text = MainActivity.describeMidiMapping(activity.ruleLabel, activity.ruleFirstValue, activity.ruleSecondValue, activity.ruleThirdValue);
                StringBuilder builder = new StringBuilder(text);
                // A line separator ends the mapping text so the "Used for" line, when added,
                // starts on a new line; with a null request the text simply ends in the separator.
                builder.append(TextConstants.lineSeparator);
                text = builder.toString();
                if (request != null) {
                    // builderOf receives the text so far and the "Used for " prefix; the control
                    // name for request.row is then appended to the returned builder.
                    builder = DialogHelper.builderOf(text, "Used for ");
                    builder.append(ModelDefinition.controlNameForCode(request.row));
                    text = builder.toString();
                }
                // Only setMessage is called; nothing here shows or dismisses the dialog.
                activity.messageDialog.setMessage(text);
            }
        }
    }
}
