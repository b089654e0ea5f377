/*
 * Runs the action whose code is stored in MainActivity.actionCode. It dispatches on ranges of
 * codes to handlers for shortcuts, panels, styles, tempo, transpose, portamento, keyboard sets,
 * MIDI and rhythm tracks. Each handled case except codes 110 to 115 resets actionCode to 0 before
 * returning, so a later run does not repeat the action. Codes 110 to 115 leave the code set and
 * post the activity's repeatTask again after 150 ms. Codes not listed return without changing
 * anything, including actionCode.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Effect;
import garberex.music.Music;
import garberex.music.Track;

public final class MainActivityActionTask implements Runnable {

    public final MainActivity activity;

    public MainActivityActionTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // The code is read once into a local. Several cases subtract an offset from this copy, and
        // later calls in the same case read the unchanged actionCode and subtract again.
        int value = mainActivity.actionCode;
        switch (value) {
            case 1:
            case 2:
            case 3:
            case 4:
                // runShortcut receives the raw code, 1 to 4, with no offset.
                mainActivity.runShortcut(value);
                mainActivity.actionCode = 0;
                return;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // checkAccess is given 1 when fullAccess is set and 0 otherwise. The variation
                // panel then receives the raw code, 5 to 11.
                if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.variationPanel.select(mainActivity.actionCode);
                }
                mainActivity.actionCode = 0;
                return;
            case 20:
                // With more than one row the screen is set to two rows. Otherwise it is set to one
                // row and the saved sizing is restored, defaulting to half of screen size minus
                // margin; for example, width 1080 and margin 40 give 520.
                if (mainActivity.screen.rows > 1) {
                    mainActivity.setRows(2, true);
                } else {
                    mainActivity.setRows(1, false);
                    mainActivity.setSizing(mainActivity.preferences.getFloat("sizing_x", (mainActivity.screenWidth - mainActivity.margin) / 2.0f),
                            mainActivity.preferences.getFloat("sizing_y", (mainActivity.screenHeight - mainActivity.margin) / 2.0f));
                }
                mainActivity.actionCode = 0;
                return;
            case 30:
                mainActivity.showModeList();
                mainActivity.actionCode = 0;
                return;
            case 31:
            case 32:
            case 33: {
                Music music = mainActivity.music;
                // Codes 31 to 33 map to modes 1 to 3. For example, 32 adds mode 2, and the
                // following ModeSet also computes 32 - 30 = 2.
                value -= 30;
                music.ModeAdd(value);
                mainActivity.music.ModeSet(mainActivity.actionCode - 30);
                int mode = mainActivity.music.ModeGet();
                mainActivity.refreshViews();
                mainActivity.refreshKeyboard();
                // A negative ModeGet result skips the effects dialog, but the views are still
                // refreshed.
                if (mode >= 0) {
                    mainActivity.showEffects("DNC " + mainActivity.music.ModeName(mode), null, mainActivity.music.ModeFXs(mode), mainActivity.music.ModeEffects(mode), mode);
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 34:
                // DNC's After Touch: a full touch on the most recent key (engine command 5), which fires the mode's trigger.
                mainActivity.music.RecordMusic((short) 5, -1, -1, 127);
                mainActivity.actionCode = 0;
                return;
            case 50: {
                // buttonMode 1 to 4 chooses the selection panel, keyboard sets, presets or extras.
                // Any other value opens nothing, but the code is still cleared.
                int mode = mainActivity.buttonMode;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode == 4) {
                                mainActivity.showExtras();
                            }
                        } else {
                            mainActivity.showPresets();
                        }
                    } else {
                        mainActivity.showKeyboardSets();
                    }
                } else {
                    mainActivity.showSelectionPanel();
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62: {
                // In buttonMode 1 the selection panel gets actionCode - 51 (0 to 11), subject to
                // the access check. In buttonMode 2 the keyboard set becomes actionCode - 50 (1 to
                // 12). For example, 53 selects panel item 2 or keyboard set 3. Other modes do
                // nothing.
                int mode = mainActivity.buttonMode;
                if (mode != 1) {
                    if (mode == 2) {
                        Music music = mainActivity.music;
                        value -= 50;
                        music.STSSet(value);
                        mainActivity.showStatus("Keyboard Set " + (mainActivity.actionCode - 50), mainActivity.music.STSName(mainActivity.actionCode - 50), "Changed", false);
                        mainActivity.refreshViews();
                    }
                } else if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.selectionPanel.select(mainActivity.actionCode - 51);
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 69: {
                // Select the top-level style that follows the current one, wrapping to the first
                int index = 1;
                int firstIndex = 0;
                boolean foundCurrent = false;
                boolean selected;
                // Only groups with Parent -1 are candidates. Scanning starts at index 1, and
                // firstIndex == 0 means no top-level group has been seen yet. For example, with
                // top-level groups at indices 2, 5 and 7 and the current group at 5, index 7 is
                // selected. With the current group at 7 the loop ends unselected and the code
                // falls back to index 2.
                while (true) {
                    if (index >= mainActivity.music.GroupCount()) {
                        selected = false;
                        break;
                    }
                    if (mainActivity.music.Group(index).Parent == -1) {
                        if (firstIndex == 0) {
                            firstIndex = index;
                        }
                        if (foundCurrent) {
                            mainActivity.selectStyle(mainActivity.music.Group(index).Group, true);
                            mainActivity.showStatus("Next Style", mainActivity.music.GroupName(mainActivity.currentGroup), "", false);
                            mainActivity.refreshViews();
                            selected = true;
                            break;
                        }
                        if (mainActivity.currentGroup == mainActivity.music.Group(index).Group) {
                            foundCurrent = true;
                        }
                    }
                    index++;
                }
                // The fallback also runs when the current group is not top-level, because
                // foundCurrent then never becomes true. If no top-level group exists, firstIndex
                // stays 0 and Group(0) is used.
                if (!selected) {
                    mainActivity.selectStyle(mainActivity.music.Group(firstIndex).Group, true);
                    mainActivity.showStatus("First Style", mainActivity.music.GroupName(mainActivity.currentGroup), "", false);
                    mainActivity.refreshViews();
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 70:
                mainActivity.showPresets();
                mainActivity.actionCode = 0;
                return;
            case 71:
                mainActivity.showOptions();
                mainActivity.actionCode = 0;
                return;
            case 80:
                // Starts a split: pending, mode 1, count 0. The two values are saved as strings
                // under split_mode and split_count.
                mainActivity.splitPending = true;
                mainActivity.splitMode = 1;
                mainActivity.splitCount = 0;
                mainActivity.showStatus("Instrument Select", "Split", "Press split point on keyboard", false);
                mainActivity.showInstrumentSelect(false);
                mainActivity.refreshViews();
                mainActivity.refreshKeyboard();
                mainActivity.prefsEditor.putString("split_mode", Integer.toString(mainActivity.splitMode));
                mainActivity.prefsEditor.putString("split_count", Integer.toString(mainActivity.splitCount));
                mainActivity.prefsEditor.apply();
                mainActivity.actionCode = 0;
                return;
            case 90:
            case 91:
            case 92:
                // Maps 90, 91 and 92 to slots 1, 2 and 3.
                value -= 89;
                mainActivity.selectSlot(value);
                mainActivity.actionCode = 0;
                return;
            case 95:
                mainActivity.showGroup(mainActivity.currentGroup);
                mainActivity.actionCode = 0;
                return;
            case 99:
                // Playback is stopped before all channels are closed.
                mainActivity.stopPlayback(-1);
                mainActivity.music.CloseAllChannels(false, false);
                mainActivity.actionCode = 0;
                return;
            case 100:
                mainActivity.setTempo(120);
                // The percentage is relative to 120 bpm; for example, 150 bpm shows as 125%.
                mainActivity.showStatus("Tempo", DialogHelper.appendValue(new StringBuilder(), " bpm", mainActivity.music.fTempo), mainActivity.music.fTempo * 100 / 120 + "%", false);
                mainActivity.updateControls(true);
                mainActivity.actionCode = 0;
                return;
            case 101:
                mainActivity.music.RecordMusic((short) 42, -1, 0, -1);
                mainActivity.showMessage("Move Octave", Integer.toString(mainActivity.music.FXs().stereoWidth));
                mainActivity.updateControls(true);
                mainActivity.actionCode = 0;
                return;
            case 102:
                mainActivity.music.RecordMusic((short) 231, -1, 0, -1);
                mainActivity.showMessage("Transpose", "b " + mainActivity.music.fFXMusic.loudnessLevel + " #");
                mainActivity.updateControls(true);
                mainActivity.actionCode = 0;
                return;
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115: {
                // Repeats while held: the action code is left set and the task is posted again
                mainActivity.repeatHandler.postDelayed(mainActivity.repeatTask, 150L);
                int code = mainActivity.actionCode;
                switch (code) {
                    case 110:
                    case 111:
                        if (code != 110) {
                            if (code == 111) {
                                // Tempo moves by 1 bpm per repeat and is clamped to the range 6 to
                                // 600.
                                mainActivity.setTempo(Math.min(mainActivity.music.fTempo + 1, 600));
                            }
                        } else {
                            mainActivity.setTempo(Math.max(mainActivity.music.fTempo - 1, 6));
                        }
                        mainActivity.showStatus("Tempo", DialogHelper.appendValue(new StringBuilder(), " bpm", mainActivity.music.fTempo), mainActivity.music.fTempo * 100 / 120 + "%", true);
                        break;
                    case 112:
                    case 113:
                        if (code != 112) {
                            if (code == 113) {
                                // changeStep receives +1 for 113 and -1 for 112.
                                mainActivity.changeStep(1);
                            }
                            break;
                        }
                        mainActivity.changeStep(-1);
                        break;
                    case 114:
                    case 115:
                        if (code != 114) {
                            if (code == 115) {
                                Music music = mainActivity.music;
                                // Transpose moves by 1 per repeat and is clamped to -12 to 12,
                                // read from and written through loudnessLevel with command 231.
                                music.RecordMusic((short) 231, -1, Math.min(music.fFXMusic.loudnessLevel + 1, 12), -1);
                            }
                        } else {
                            Music music = mainActivity.music;
                            music.RecordMusic((short) 231, -1, Math.max(music.fFXMusic.loudnessLevel - 1, -12), -1);
                        }
                        mainActivity.showStatus("Transpose", DialogHelper.appendValue(new StringBuilder("b "), " #", mainActivity.music.fFXMusic.loudnessLevel), "", true);
                        break;
                    default:
                        break;
                }
                // Unlike the other cases, this one does not reset actionCode.
                mainActivity.updateControls(true);
                return;
            }
            case 120: {
                // Resets reverb to level 2, mirrors it into globalReverb and saves it as the
                // string global_reverb.
                mainActivity.music.fGlobalReverbLevel = 2;
                mainActivity.showStatus("Global Reverb", "Default", "", false);
                mainActivity.refreshViews();
                int level = mainActivity.globalReverb = mainActivity.music.fGlobalReverbLevel;
                mainActivity.prefsEditor.putString("global_reverb", Integer.toString(level));
                mainActivity.prefsEditor.apply();
                mainActivity.actionCode = 0;
                return;
            }
            case 130:
            case 131: {
                // portamentoMethod cycles between 0 and 1, is saved under key_connection, and is
                // shown one-based as Method 1 or 2.
                int method = mainActivity.portamentoMethod + 1;
                mainActivity.portamentoMethod = method;
                if (method > 1) {
                    mainActivity.portamentoMethod = 0;
                    method = 0;
                }
                mainActivity.music.fKeyConnectionMethod = method;
                mainActivity.prefsEditor.putString("key_connection", Integer.toString(method));
                mainActivity.prefsEditor.apply();
                mainActivity.showStatus("Portamento", "Method " + (mainActivity.portamentoMethod + 1), "Hold to change", false);
                Music music = mainActivity.music;
                Effect effect = music.ModeEffect(music.ModeGet(), 1);
                // Only when the current mode has an effect in slot 1 is its mode sent, masked to
                // the low four bits.
                if (effect != null) {
                    mainActivity.music.RecordMusic((short) 65, 1, 7, effect.getMode() & 0xf);
                }
                mainActivity.refreshViews();
                mainActivity.actionCode = 0;
                return;
            }
            case 132: {
                Music music = mainActivity.music;
                Effect effect = music.ModeEffect(music.ModeGet(), 1);
                if (effect != null) {
                    // Sends the inverse of the effect's current oneVoice flag. The status text
                    // reads getOneVoice again after the command is recorded.
                    mainActivity.music.RecordMusic((short) 65, 1, 8, !effect.getOneVoice() ? 1 : 0);
                    mainActivity.showStatus("Portamento", "One Voice ".concat(effect.getOneVoice() ? "On" : "Off"), "Hold to change", false);
                    mainActivity.refreshViews();
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 201: case 202: case 203: case 204: case 205: case 206: case 207: case 208:
            case 209: case 210: case 211: case 212: case 213: case 214: case 215: case 216:
            case 217: case 218: case 219: case 220: case 221: case 222: case 223: case 224:
            case 225: case 226: case 227: case 228: case 229: case 230: case 231: case 232:
            case 233: case 234: case 235: case 236: case 237: case 238: case 239: case 240:
            case 241: case 242: case 243: case 244: case 245: case 246: case 247: case 248:
                // Codes 201 to 248 select panel items actionCode - 200 (1 to 48). Codes 51 to 62
                // instead subtract 51.
                if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.selectionPanel.select(mainActivity.actionCode - 200);
                }
                mainActivity.actionCode = 0;
                return;
            case 250: {
                int set = mainActivity.keyboardSet;
                // Set 0 is applied directly. Any other set opens a load, save, change or recall
                // menu handled by KeyboardDialogListener.
                if (set == 0) {
                    mainActivity.music.STSSet(set);
                    mainActivity.showStatus("Keyboard Set " + mainActivity.keyboardSet, mainActivity.music.STSName(mainActivity.keyboardSet), "Changed", false);
                    mainActivity.refreshViews();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext);
                    builder.setItems(new String[]{mainActivity.getString(com.garberex.android.resource.R.string.dialog_load_file),
                            mainActivity.getString(com.garberex.android.resource.R.string.dialog_save_file),
                            mainActivity.getString(com.garberex.android.resource.R.string.dialog_change),
                            mainActivity.getString(com.garberex.android.resource.R.string.dialog_open)}, new KeyboardDialogListener(this));
                    mainActivity.showDialog(mainActivity.music.STSName(mainActivity.keyboardSet), -10837505, builder, 0, false, false, false, 0);
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 270:
                mainActivity.showKeyboardSets();
                mainActivity.actionCode = 0;
                return;
            case 280:
            case 281: {
                // Finds the first system after index 0 whose name equals system 0's name, or uses
                // 0 if there is none. For example, names A, B, A give index 2. Code 280 selects
                // that system; code 281 opens page 9 and does not use the index.
                int systemIndex = 1;
                while (true) {
                    if (systemIndex >= mainActivity.music.SystemCount()) {
                        systemIndex = 0;
                        break;
                    }
                    if (mainActivity.music.SystemName(0).equals(mainActivity.music.SystemName(systemIndex))) {
                        break;
                    }
                    systemIndex++;
                }
                if (mainActivity.actionCode == 280) {
                    mainActivity.selectSystem(systemIndex);
                } else {
                    mainActivity.showPage(9, true);
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 400:
                // Toggling only happens when a MIDI input or output exists. The status text is
                // built from the old value, so it describes the new state. Turning MIDI off also
                // closes all channels and refreshes the keyboard.
                if (mainActivity.midiInput != null || mainActivity.midiOutput != null) {
                    boolean enabled = mainActivity.midiEnabled;
                    mainActivity.midiEnabled = !enabled;
                    mainActivity.showStatus("MIDI", "is Connected ".concat(!enabled ? "and On" : "but is Off"), "Hold for fast On/Off", false);
                    mainActivity.updateControls(true);
                    if (!mainActivity.midiEnabled) {
                        mainActivity.music.CloseAllChannels(false, false);
                        mainActivity.refreshKeyboard();
                    }
                }
                mainActivity.actionCode = 0;
                return;
            case 406: {
                // trackNumber is one-based. Track index 0 lists instruments of type 1, index 1
                // lists types 1 or 2, and any other index lists type 0.
                Track track = mainActivity.music.RhythmTrack(Integer.MIN_VALUE, mainActivity.rhythmId, mainActivity.trackNumber - 1);
                int trackIndex = mainActivity.trackNumber - 1;
                ArrayList names = new ArrayList();
                ArrayList ids = new ArrayList();
                // The scan starts at 1, so instrument 0 is never offered.
                for (int instrument = 1; instrument < mainActivity.music.InstrumentCount(); instrument++) {
                    boolean include = mainActivity.music.InstrumentType(instrument) == 0;
                    if (trackIndex != 0) {
                        if (trackIndex == 1) {
                            include = mainActivity.music.InstrumentType(instrument) == 1
                                    || mainActivity.music.InstrumentType(instrument) == 2;
                        }
                    } else {
                        include = mainActivity.music.InstrumentType(instrument) == 1;
                    }
                    if (include) {
                        names.add(mainActivity.music.InstrumentName(instrument));
                        ids.add(Integer.valueOf(instrument));
                    }
                }
                InstrumentAdapter2 instrumentAdapter2 = new InstrumentAdapter2(mainActivity, mainActivity, com.garberex.android.resource.R.layout.lst_full, names, names, ids, track);
                mainActivity.showDialog(Music.RhythmTrackName[trackIndex], -16744248, instrumentAdapter2, 0, false, false, false, 1);
                mainActivity.actionCode = 0;
                return;
            }
            case 408:
                // Clears the rhythm track at trackNumber - 1 of the current rhythm.
                mainActivity.music.RhythmTrackClear(Integer.MIN_VALUE, mainActivity.rhythmId, mainActivity.trackNumber - 1);
                mainActivity.refreshViews();
                mainActivity.actionCode = 0;
                return;
            case 409: {
                Track track = mainActivity.music.RhythmTrack(Integer.MIN_VALUE, mainActivity.rhythmId, mainActivity.trackNumber - 1);
                // Effects open only for an existing track, with mode -1 instead of a mode index.
                if (track != null) {
                    mainActivity.showEffects(track.fName, track, mainActivity.music.FXs(track), mainActivity.music.Effects(track), -1);
                }
                mainActivity.actionCode = 0;
                return;
            }
            case 415: {
                // Always reads rhythm track 0, whatever trackNumber is, and requires that track's
                // instrument index to be below InstrumentCount.
                Track track = mainActivity.music.RhythmTrack(Integer.MIN_VALUE, mainActivity.rhythmId, 0);
                if (track != null && mainActivity.music.InstrumentCount() > track.fInstrument) {
                    int number = mainActivity.trackNumber;
                    ArrayList names = new ArrayList();
                    ArrayList ids = new ArrayList();
                    // Lists each existing section of the track's instrument, from 0 to 127, with
                    // the section number as its id.
                    for (int section = 0; section < 128; section++) {
                        if (mainActivity.music.InstrumentSectionExists(track.fInstrument, section)) {
                            names.add(mainActivity.music.InstrumentSectionName(track.fInstrument, section));
                            ids.add(Integer.valueOf(section));
                        }
                    }
                    InstrumentAdapter instrumentAdapter = new InstrumentAdapter(mainActivity, mainActivity, com.garberex.android.resource.R.layout.lst_full, names, names, ids, track, number);
                    String title = DialogHelper.numbered(number, "Drum ");
                    mainActivity.showDialog(title, -16744248, instrumentAdapter, 2, false, false, false, 1);
                    // Cancelling the drum dialog is routed to CancelDispatchListener with code 6.
                    mainActivity.listDialog.setOnCancelListener(new CancelDispatchListener(mainActivity, (byte) 6));
                }
                mainActivity.actionCode = 0;
                return;
            }
            // Unknown codes leave actionCode as it is.
            default:
                return;
        }
    }
}
