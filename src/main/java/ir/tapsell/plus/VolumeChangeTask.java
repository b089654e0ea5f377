/*
 * Applies one mixer or volume control event to state held by MainActivity and then refreshes the
 * matching display items. run scales the activity's controlValue to a level and dispatches on
 * action.row to pick the target setting. In most rows action.column picks how it changes: 0 sets
 * it from the level, 1 lowers it by a step and 2 raises it, with clampInt bounds for the setting's
 * range. Most branches then read the stored value back and show it on the ChartItem whose id
 * equals the row, and some also on a second item. Rows without a branch go to handleControlChange.
 */
package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;
import garberex.music.Music;
import garberex.music.Track;

public final class VolumeChangeTask implements Runnable {
    /**
     * Source of every value the task reads and writes: music, skin, padMode, currentGroup,
     * trackNames, playerVolume, playerA and controlValue.
     */
    public final MainActivity activity;
    /**
     * row selects the branch in run; column selects set, step down or step up in most rows, and is
     * a track offset in row 7; lastIndex is read only on the default branch.
     */
    public final PositionState action;
    /**
     * command and mode are read only on the default branch, where they decide whether
     * controlTouched runs.
     */
    public final String command;
    public final int mode;

    /**
     * Only stores the arguments; all activity state, including controlValue, is read when run
     * executes, not when the task is built.
     */
    public VolumeChangeTask(MainActivity activity, PositionState action, String command, int mode) {
        this.activity = activity;
        this.action = action;
        this.command = command;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Holds the rhythm track name picked from padMode in rows 182 to 185; each use picks it
        // again from padMode.
        String value = null;
        MainActivity main = this.activity;
        // The same array as this.activity.trackNames, since main is this.activity; rows 186 to 189
        // and 244 index it at 1 to 4 when padMode is 1, so it then needs at least five entries.
        String[] trackKeys = main.trackNames;
        // scale the 0..127 controller value to 0..200
        int level = main.controlValue * 200 / 127;
        // Integer division truncates: controlValue 127 gives 200, 64 gives 12800 / 127 = 100, 1
        // gives 1 and 0 gives 0.
        ChartModel model = main.skin;
        PositionState action = this.action;
        // The display item for a row shares its id and is looked up once before the switch; when
        // it is null the value still changes but that display is skipped.
        ChartItem item = model.findItemById(action.row);
        switch (action.row) {
            case 7: {
                // column - 1 is passed as the third argument, so column 1 addresses 0 and column 0
                // passes -1; a null track leaves everything unchanged and skips refreshViews.
                Track t = main.music.RhythmTrack(Integer.MIN_VALUE, main.currentSection, this.action.column - 1);
                if (t != null) {
                    t.setVolume(level);
                    main.refreshViews();
                    return;
                }
                return;
            }
            case 105: {
                // Row 105 writes the effect chain volume of Track(0) and shows nothing; any column
                // other than 0, 1 or 2 returns at once with no change.
                switch (this.action.column) {
                    case 0:
                        main.music.FXs(main.music.Track(0)).volume = level;
                        return;
                    case 1:
                        EffectChain fx = main.music.FXs(main.music.Track(0));
                        // A step reads the current volume, subtracts 10 and passes the result to
                        // clampInt with bounds 0 and 200, so repeated presses stop at the bound.
                        fx.volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0)).volume - 10, 0, 200);
                        return;
                    case 2:
                        EffectChain fx2 = main.music.FXs(main.music.Track(0));
                        fx2.volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0)).volume + 10, 0, 200);
                        return;
                    default:
                        return;
                }
            }
            case 159: {
                switch (this.action.column) {
                    case 0:
                        // Integer division truncates toward zero: level 0 gives -2, levels 1 to 50
                        // give -1, 51 to 149 give 0, 150 to 199 give 1 and 200 gives 2.
                        main.music.fFXRhythm.stereoWidth = TextConstants.clampInt((level - 100) / 50, -2, 2);
                        break;
                    case 1:
                        EffectChain fx3 = main.music.fFXRhythm;
                        fx3.stereoWidth = TextConstants.clampInt(main.music.fFXRhythm.stereoWidth - 1, -2, 2);
                        break;
                    case 2:
                        EffectChain fx4 = main.music.fFXRhythm;
                        fx4.stereoWidth = TextConstants.clampInt(main.music.fFXRhythm.stereoWidth + 1, -2, 2);
                        break;
                }
                // The width is shown at slot 1 of the row's item over -2..2 after any column,
                // including unknown columns that changed nothing.
                if (item != null) {
                    main.showItemValueAt(1, main.music.fFXRhythm.stereoWidth, -2, 2, item, true);
                    return;
                }
                return;
            }
            case 181: {
                switch (this.action.column) {
                    case 0:
                        // Player volume is a fraction, so level 100 gives 0.5; this branch applies
                        // no clamp, so the result stays within 0..1 only while controlValue stays
                        // within 0..127.
                        main.playerVolume = ((float) level) / 200.0f;
                        break;
                    case 1: {
                        float f = main.playerVolume;
                        MainActivity main2 = this.activity;
                        // Steps of 0.1 pass through clampFloat with bounds 0 and 1, the same scale
                        // as the column 0 value.
                        main2.playerVolume = TextConstants.clampFloat(f - 0.1f, 0.0f, 1.0f);
                        break;
                    }
                    case 2: {
                        float f2 = main.playerVolume;
                        MainActivity main3 = this.activity;
                        main3.playerVolume = TextConstants.clampFloat(f2 + 0.1f, 0.0f, 1.0f);
                        break;
                    }
                }
                // The volume goes to playerA on both channels when a player exists; otherwise it
                // is only stored in playerVolume.
                MediaPlayer mediaPlayer = main.playerA;
                if (mediaPlayer != null) {
                    float f3 = main.playerVolume;
                    mediaPlayer.setVolume(f3, f3);
                }
                if (item != null) {
                    // The fraction is shown as a rounded percent, 0.45 as 45, on the row's item
                    // and at slot 1 of item 169.
                    main.showItemValue(Math.round(main.playerVolume * 100.0f), 0, 100, item, true);
                }
                ChartItem item4 = main.skin.findItemById(169);
                if (item4 != null) {
                    main.showItemValueAt(1, Math.round(main.playerVolume * 100.0f), 0, 100, item4, true);
                    return;
                }
                return;
            }
            case 182: {
                // Rows 182 to 185 address a rhythm track of currentGroup by name: Pad 1 to Pad 4
                // when padMode is 1, and Drum, Percussion, Bass and Acc. 1 otherwise. A step reads
                // the volume with RhythmTrackVolumeGet and writes it back 10 lower or higher, with
                // clampInt bounds 0 and 200.
                switch (this.action.column) {
                    case 0:
                        Music music = main.music;
                        int numSegment = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 1";
                        } else {
                            value = "Drum";
                        }
                        music.RhythmTrackVolumeSet(numSegment, value, level);
                        break;
                    case 1:
                        Music music2 = main.music;
                        int numSegment2 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 1";
                        } else {
                            value = "Drum";
                        }
                        music2.RhythmTrackVolumeSet(numSegment2, value, TextConstants.clampInt(music2.RhythmTrackVolumeGet(numSegment2, value) - 10, 0, 200));
                        break;
                    case 2:
                        Music music3 = main.music;
                        int numSegment3 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 1";
                        } else {
                            value = "Drum";
                        }
                        music3.RhythmTrackVolumeSet(numSegment3, value, TextConstants.clampInt(music3.RhythmTrackVolumeGet(numSegment3, value) + 10, 0, 200));
                        break;
                }
                if (item != null) {
                    Music music6 = main.music;
                    int numSegment6 = main.currentGroup;
                    if (main.padMode == 1) {
                        value = "Pad 1";
                    } else {
                        value = "Drum";
                    }
                    // The display reads the volume back through RhythmTrackVolumeGet after the
                    // write instead of reusing the computed number.
                    main.showItemValue(music6.RhythmTrackVolumeGet(numSegment6, value), 0, 200, item, true);
                    return;
                }
                return;
            }
            case 183: {
                // Same scheme as row 182, addressing Pad 2 or Percussion.
                switch (this.action.column) {
                    case 0:
                        Music music = main.music;
                        int numSegment = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 2";
                        } else {
                            value = "Percussion";
                        }
                        music.RhythmTrackVolumeSet(numSegment, value, level);
                        break;
                    case 1:
                        Music music2 = main.music;
                        int numSegment2 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 2";
                        } else {
                            value = "Percussion";
                        }
                        music2.RhythmTrackVolumeSet(numSegment2, value, TextConstants.clampInt(music2.RhythmTrackVolumeGet(numSegment2, value) - 10, 0, 200));
                        break;
                    case 2:
                        Music music3 = main.music;
                        int numSegment3 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 2";
                        } else {
                            value = "Percussion";
                        }
                        music3.RhythmTrackVolumeSet(numSegment3, value, TextConstants.clampInt(music3.RhythmTrackVolumeGet(numSegment3, value) + 10, 0, 200));
                        break;
                }
                if (item != null) {
                    Music music4 = main.music;
                    int numSegment4 = main.currentGroup;
                    if (main.padMode == 1) {
                        value = "Pad 2";
                    } else {
                        value = "Percussion";
                    }
                    main.showItemValue(music4.RhythmTrackVolumeGet(numSegment4, value), 0, 200, item, true);
                    return;
                }
                return;
            }
            case 184: {
                // Same scheme as row 182, addressing Pad 3 or Bass.
                switch (this.action.column) {
                    case 0:
                        Music music = main.music;
                        int numSegment = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 3";
                        } else {
                            value = "Bass";
                        }
                        music.RhythmTrackVolumeSet(numSegment, value, level);
                        break;
                    case 1:
                        Music music2 = main.music;
                        int numSegment2 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 3";
                        } else {
                            value = "Bass";
                        }
                        music2.RhythmTrackVolumeSet(numSegment2, value, TextConstants.clampInt(music2.RhythmTrackVolumeGet(numSegment2, value) - 10, 0, 200));
                        break;
                    case 2:
                        Music music3 = main.music;
                        int numSegment3 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 3";
                        } else {
                            value = "Bass";
                        }
                        music3.RhythmTrackVolumeSet(numSegment3, value, TextConstants.clampInt(music3.RhythmTrackVolumeGet(numSegment3, value) + 10, 0, 200));
                        break;
                }
                if (item != null) {
                    Music music4 = main.music;
                    int numSegment4 = main.currentGroup;
                    if (main.padMode == 1) {
                        value = "Pad 3";
                    } else {
                        value = "Bass";
                    }
                    main.showItemValue(music4.RhythmTrackVolumeGet(numSegment4, value), 0, 200, item, true);
                    return;
                }
                return;
            }
            case 185: {
                // Same scheme as row 182, addressing Pad 4 or Acc. 1.
                switch (this.action.column) {
                    case 0:
                        Music music = main.music;
                        int numSegment = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 4";
                        } else {
                            value = "Acc. 1";
                        }
                        music.RhythmTrackVolumeSet(numSegment, value, level);
                        break;
                    case 1:
                        Music music2 = main.music;
                        int numSegment2 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 4";
                        } else {
                            value = "Acc. 1";
                        }
                        music2.RhythmTrackVolumeSet(numSegment2, value, TextConstants.clampInt(music2.RhythmTrackVolumeGet(numSegment2, value) - 10, 0, 200));
                        break;
                    case 2:
                        Music music3 = main.music;
                        int numSegment3 = main.currentGroup;
                        if (main.padMode == 1) {
                            value = "Pad 4";
                        } else {
                            value = "Acc. 1";
                        }
                        music3.RhythmTrackVolumeSet(numSegment3, value, TextConstants.clampInt(music3.RhythmTrackVolumeGet(numSegment3, value) + 10, 0, 200));
                        break;
                }
                if (item != null) {
                    Music music4 = main.music;
                    int numSegment4 = main.currentGroup;
                    if (main.padMode == 1) {
                        value = "Pad 4";
                    } else {
                        value = "Acc. 1";
                    }
                    main.showItemValue(music4.RhythmTrackVolumeGet(numSegment4, value), 0, 200, item, true);
                    return;
                }
                return;
            }
            case 186: {
                // Rows 186 to 189 change target with padMode. In pad mode they write the effect
                // chain volume of Track(0, name) for trackNames 4, 3, 2 and 1 in that order;
                // otherwise they write the rhythm track Acc. 2 to Acc. 5 of currentGroup. The
                // index falls as the row rises, and row 244 uses the same pairing when it redraws
                // items 189 down to 186.
                switch (this.action.column) {
                    case 0:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[4])).volume = level;
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 2", level);
                        }
                        break;
                    case 1:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[4])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[4])).volume - 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 2", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 2") - 10, 0, 200));
                        }
                        break;
                    case 2:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[4])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[4])).volume + 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 2", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 2") + 10, 0, 200));
                        }
                        break;
                }
                if (item != null) {
                    if (main.padMode == 1) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[4])).volume, 0, 200, item, true);
                    } else {
                        main.showItemValue(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 2"), 0, 200, item, true);
                    }
                }
                // In these rows only pad mode writes effect chains, so only pad mode refreshes the
                // mixer.
                if (main.padMode == 1) {
                    main.refreshMixer(true);
                    return;
                }
                return;
            }
            case 187: {
                // Same scheme as row 186, with trackNames 3 or Acc. 3.
                switch (this.action.column) {
                    case 0:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[3])).volume = level;
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 3", level);
                        }
                        break;
                    case 1:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[3])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[3])).volume - 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 3", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 3") - 10, 0, 200));
                        }
                        break;
                    case 2:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[3])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[3])).volume + 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 3", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 3") + 10, 0, 200));
                        }
                        break;
                }
                if (item != null) {
                    if (main.padMode == 1) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[3])).volume, 0, 200, item, true);
                    } else {
                        main.showItemValue(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 3"), 0, 200, item, true);
                    }
                }
                if (main.padMode == 1) {
                    main.refreshMixer(true);
                    return;
                }
                return;
            }
            case 188: {
                // Same scheme as row 186, with trackNames 2 or Acc. 4.
                switch (this.action.column) {
                    case 0:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[2])).volume = level;
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 4", level);
                        }
                        break;
                    case 1:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[2])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[2])).volume - 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 4", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 4") - 10, 0, 200));
                        }
                        break;
                    case 2:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[2])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[2])).volume + 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 4", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 4") + 10, 0, 200));
                        }
                        break;
                }
                if (item != null) {
                    if (main.padMode == 1) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[2])).volume, 0, 200, item, true);
                    } else {
                        main.showItemValue(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 4"), 0, 200, item, true);
                    }
                }
                if (main.padMode == 1) {
                    main.refreshMixer(true);
                    return;
                }
                return;
            }
            case 189: {
                // Same scheme as row 186, with trackNames 1 or Acc. 5.
                switch (this.action.column) {
                    case 0:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[1])).volume = level;
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 5", level);
                        }
                        break;
                    case 1:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[1])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[1])).volume - 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 5", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 5") - 10, 0, 200));
                        }
                        break;
                    case 2:
                        if (main.padMode == 1) {
                            main.music.FXs(main.music.Track(0, trackKeys[1])).volume = TextConstants.clampInt(main.music.FXs(main.music.Track(0, trackKeys[1])).volume + 10, 0, 200);
                        } else {
                            main.music.RhythmTrackVolumeSet(main.currentGroup, "Acc. 5", TextConstants.clampInt(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 5") + 10, 0, 200));
                        }
                        break;
                }
                if (item != null) {
                    if (main.padMode == 1) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[1])).volume, 0, 200, item, true);
                    } else {
                        main.showItemValue(main.music.RhythmTrackVolumeGet(main.currentGroup, "Acc. 5"), 0, 200, item, true);
                    }
                }
                if (main.padMode == 1) {
                    main.refreshMixer(true);
                    return;
                }
                return;
            }
            case 191: {
                // Row 191 sets fFXMusic.volume on the 0..200 scale and mirrors it at slot 1 of
                // item 175.
                switch (this.action.column) {
                    case 0:
                        main.music.fFXMusic.volume = level;
                        break;
                    case 1:
                        main.music.fFXMusic.volume = TextConstants.clampInt(main.music.fFXMusic.volume - 10, 0, 200);
                        break;
                    case 2:
                        main.music.fFXMusic.volume = TextConstants.clampInt(main.music.fFXMusic.volume + 10, 0, 200);
                        break;
                }
                if (item != null) {
                    main.showItemValue(main.music.fFXMusic.volume, 0, 200, item, true);
                }
                ChartItem item5 = main.skin.findItemById(175);
                if (item5 != null) {
                    main.showItemValueAt(1, main.music.fFXMusic.volume, 0, 200, item5, true);
                    return;
                }
                return;
            }
            case 192: {
                // Level is shifted to a signed bass level: level 0 gives -100, 100 gives 0 and 200
                // gives 100; steps of 10 use clampInt bounds -100 and 100, and item 176 mirrors
                // the result.
                switch (this.action.column) {
                    case 0:
                        main.music.fFXMusic.bassLevel = level - 100;
                        break;
                    case 1:
                        main.music.fFXMusic.bassLevel = TextConstants.clampInt(main.music.fFXMusic.bassLevel - 10, -100, 100);
                        break;
                    case 2:
                        main.music.fFXMusic.bassLevel = TextConstants.clampInt(main.music.fFXMusic.bassLevel + 10, -100, 100);
                        break;
                }
                if (item != null) {
                    main.showItemValue(main.music.fFXMusic.bassLevel, -100, 100, item, true);
                }
                ChartItem item6 = main.skin.findItemById(176);
                if (item6 != null) {
                    main.showItemValueAt(1, main.music.fFXMusic.bassLevel, -100, 100, item6, true);
                    return;
                }
                return;
            }
            case 193: {
                switch (this.action.column) {
                    case 0:
                        // Wave volume uses half the level, so its scale is 0..100: level 200 gives
                        // 100 and 101 gives 50 by truncation; steps use clampInt bounds 0 and 100.
                        main.music.fFXWave.volume = level / 2;
                        break;
                    case 1:
                        main.music.fFXWave.volume = TextConstants.clampInt(main.music.fFXWave.volume - 10, 0, 100);
                        break;
                    case 2:
                        main.music.fFXWave.volume = TextConstants.clampInt(main.music.fFXWave.volume + 10, 0, 100);
                        break;
                }
                // Called after any column, once fFXWave.volume is stored; rows 191, 192 and 194
                // make no such call after their changes.
                main.music.setInAudioTrackVolume();
                if (item != null) {
                    main.showItemValue(main.music.fFXWave.volume, 0, 100, item, true);
                }
                ChartItem item7 = main.skin.findItemById(177);
                if (item7 != null) {
                    main.showItemValueAt(1, main.music.fFXWave.volume, 0, 100, item7, true);
                    return;
                }
                return;
            }
            case 194: {
                // Same mapping as row 192, applied to fFXRhythm.bassLevel and mirrored on item
                // 178.
                switch (this.action.column) {
                    case 0:
                        main.music.fFXRhythm.bassLevel = level - 100;
                        break;
                    case 1:
                        main.music.fFXRhythm.bassLevel = TextConstants.clampInt(main.music.fFXRhythm.bassLevel - 10, -100, 100);
                        break;
                    case 2:
                        main.music.fFXRhythm.bassLevel = TextConstants.clampInt(main.music.fFXRhythm.bassLevel + 10, -100, 100);
                        break;
                }
                if (item != null) {
                    main.showItemValue(main.music.fFXRhythm.bassLevel, -100, 100, item, true);
                }
                ChartItem item8 = main.skin.findItemById(178);
                if (item8 != null) {
                    main.showItemValueAt(1, main.music.fFXRhythm.bassLevel, -100, 100, item8, true);
                    return;
                }
                return;
            }
            case 244: {
                // Volume gets the level with false for column 0, and -10 or 10 with true for a
                // step; any range limit is left to Music.
                switch (this.action.column) {
                    case 0:
                        main.music.Volume(level, false);
                        break;
                    case 1:
                        main.music.Volume(-10, true);
                        break;
                    case 2:
                        main.music.Volume(10, true);
                        break;
                }
                // The mixer refreshes in every mode; in pad mode items 189 to 186 are also redrawn
                // from the chain volumes of trackNames 1 to 4, so they show what Volume left in
                // those chains.
                main.refreshMixer(true);
                if (main.padMode == 1) {
                    ChartItem item9 = main.skin.findItemById(189);
                    if (item9 != null) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[1])).volume, 0, 200, item9, true);
                    }
                    ChartItem item10 = main.skin.findItemById(188);
                    if (item10 != null) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[2])).volume, 0, 200, item10, true);
                    }
                    ChartItem item11 = main.skin.findItemById(187);
                    if (item11 != null) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[3])).volume, 0, 200, item11, true);
                    }
                    ChartItem item12 = main.skin.findItemById(186);
                    if (item12 != null) {
                        main.showItemValue(main.music.FXs(main.music.Track(0, this.activity.trackNames[4])).volume, 0, 200, item12, true);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // Rows without a branch go to handleControlChange with the scaled level. When it
                // returns false, controlTouched runs unless command equals "control" ignoring
                // case, mode is 0 and lastIndex is -1. For example "Control" with mode 0 and
                // lastIndex -1 skips it, while mode 1 calls it. command is dereferenced only when
                // handleControlChange returns false.
                if (!main.handleControlChange(this.action.row, this.action.column, level)
                        && (!this.command.equalsIgnoreCase("control") || this.mode != 0 || this.action.lastIndex != -1)) {
                    main.controlTouched(this.action.row, this.action.column);
                }
                // refreshStatus runs on every default path, whether or not handleControlChange
                // accepted the row.
                main.refreshStatus();
                return;
            }
        }
    }
}
