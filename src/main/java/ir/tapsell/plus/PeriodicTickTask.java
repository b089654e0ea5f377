/*
 * Runs a periodic timer job that polls the MainActivity and its Music engine, turns each change it
 * finds into bits of pendingUpdates, and posts UI work through runOnUiThread. Each call adds 5 to
 * tickMillis, and modulo checks on that counter pace the work: startup and version handling at
 * 1000, most state polling at 100, display tasks at 50 and key polling at 10. The first startup
 * pass picks and opens a file, loads the keyboard model and updates the layout. Collected bits are
 * merged into activeUpdates for the UI refresh task, while the playback and secondary tasks are
 * posted according to refreshFlags.
 */
package ir.tapsell.plus;

import android.graphics.Bitmap;

import java.util.TimerTask;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class PeriodicTickTask extends TimerTask {
    public final MainActivity activity;
    public final UiUpdateTask uiRefreshTask;
    public final UiUpdateTask playbackTask;
    public final SecondaryTask secondaryTask;

    /**
     * The three tasks are created once and reposted on every tick that needs them, rather than
     * being built on each call.
     */
    public PeriodicTickTask(MainActivity activity, UiUpdateTask uiRefreshTask, UiUpdateTask playbackTask, SecondaryTask secondaryTask) {
        this.activity = activity;
        this.uiRefreshTask = uiRefreshTask;
        this.playbackTask = playbackTask;
        this.secondaryTask = secondaryTask;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;

        // Nothing happens while runState is 0 or before music exists; any exception thrown later
        // is caught and ends only the current pass.
        if (activity.runState != 0) {
            try {
                if (activity.music == null) return;

                // Counting by 5 means the tests below fire on every 200th call for 1000, every
                // 20th for 100, every 10th for 50 and every 2nd for 10. The counter goes from
                // 2147483635 to 2147483640, which is over 2147483637, so it is reset to 0 before
                // it can overflow an int.
                activity.tickMillis += 5;
                if (activity.tickMillis > 2147483637)
                    activity.tickMillis = 0;

                if ((activity.tickMillis % 1000) == 0) {
                    // initialUiPosted and versionChecked latch on first use, so each of these
                    // blocks runs at most once while the flags stay set.
                    if (!activity.initialUiPosted) {
                        activity.initialUiPosted = true;
                        activity.runOnUiThread(new DelayedTask2(this, (byte) 0));
                    }
                    if (!activity.versionChecked) {
                        activity.versionChecked = true;
                        // When the stored version differs from versionName, the skin file choice
                        // for every SKIN_NAMES entry is blanked, the menu and version flags are
                        // set, and bit 0x10 and showWhatsNew are raised; showWhatsNew then posts
                        // WhatsNewTask on this same pass.
                        if (!activity.preferences.getString("version", "").equals(activity.versionName)) {
                            activity.prefsEditor.putString("version", activity.versionName);
                            activity.prefsEditor.putString("skin_file", "");

                            for (int res = 0; res < MainActivity.SKIN_NAMES.length; res++)
                                activity.prefsEditor.putString("skin_file" + res, "");

                            activity.prefsEditor.putBoolean("show_menu", true);
                            activity.prefsEditor.putBoolean("show_ver", true);
                            activity.prefsEditor.apply();
                            activity.pendingUpdates = activity.pendingUpdates | 0x10;
                            activity.showWhatsNew = true;
                        }
                    }

                    if (activity.showWhatsNew) {
                        activity.showWhatsNew = false;
                        activity.runOnUiThread(new WhatsNewTask(this));
                    }

                    if (!activity.startupDone) {
                        activity.startupDone = true;
                        // The default file check is made once, before any file is opened, and that
                        // single answer drives both MenuItemTask kind 1 and the open choice below.
                        boolean DefaultFileExists = activity.defaultFileExists();

                        if (activity.startupCheckEnabled) {
                            int flagIndex = MainActivity.altMode ? 1 : 0;
                            if (activity.appState != 0) {
                                boolean[] flags = MainActivity.modeFlags;
                                if (!flags[0]) {
                                    boolean flag = flags[flagIndex];
                                }
                            }
                        }

                        // With no file waiting to open, download.en is copied from assets into
                        // textDir if it is not already a regular file, and its path is posted to
                        // UiMessageTask kind 2; a failed copy is ignored.
                        if (activity.pendingOpenFile.length() == 0) {
                            activity.runOnUiThread(new MenuItemTask(this, DefaultFileExists, (byte) 1));

                            String titlesfile = activity.textDir + java.io.File.separator + "download.en";
                            if (!CommonUtils2.isRegularFile(titlesfile)) {
                                try {
                                    CommonUtils2.writeStreamToFile(titlesfile, activity.getAssets().open("download.en"));
                                } catch (Exception e) {
                                }
                            }

                            activity.runOnUiThread(new UiMessageTask(activity, titlesfile, (byte) 2));
                        }

                        if (activity.skin.mainItem != null)
                            activity.runOnUiThread(new DelayedTask2(this, (byte) 1));
                        // Open order: a first run opens a copy of the empty.Template asset;
                        // otherwise the default file if it exists; otherwise pendingOpenFile, or
                        // lastFile when none is pending, if canOpenFile allows the current mode.
                        // Failing all of these, lastFile is opened only when its length is under
                        // 3750000, else an empty path is opened, and a pending file that could not
                        // be used posts DelayedTask2 kind 2.
                        if (activity.firstRun) {
                            String temp = activity.dataDir + java.io.File.separator + "empty.Tamplate";
                            CommonUtils2.writeStreamToFile(temp, activity.getAssets().open("empty.Template"));
                            activity.openFile(temp);
                        } else if (DefaultFileExists) {
                            activity.openDefaultFile();
                        } else if (activity.canOpenFile(MainActivity.altMode ? 1 : 0)) {
                            activity.openFile((activity.pendingOpenFile.length() == 0) ? activity.lastFile : activity.pendingOpenFile);
                        } else {
                            if (CommonUtils2.getFileLength(activity.lastFile) < 3750000)
                                activity.openFile(activity.lastFile);
                            else
                                activity.openFile("");
                            if (activity.pendingOpenFile.length() != 0)
                                if (!activity.canOpenFile(MainActivity.altMode ? 1 : 0))
                                    activity.runOnUiThread(new DelayedTask2(this, (byte) 2));
                        }

                        // pendingOpenFile is cleared only after every choice above, so a requested
                        // file is considered on this single startup pass only.
                        activity.pendingOpenFile = "";
                        String modelFile = activity.dataDir + java.io.File.separator + "Default.Model";
                        // The saved keyboard model is parsed if the file exists; a read or parse
                        // failure is ignored and startup goes on to updateLayout.
                        if (CommonUtils2.isRegularFile(modelFile)) {
                            try {
                                activity.keyboardModel.parse(CommonUtils2.readFileText(modelFile));
                            } catch (Exception e) {
                            }
                        }
                        activity.updateLayout();
                    }
                }

                if (activity.ready) {
                    // On every 20th call, keep-screen-on is wanted while any listed state holds,
                    // such as playback, a group play state, a showing dialog or popup, a player, a
                    // recorder, or an open channel on track 0. MenuItemTask kind 0 is posted only
                    // when the root view's current flag differs, so repeated ticks post nothing.
                    if ((activity.tickMillis % 100) == 0)
                        if (activity.keepAwake || activity.music.Playing() || (activity.groupPlayState != 0) || activity.music.fInActive || (activity.openDialog != null && activity.openDialog.isShowing()) || (activity.activePopup != null) || (activity.player != null) || (activity.recorder != null) || (activity.music.DirectRecordIs()) || (activity.music.TrackChannelsCount(activity.music.Track(0)) > 0)) {

                            if (!activity.getWindow().getDecorView().getRootView().getKeepScreenOn())
                                activity.runOnUiThread(new MenuItemTask(activity, true, (byte) 0));
                        } else if (activity.getWindow().getDecorView().getRootView().getKeepScreenOn())
                            activity.runOnUiThread(new MenuItemTask(activity, false, (byte) 0));

                    // A group play state change resets lastGroupIndex to -1, requests refresh
                    // bit 0x1 and refreshes an open list dialog.
                    if ((activity.tickMillis % 100) == 0)
                        if (activity.groupPlayState != activity.music.GroupPlayState()) {
                            activity.groupPlayState = activity.music.GroupPlayState();
                            activity.playState = activity.music.GroupPlayIsEmpty(0) ? 0 : 1;
                            activity.lastGroupIndex = -1;
                            activity.pendingUpdates = activity.pendingUpdates | 0x1;
                            activity.runOnUiThread(new UiUpdateTask(activity, (byte) 5));
                        }

                    // With chord-sync start on and group 0 empty, a pressed chord starts playback
                    // once KeyCount(true) reaches syncKeyCount; if chord-sync stop is also on and
                    // syncRecordValue is positive, track 0 is recorded with that value first.
                    if (activity.music.fChordSyncStart)
                        if (((activity.music.GroupPlayIsEmpty(0))) && (activity.music.ChordIsPressed()))
                            if (activity.syncKeyCount <= activity.music.KeyCount(true)) {
                                if ((activity.music.fChordSyncStop) && (activity.syncRecordValue > 0))
                                    activity.music.RecordTrack(activity.music.Track(0), (short) 2, 12, 12, activity.syncRecordValue);
                                // After an ending the style starts again at its first variation.
                                activity.startPlaying(activity.currentSection >> 4 == 5 ? -1 : activity.currentSection, false);
                                activity.pendingUpdates = activity.pendingUpdates | 0x1;
                            }

                    // chordHeld latches a chord press, so the stop below fires only after a chord
                    // was held and then released while group 0 plays and fPlayMode is not 3;
                    // stopImmediately selects -1 instead of 0 for stopPlayback.
                    if (activity.music.fChordSyncStop)
                        if (activity.music.ChordIsPressed())
                            activity.chordHeld = true;

                    if (activity.music.fChordSyncStop)
                        if (activity.music.fPlayMode != 3)
                            if ((!activity.music.GroupPlayIsEmpty(0)) && (!activity.music.ChordIsPressed()))
                                if (activity.chordHeld) {
                                    activity.chordHeld = false;
                                    activity.stopPlayback((activity.stopImmediately) ? -1 : 0);
                                    activity.pendingUpdates = activity.pendingUpdates | 0x1;
                                }

                    // Mute and fade changes are checked on every call rather than every 20th, and
                    // each change only raises bit 0x1.
                    if (activity.chordMuted != activity.music.ChordMute()) {
                        activity.chordMuted = activity.music.ChordMute();
                        activity.pendingUpdates = activity.pendingUpdates | 0x1;
                    }
                    if (activity.drumMuted != activity.music.DrumMute()) {
                        activity.drumMuted = activity.music.DrumMute();
                        activity.pendingUpdates = activity.pendingUpdates | 0x1;
                    }

                    if ((activity.fading) && (activity.music.FadeState() == 0)) {
                        activity.fading = false;
                        activity.pendingUpdates = activity.pendingUpdates | 0x1;
                    }

                    if ((activity.tickMillis % 100) == 0) {
                        // While a group plays, a changed group 0 section is copied into both
                        // currentSection and playingTrack and UiUpdateTask kind 5 is posted; a
                        // nextSection that has become current is reset to 0.
                        if ((activity.groupPlayState != 0) && (activity.music.GroupPlayGroup(0) != null))
                            if (activity.currentSection != activity.music.GroupPlayGroup(0).Section) {
                                activity.currentSection = activity.music.GroupPlayGroup(0).Section;
                                activity.playingTrack = activity.currentSection;
                                activity.pendingUpdates = activity.pendingUpdates | 0x1;
                                activity.runOnUiThread(new UiUpdateTask(activity, (byte) 5));
                            }

                        if (activity.nextSection == activity.currentSection)
                            activity.nextSection = 0;

                        // channelIndex is an activity field that walks 0 to 47, comparing channel
                        // IDs 24 to 71 of track 0 with the cached channelOpen flags and raising
                        // bit 0x1 on any difference.
                        activity.channelIndex = 0;
                        while (activity.channelIndex < 48) {
                            boolean isOpen = activity.music.TrackChannelsIDExistsAndOpen(activity.music.Track(0), activity.channelIndex + 24);
                            if (isOpen != activity.channelOpen[activity.channelIndex]) {
                                activity.channelOpen[activity.channelIndex] = isOpen;
                                activity.pendingUpdates = activity.pendingUpdates | 0x1;
                            }
                            activity.channelIndex++;
                        }

                        if (activity.music.RecordRhythmMode() != 0) {
                            // RhythmTimePercent is polled only while a rhythm record mode is
                            // active, and only a change in the cached rhythmPercent raises a
                            // refresh.
                            long temp_psec = activity.music.RhythmTimePercent(Integer.MIN_VALUE, activity.rhythmId);
                            if (activity.rhythmPercent != temp_psec) {
                                activity.rhythmPercent = temp_psec;
                                activity.pendingUpdates = activity.pendingUpdates | 0x1;
                            }
                        }
                    }


                    if ((activity.tickMillis % 100) == 0) {
                        if (activity.music.fTempo != activity.tempo) {
                            activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                            activity.tempo = activity.music.fTempo;
                        }

                        // A change in the wide layout result or the hardware keyboard state raises
                        // 0x19, which is bits 0x10, 0x8 and 0x1 together; leaving the wide layout
                        // also sets panelState to 5.
                        if (activity.wideLayout != activity.isWideLayout()) {
                            activity.wideLayout = activity.isWideLayout();
                            if (!activity.wideLayout)
                                activity.panelState = 5;
                            activity.pendingUpdates = activity.pendingUpdates | 0x19;
                        }

                        // A keyboard value of 1 is Configuration.KEYBOARD_NOKEYS, so
                        // hardwareKeyboard is true for any other keyboard type.
                        if (activity.hardwareKeyboard != (activity.getResources().getConfiguration().keyboard != 1)) {
                            activity.hardwareKeyboard = (activity.getResources().getConfiguration().keyboard != 1);
                            activity.pendingUpdates = activity.pendingUpdates | 0x19;
                        }

                        {
                            byte displayMode = activity.displayMode;
                            // The else belongs to the inner if: below mode 5, displayModeTimeout
                            // loses 100 on every 20th call, and once it is 0 or less displayMode
                            // returns to defaultDisplayMode. For example, a timeout of 300 goes to
                            // 200, 100 and 0, and the mode resets on the fourth pass.
                            if (displayMode < 5) if (activity.displayModeTimeout > 0)
                                activity.displayModeTimeout -= 100;
                            else {
                                displayMode = activity.defaultDisplayMode;
                                activity.displayMode = displayMode;
                                activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                            }

                            // In display modes 7 and 2, an active player or recording raises bit
                            // 0x2 on every 100th call, and recordTime gains 100 per pass unless
                            // recording is paused; otherwise 0x2 is raised only when TimeNow
                            // divided by 1000 changes, as from 1999 to 2000.
                            if ((displayMode == 7) || (displayMode == 2))
                                if (activity.player != null) {
                                    if ((activity.tickMillis % 500) == 0)
                                        activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                                } else if ((activity.recorder != null) || (activity.music.DirectRecordIs())) {
                                    if (!activity.recordPaused)
                                        activity.recordTime += 100;
                                    if ((activity.tickMillis % 500) == 0)
                                        activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                                } else if (activity.music.TimeNow() / 1000 != activity.lastTime / 1000L) {
                                    activity.lastTime = activity.music.TimeNow();
                                    activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                                }

                            if (activity.playMode != activity.music.fPlayMode) {
                                activity.playMode = activity.music.fPlayMode;

                                // When the play mode becomes 0 and the main skin item has type 30,
                                // displayMode is forced to 5; any play mode change raises 0x9.
                                if ((activity.skin.mainItem != null) && (activity.music.fPlayMode == 0))
                                    if (activity.skin.mainItem.type == 30)
                                        activity.displayMode = 5;

                                activity.pendingUpdates = (activity.pendingUpdates | 0x9);
                            }
                        }

                        if (!activity.chordName.equals(activity.music.ChordCurrntName())) {
                            activity.chordName = activity.music.ChordCurrntName();
                            activity.pendingUpdates = (activity.pendingUpdates | 0x2);
                        }
                    }

                    int pitchBend = activity.pitchBend;
                    int pitchBendTarget = activity.pitchBendTarget;
                    // Both values jump straight to their targets, bit 0x4 is raised, and a message
                    // goes to music only for a value that actually moved.
                    if (activity.pitchBend != activity.pitchBendTarget || activity.modulation != activity.modulationTarget) {
                        int modulation = activity.modulation;
                        int modulationTarget = activity.modulationTarget;
                        boolean pitchBendChanged = pitchBend != pitchBendTarget;
                        boolean modulationChanged = modulation != modulationTarget;

                        activity.pitchBend = pitchBendTarget;
                        activity.modulation = modulationTarget;
                        activity.pendingUpdates = activity.pendingUpdates | 0x4;
                        // The last argument centres pitchBend on 8192: 50 gives 8192 + (50 << 13)
                        // / 100 = 8192 + 4096 = 12288, and 100 gives 16384. The third is
                        // KeyToPitch of 12 plus pitchBend times pitchBendRange over 100, rounded.
                        if (pitchBendChanged)
                            activity.music.RecordMusic((short) 53, -1,
                                    (int) Math.round(Music.KeyToPitch((double) 12 + ((double) activity.pitchBend * (double) activity.pitchBendRange) / 100, 500)),
                                    (8192 + (activity.pitchBend << 13) / 100));
                        // Modulation is rescaled by 127 over 100, so 50 becomes 6350 / 100 = 63
                        // and 100 becomes 127.
                        if (modulationChanged)
                            activity.music.RecordMusic((short) 56, -1,
                                    (activity.modulation * 127) / 100, -1);
                    }

                    // When isVip holds, the joystick bitmap is swapped for the VIP one; bit 0x1 is
                    // raised only on the pass where the reference actually changes.
                    if (MainActivity.isVip()) {
                        Bitmap temp = activity.skin.joystickBitmap;
                        activity.skin.joystickBitmap = activity.skin.joystickVipBitmap;
                        if (temp != activity.skin.joystickBitmap)
                            activity.pendingUpdates = (activity.pendingUpdates | 0x1);
                    }

                    if ((activity.tickMillis % 10) == 0)
                        if (((activity.showPlayedKeys) && (activity.music.fPlayMode == 3))
                                || ((activity.showWideKeys) && (activity.wideLayout))) {
                            // On every 2nd call, with played-key display in play mode 3 or wide
                            // keys in the wide layout, the open keys are polled. shownKeys holds a
                            // separate copy, so the next comparison is against what was last
                            // shown, and a difference raises 0x8.
                            activity.openKeys = activity.music.OpenKeys((activity.keyDisplayMode == 1) || (activity.wideLayout));

                            if (!java.util.Arrays.equals(activity.openKeys, activity.shownKeys)) {
                                activity.shownKeys = java.util.Arrays.copyOf(activity.openKeys, activity.openKeys.length);
                                activity.pendingUpdates = (activity.pendingUpdates | 0x8);
                            }
                        }

                    if ((activity.tickMillis % 500) == 0)
                        if (activity.musicMode != activity.music.ModeGet()) {
                            activity.musicMode = activity.music.ModeGet();
                            activity.pendingUpdates = (activity.pendingUpdates | 0x1);
                        }

                    // ScriptTimer runs on every ready call, after state polling and before the
                    // pending bits are posted.
                    activity.music.ScriptTimer();

                    // Pending bits join activeUpdates and are cleared before posting, so bits of a
                    // pass whose refresh has not run yet are kept for it.
                    if (activity.pendingUpdates != 0) {
                        activity.activeUpdates = activity.activeUpdates | activity.pendingUpdates;
                        activity.pendingUpdates = 0;
                        activity.runOnUiThread(uiRefreshTask);
                    }

                    // On every 10th call, playbackTask is posted when refresh bit 0x1 is set, a
                    // group is playing and a display image exists; secondaryTask is posted
                    // whenever bit 0x2 is set.
                    if ((activity.tickMillis % 50) == 0) {
                        if ((activity.refreshFlags & 0x1) != 0) if (activity.groupPlayState != 0)
                            if (activity.displayImage != null)
                                activity.runOnUiThread(playbackTask);
                        if ((activity.refreshFlags & 0x2) != 0)
                            activity.runOnUiThread(secondaryTask);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
