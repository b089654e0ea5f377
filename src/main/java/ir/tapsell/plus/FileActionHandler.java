/*
 * Receives file chooser callbacks for one MainActivity and, based on the actionType fixed at
 * construction, applies the chosen file to the activity's music data, media players, dialogs or
 * preferences. onAction opens a library folder in the activity for some action types. onFileChosen
 * does the per-type work with the chosen file and the index passed with it. Both methods read and
 * write activity fields directly, such as music, currentGroup, the open dialogs, the players and
 * prefsEditor. Most branches then refresh views or reopen a page so the screen matches the new
 * data. Several branches catch and ignore exceptions.
 */
package ir.tapsell.plus;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import garberex.android.MainActivity;
import garberex.music.Music;
import garberex.music.Track;

// Handles file chooser callbacks for various file operations
public final class FileActionHandler implements FileChooserCallback {

    /**
     * Selects the branch in both callbacks. Values 0 to 14 have their own cases, and any other
     * value takes the default case.
     */
    public final byte actionType;
    public final MainActivity activity;

    /**
     * Handles file chooser callbacks for various file operations.
     *
     * @param activity   The main activity.
     * @param actionType The type of file action to perform.
     */
    public FileActionHandler(MainActivity activity, byte actionType) {
        super();
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // Types 1 and 2 open the System library, 3 opens Sound/Loop, 0 and 4 to 14 do nothing, and
        // any other value opens SET. Case 1 breaks instead of returning, with the same result
        // because nothing follows the switch.
        switch(this.actionType) {
            case 0: {
                break;
            }

            case 1: {
                this.activity.openLibrary("System", false);
                break;
            }

            case 2: {
                this.activity.openLibrary("System", false);
                return;
            }

            case 3: {
                this.activity.openLibrary("Sound/Loop", false);
                return;
            }

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                return;
            }

            default: {
                this.activity.openLibrary("SET", false);
                return;
            }
        }
    }

    @Override
    public final void onFileChosen(File file, int index) {
        String selectedFile;
        switch(this.actionType) {
            case 0: {
                // The loading dialog is made indeterminate and shown first, then handed to a
                // DialogTask started with code 2 together with the chosen path.
                selectedFile = file.getPath();
                LoadingDialog loadingDialog = new LoadingDialog(this.activity);
                loadingDialog.determinate = false;
                loadingDialog.setTitleImage(this.activity, com.garberex.android.resource.R.drawable.dialog_ttl);
                loadingDialog.setMessage(this.activity.getString(com.garberex.android.resource.R.string.message_processing));
                loadingDialog.show();
                new DialogTask(this.activity, selectedFile, loadingDialog, (byte) 2).start();
                return;
            }

            case 1: {
                // Only an index below the current system count is loaded. On a successful load the
                // status and views update, then the list dialog, or failing that the item dialog,
                // is closed and replaced by page 9 or by the selected system. A failed load or an
                // out-of-range index changes nothing.
                if(index < this.activity.music.SystemCount()) {
                    if(this.activity.music.SystemLoad(index, file.getPath())) {
                        this.activity.showStatus("System", this.activity.music.SystemName(index), "", false);
                        this.activity.refreshViews();
                        this.activity.onMusicChanged();
                        if(this.activity.listDialog != null && this.activity.listDialog.isShowing()) {
                            this.activity.listDialog.cancel();
                            this.activity.listDialog = null;
                            this.activity.showPage(9, false);
                            return;
                        }

                        if(this.activity.itemDialog != null && this.activity.itemDialog.isShowing()) {
                            this.activity.itemDialog.cancel();
                            this.activity.itemDialog = null;
                            this.activity.selectSystem(index);
                            return;
                        }
                    }
                }
                return;
            }

            case 2: {
                // The file is added as a system and, if SystemAdd succeeds, is also loaded into
                // slot 0. If the list dialog is showing, it is closed and the last system is
                // selected.
                if(this.activity.music.SystemAdd(file.getPath())) {
                    this.activity.music.SystemLoad(0, file.getPath());
                    this.activity.refreshViews();
                    this.activity.onMusicChanged();
                    if(this.activity.listDialog != null && this.activity.listDialog.isShowing()) {
                        this.activity.listDialog.cancel();
                        this.activity.listDialog = null;
                        this.activity.selectSystem(this.activity.music.SystemCount() - 1);
                        return;
                    }
                }
                return;
            }

            case 3: {
                // Nothing happens while currentGroup is 0.
                if(this.activity.currentGroup != 0) {
                    // audioLoadMode sets the final flag. Mode 0 always passes false and mode 2
                    // always passes true. Mode 1 passes true only for section codes whose high
                    // four bits are 6: 0x61 >> 4 = 6 gives true, and 0x52 >> 4 = 5 gives false.
                    // Any other mode skips the load but still calls onMusicChanged.
                    switch(this.activity.audioLoadMode) {
                        case 0: {
                            this.activity.music.RhythmLoadFromAudioFile(file.getPath(), this.activity.currentGroup, Music.RhythmSectionCode[index], false);
                            break;
                        }
                        case 1: {
                            this.activity.music.RhythmLoadFromAudioFile(file.getPath(), this.activity.currentGroup, Music.RhythmSectionCode[index], Music.RhythmSectionCode[index] >> 4 == 6);
                            break;
                        }
                        case 2: {
                            this.activity.music.RhythmLoadFromAudioFile(file.getPath(), this.activity.currentGroup, Music.RhythmSectionCode[index], true);
                            break;
                        }
                    }

                    this.activity.onMusicChanged();
                    // When the item dialog is showing, it is closed and the rhythm sections are
                    // shown again. Otherwise the method ends here.
                    if(this.activity.itemDialog == null || !this.activity.itemDialog.isShowing()) {
                        return;
                    }

                    this.activity.itemDialog.cancel();
                    this.activity.itemDialog = null;
                    this.activity.showRhythmSections();
                    return;
                }

                return;
            }

            case 4: {
                if(this.activity.currentGroup != 0) {
                    // The index must lie within RhythmSectionCode. lockAudio and unlockAudio
                    // bracket the removal of the section's existing group and the load from the
                    // file, so the section ends up holding only the new group.
                    if(index < Music.RhythmSectionCode.length) {
                        this.activity.lockAudio();
                        if(this.activity.music.GroupSection(this.activity.currentGroup, Music.RhythmSectionCode[index]) != null) {
                            this.activity.music.GroupRemove(this.activity.music.GroupSection(this.activity.currentGroup, Music.RhythmSectionCode[index]).Group);
                        }

                        this.activity.music.GroupLoadFromFile(this.activity.currentGroup, ((byte)Music.RhythmSectionCode[index]), file.getPath());
                        this.activity.unlockAudio();
                        this.activity.onMusicChanged();
                        if(this.activity.itemDialog == null || !this.activity.itemDialog.isShowing()) {
                            return;
                        }

                        this.activity.itemDialog.cancel();
                        this.activity.itemDialog = null;
                        this.activity.showRhythmSections();
                    }
                }
                return;
            }

            case 5: {
                // Reloads the track named by trackNames[index] from the file while keeping that
                // track's settings. The settings are saved, the data is cleared, the file is
                // loaded and Delete(0) runs twice. The finally block then writes the saved
                // settings back whether the load succeeded or not, and any exception is swallowed
                // after that restore.
                if(index < this.activity.trackNames.length) {
                    try {
                        Track track = this.activity.music.Track(0, this.activity.trackNames[index]);
                        int fInstrument = track.fInstrument;
                        int fSystem = track.fSystem;
                        boolean fRecord = track.fRecord;
                        boolean fMute = track.fMute;
                        boolean fSolo = track.fSolo;
                        int fPedal = track.fPedal;
                        int fPedalMode = track.fPedalMode;
                        // The loaded file carries its own track name; the part keeps its name.
                        String fName = track.fName;
                        track.DataClear();
                        try {
                            track.LoadFromFile(file.getPath(), true);
                            track.Delete(0);
                            track.Delete(0);
                        }
                        finally {
                            track.fInstrument = fInstrument;
                            track.fSystem = fSystem;
                            track.fRecord = fRecord;
                            track.fMute = fMute;
                            track.fSolo = fSolo;
                            track.fPedal = fPedal;
                            track.fPedalMode = fPedalMode;
                            track.fName = fName;
                        }
                    }
                    catch(Exception e) {
                    }
                    return;
                }
                return;
            }

            case 6: {
                // index selects the target: 0 hands the file to openAudio, 1 plays it on playerA,
                // 2 plays it on playerB, and any other value does nothing.
                switch(index) {
                    case 0: {
                        this.activity.openAudio(file.getPath());
                        return;
                    }

                    case 1: {
                        selectedFile = file.getPath();
                        // Only a regular file is played. A new MediaPlayer is stored in playerA
                        // and prepared synchronously before start.
                        if(CommonUtils2.isRegularFile(selectedFile)) {
                            this.activity.playerA = new MediaPlayer();
                            try {
                                this.activity.playerA.setDataSource(selectedFile);
                                this.activity.playerA.prepare();
                                this.activity.playerA.start();
                                // Player A's volume is crossfade/100 + 1, capped at 1. For
                                // example, crossfade -50 gives 0.5, while 0 or 50 gives 1.
                                this.activity.playerA.setVolume(Math.min(this.activity.crossfade / 100f + 1f, 1f), Math.min(this.activity.crossfade / 100f + 1f, 1f));
                                this.activity.refreshViews();
                                // The completion listener gets code 1 for player A, matching code
                                // 2 for player B below.
                                this.activity.playerA.setOnCompletionListener(new PlaybackCompletionListener(this.activity, (byte) 1));
                                return;
                            }
                            catch(Exception e) {
                                // After any failure playerA is released and set to null, so no
                                // partly set-up player stays in the field.
                                if(this.activity.playerA != null) {
                                    this.activity.playerA.release();
                                }

                                this.activity.playerA = null;
                                return;
                            }
                        }

                        return;
                    }

                    case 2: {
                        selectedFile = file.getPath();
                        if(CommonUtils2.isRegularFile(selectedFile)) {
                            this.activity.playerB = new MediaPlayer();
                            try {
                                this.activity.playerB.setDataSource(selectedFile);
                                this.activity.playerB.prepare();
                                this.activity.playerB.start();
                                // Player B mirrors player A's volume: 1 - crossfade/100, capped at
                                // 1. For example, crossfade 50 gives 0.5, while -50 gives 1.5 and
                                // is capped to 1.
                                this.activity.playerB.setVolume(Math.min(1f - this.activity.crossfade / 100f, 1f), Math.min(1f - this.activity.crossfade / 100f, 1f));
                                this.activity.refreshViews();
                                this.activity.playerB.setOnCompletionListener(new PlaybackCompletionListener(this.activity, (byte) 2));
                                return;
                            }
                            catch(Exception e) {
                                if(this.activity.playerB != null) {
                                    this.activity.playerB.release();
                                }

                                this.activity.playerB = null;
                                return;
                            }
                        }

                        return;
                    }

                    default: {
                        return;
                    }
                }
            }

            case 7: {
                // The chosen file is used as a folder. The name that CommonUtils2.getFileName
                // gives for the current path text is appended to it, and the result is written
                // back to pathEdit. The separator check avoids a doubled separator: a chosen path
                // already ending in the separator gets the name appended directly.
                EditText pathEdit = this.activity.pathEdit;
                String path = pathEdit.getText().toString();
                selectedFile = file.getPath();
                String fileSeparator = File.separator;
                if(selectedFile.endsWith(fileSeparator)) {
                    selectedFile = new StringBuilder(selectedFile).append(CommonUtils2.getFileName(path, true)).toString();
                }
                else {
                    selectedFile = new StringBuilder(selectedFile).append(fileSeparator).append(CommonUtils2.getFileName(path, true)).toString();
                }

                pathEdit.setText(selectedFile);
                return;
            }

            case 8: {
                this.activity.importFile(file.getPath());
                return;
            }

            case 9: {
                selectedFile = file.getPath();
                if(CommonUtils2.isRegularFile(selectedFile)) {
                    try {
                        // The whole file is read as text into keyboardModel, and the model is then
                        // applied. Any exception from reading, parsing or applying is ignored.
                        this.activity.keyboardModel.parse(CommonUtils2.readFileText(selectedFile));
                        this.activity.applyKeyboardModel();
                    }
                    catch(Exception e) {
                    }
                }

                // Views are refreshed only while a selection or variation panel exists.
                if(this.activity.selectionPanel != null || this.activity.variationPanel != null) {
                    this.activity.refreshViews();
                }

                // Posted whether or not the file was loaded.
                this.activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 18));
                return;
            }

            case 10: {
                selectedFile = file.getPath();
                // Splits on LF or CRLF. A file of 12 lines or fewer fills the one-key table
                // ChordSingles, and a longer one fills the two-key table ChordDuals. selectedFile
                // is reused later to build the list of used dual indexes.
                String[] lines = CommonUtils2.readFileText(selectedFile).split("\\r?\\n");
                selectedFile = "";
                if(lines.length <= 12) {
                    index = 0;
                    while(true) {
                        // Walks every ChordSingles slot but writes only slots that have a matching
                        // line; slots past the last line keep their values. A line that is not an
                        // integer stores 0, and a 0 is never saved to preferences.
                        if(index >= Music.ChordSingles.length) {
                            break;
                        }

                        if(index < lines.length) {
                            String line = lines[index];
                            String unusedValue = TextConstants.lineSeparator;
                            int parsed = 0;
                            try {
                                parsed = Integer.parseInt(line);
                            }
                            catch(NumberFormatException e) {
                            }
                            Music.ChordSingles[index] = parsed;
                            if(Music.ChordSingles[index] != 0) {
                                this.activity.prefsEditor.putString(DialogHelper.indexedKey(index, "user_chord_single"), Integer.toString(Music.ChordSingles[index]));
                            }
                        }

                        ++index;
                    }

                    this.activity.chordType = 1;
                    this.activity.showStatus("Chord", "Selection method", "User defined (One key)", false);
                }
                else {
                    index = 0;
                    while(true) {
                        // Same rule as the one-key table: slots beyond the file's lines are left
                        // as they were, and non-integer lines store 0.
                        if(index >= Music.ChordDuals.length) {
                            break;
                        }

                        if(index < lines.length) {
                            String line = lines[index];
                            String unusedValue = TextConstants.lineSeparator;
                            int parsed = 0;
                            try {
                                parsed = Integer.parseInt(line);
                            }
                            catch(NumberFormatException e) {
                            }
                            Music.ChordDuals[index] = parsed;
                            if(Music.ChordDuals[index] != 0) {
                                this.activity.prefsEditor.putString(DialogHelper.indexedKey(index, "user_chord_dual"), Integer.toString(Music.ChordDuals[index]));
                            }
                        }

                        ++index;
                    }

                    index = 0;
                    // Collects the indexes of non-zero two-key chords as space-separated text with
                    // a trailing space. For example, values at 0, 3 and 7 give "0 3 7 ", which is
                    // saved under user_chord_dual.
                    while(index < Music.ChordDuals.length) {
                        if(Music.ChordDuals[index] != 0) {
                            selectedFile = new StringBuilder(selectedFile).append(index).append(" ").toString();
                        }

                        ++index;
                    }

                    this.activity.prefsEditor.putString("user_chord_dual", selectedFile);

                    this.activity.chordType = 2;
                    this.activity.showStatus("Chord", "Selection method", "User defined (2 keys)", false);
                }

                // Both branches end here. The chord type is copied to the music object and saved,
                // and apply follows all the puts made above.
                this.activity.music.fChordType = this.activity.chordType;
                this.activity.prefsEditor.putString("chords_type", Integer.toString(this.activity.music.fChordType));
                this.activity.prefsEditor.apply();
                this.activity.refreshViews();
                this.activity.refreshViews();
                return;
            }

            case 11: {
                // Keeps the chosen path for the export and asks the system to create a document
                // titled with that path's file name. 20009 is the request code the activity
                // receives back with the result.
                this.activity.exportPath = file.getPath();
                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.TITLE", CommonUtils2.getFileName(this.activity.exportPath, true));
                this.activity.startActivityForResult(intent, 20009);
                return;
            }

            case 12: {
                // Requires a selected FX chain. The file is read as a LittleEndianInputStream over
                // a 131072-byte buffer and closed in finally even if reading fails. An error shows
                // an alert instead of the success message.
                if(this.activity.selectedFxChain != null) {
                    try {
                        LittleEndianInputStream input = new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(file.getPath()), 131072));
                        try {
                            this.activity.selectedFxChain.readFromStream(input);
                        }
                        finally {
                            input.close();
                        }
                        if(this.activity.itemDialog != null && this.activity.itemDialog.isShowing()) {
                            this.activity.itemDialog.cancel();
                            this.activity.itemDialog = null;
                        }
                        // The part FX page shows the loaded chain: its rows again from the chain (as an added effect does).
                        if(this.activity.listAdapter instanceof TrackSettingsAdapter) {
                            TrackSettingsAdapter page = (TrackSettingsAdapter) this.activity.listAdapter;
                            // Keeps the fixed label rows at the front of items and drops the rest
                            // before adding rows for the chain again. For example, with 3 labels
                            // and 10 items, items 3 to 9 are removed.
                            page.items.subList(page.labels.length, page.items.size()).clear();
                            MainActivity.addChainRows(page.items, page.rowType, page.settings);
                            page.notifyDataSetChanged();
                        }

                        AppUtils.showAlert(this.activity, CommonUtils2.getFileName(file.getPath(), true) + " has been loaded.");
                    }
                    catch(Exception e) {
                        AppUtils.showAlert(this.activity, "Error loading " + CommonUtils2.getFileName(file.getPath() + ".", true));
                    }
                }

                return;
            }

            case 13: {
                // Loads the file into the current keyboardSet, then calls STSPut with the same set
                // before the views are refreshed.
                this.activity.music.STSLoadFromFile(this.activity.keyboardSet, file.getPath());
                this.activity.music.STSPut(this.activity.keyboardSet);
                this.activity.refreshViews();
                return;
            }

            case 14: {
                // Type 14 and any type without its own case open the file as a song.
                this.activity.openSong(file.getPath());
                return;
            }

            default: {
                this.activity.openSong(file.getPath());
                return;
            }
        }
    }
}
