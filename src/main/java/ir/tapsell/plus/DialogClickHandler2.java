/*
 * One click listener serves many MainActivity dialogs: mode picks the dialog, and i is the index
 * of the item or button pressed. Most cases call straight into the activity, its music object or
 * its shared prefsEditor, and several end with refreshViews so the screen matches the changed
 * state. Every case that writes a preference commits it with apply on the shared editor.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    public final byte mode;
    public final MainActivity activity;

    public DialogClickHandler2(MainActivity mainActivity, byte b) {
        this.mode = b;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                // The first-run choice: the original (default) set, a set from the Set folder, or an empty song.
                if (i == 0) {
                    this.activity.loadConfig("");
                    return;
                } else if (i == 1) {
                    // Picking a set from a folder happens only when checkAccess passes; folder
                    // slot 0 is pointed at dataDir/Set before show(0), so the panel opens there.
                    if (this.activity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                        this.activity.firstFolderPanel.folders[0] = new java.io.File(this.activity.dataDir, "Set");
                        this.activity.firstFolderPanel.show(0);
                    }
                    return;
                } else {
                    // Any i other than 0 or 1 calls newMusic(0).
                    this.activity.newMusic(0);
                    return;
                }
            // Record playback menu. Items 0 and 1 trim the leading blank and rewind before
            // playing; item 0 also sets recordPlaybackAll and clears every recordPlaybackDone
            // flag. Item 2 plays from the current place, and item 3 launches the save flow. An
            // empty recording only shows a status message.
            case 1:
                if (i == 0) {
                    if (this.activity.music.IsEmpty(0)) {
                        this.activity.showStatus("Play", "Empty", "nothing recorded", false);
                    } else {
                        this.activity.music.RemoveStartBlank();
                        this.activity.music.GoFirst();
                        this.activity.recordPlaybackAll = true;
                        Arrays.fill(this.activity.recordPlaybackDone, false);
                        this.activity.music.PlayRecord(0, 3, false);
                        this.activity.showPage(7, false);
                    }
                } else if (i == 1) {
                    if (this.activity.music.IsEmpty(0)) {
                        this.activity.showStatus("Play", "Empty", "nothing recorded", false);
                    } else {
                        this.activity.music.RemoveStartBlank();
                        this.activity.music.GoFirst();
                        this.activity.recordPlaybackAll = false;
                        this.activity.music.PlayRecord(0, 3, false);
                        this.activity.showPage(7, false);
                    }
                } else if (i == 2) {
                    if (this.activity.music.IsEmpty(0)) {
                        this.activity.showStatus("Play", "Empty", "nothing recorded", false);
                    } else {
                        this.activity.recordPlaybackAll = false;
                        this.activity.music.PlayRecord(0, 3, false);
                        this.activity.showPage(7, false);
                    }
                } else if (i == 3) {
                    this.activity.saveRecordLauncher.launch(0);
                }
                // Runs for any i, including values that no branch handles.
                this.activity.refreshViews();
                return;
            case 2:
                // The input device starts before track trackNames[12] gets fRecord, and both
                // happen before onRecordStart is told that recording began.
                this.activity.music.InDeviceStart(this.activity.inDeviceId, this.activity.inDevicePort);
                this.activity.music.Track(0, this.activity.trackNames[12]).fRecord = true;
                this.activity.refreshViews();
                this.activity.onRecordStart();
                return;
            case 3:
                AppUtils.openUrl(this.activity, this.activity.websiteUrl);
                return;
            // Saving show_menu as false is the only effect.
            case 4:
                this.activity.prefsEditor.putBoolean("show_menu", false);
                this.activity.prefsEditor.apply();
                return;
            case 5:
                // moveTaskToBack(true) sends the whole task to the background instead of finishing
                // the activity.
                this.activity.moveTaskToBack(true);
                return;
            // Item 0 opens helpUrl, 1 shows the rewarded video and 2 starts a purchase; any other
            // value does nothing.
            case 6:
                if (i == 0) {
                    AppUtils.openUrl(this.activity, this.activity.helpUrl);
                    return;
                } else if (i == 1) {
                    this.activity.showRewardedVideo();
                    return;
                } else if (i == 2) {
                    this.activity.startPurchase(false);
                    return;
                } else {
                    return;
                }
            // Modes 7 and 8 are single-action forms of items 1 and 2 of mode 6.
            case 7:
                this.activity.showRewardedVideo();
                return;
            case 8:
                this.activity.startPurchase(false);
                return;
            // Opens the system settings page for this app, named by a package Uri built from
            // getPackageName.
            case 9:
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                intent.addFlags(268435456);
                this.activity.startActivity(intent);
                return;
            // Modes 10 and 11 do the same thing.
            case 10:
                this.activity.confirmExit();
                return;
            case 11:
                this.activity.confirmExit();
                return;
            // The file picker opens only when checkAccess passes; otherwise the click has no
            // effect.
            case 12:
                if (this.activity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    this.activity.filePicker.open(0);
                    return;
                }
                return;
            case 13:
                this.activity.newMusic(0);
                this.activity.refreshViews();
                return;
            case 14:
                // find the saved system whose name matches the current one (0 if none)
                int systemIndex = 0;
                // The search starts at 1 because slot 0 holds the current system. For example,
                // names [A, B, A] give systemIndex 2, and [A, B] leave it at 0.
                int index = 1;
                while (true) {
                    if (index >= this.activity.music.SystemCount()) {
                        break;
                    } else if (this.activity.music.SystemName(0).equals(this.activity.music.SystemName(index))) {
                        systemIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                if (i == 0) {
                    this.activity.selectSystem(systemIndex);
                    return;
                } else if (i == 1) {
                    this.activity.showPage(9, true);
                    return;
                } else if (i == 2) {
                    // A new system is appended, and then its name, read from the last slot, is
                    // copied onto system 0 before the edit page opens.
                    this.activity.music.SystemAdd();
                    Music music = this.activity.music;
                    music.SystemNameSet(0, music.SystemName(this.activity.music.SystemCount() - 1));
                    this.activity.showPage(9, true);
                    return;
                } else {
                    return;
                }
            // The chosen index i becomes the chord type in both music and the activity and is
            // saved as a string; the dialog is dismissed before updateChords redraws the chords.
            case 15:
                MainActivity mainActivity = this.activity;
                this.activity.music.fChordType = i;
                mainActivity.chordType = i;
                this.activity.prefsEditor.putString("chords_type", Integer.toString(i));
                this.activity.prefsEditor.apply();
                dialogInterface.dismiss();
                this.activity.updateChords(true);
                return;
            // Clears the rhythm track for rhythmId, passing Integer.MIN_VALUE and -1 as the other
            // arguments, then refreshes the views.
            case 16:
                this.activity.music.RhythmTrackClear(Integer.MIN_VALUE, this.activity.rhythmId, -1);
                this.activity.refreshViews();
                return;
            default:
                String[] trackNames = this.activity.trackNames;
                // Leaving a non-zero mini keyboard mode first records with the pending recordMark,
                // then resets it to -1 so the mark is used only once.
                if (this.activity.miniKeyboardMode != 0) {
                    this.activity.music.RecordMusic((short) 1, 1000, this.activity.recordMark, 0);
                    this.activity.recordMark = -1;
                    this.activity.music.RecordTrack(this.activity.music.Track(0, trackNames[13]), (short) 1, 1000, 60, 0);
                    this.activity.refreshViews();
                    // When the old mode was 4, effect slot 1 is switched off on the tracks named
                    // by trackNames[1] to trackNames[4].
                    if (this.activity.miniKeyboardMode == 4) {
                        this.activity.music.Effects(this.activity.music.Track(0, trackNames[1]))[1].Enable = false;
                        this.activity.music.Effects(this.activity.music.Track(0, trackNames[2]))[1].Enable = false;
                        this.activity.music.Effects(this.activity.music.Track(0, trackNames[3]))[1].Enable = false;
                        this.activity.music.Effects(this.activity.music.Track(0, trackNames[4]))[1].Enable = false;
                    }
                }
                this.activity.miniKeyboardMode = i;
                // Mode 0 forces chord type 1 and opens page 11; its chords_type write is committed
                // by the apply below, together with mini_kbd_mode.
                if (i == 0) {
                    MainActivity host = this.activity;
                    this.activity.music.fChordType = 1;
                    host.chordType = 1;
                    this.activity.prefsEditor.putString("chords_type", "1");
                    this.activity.showPage(11, false);
                }
                this.activity.prefsEditor.putString("mini_kbd_mode", Integer.toString(this.activity.miniKeyboardMode));
                this.activity.prefsEditor.apply();
                this.activity.refreshViews();
                // cancel is used rather than dismiss, so any cancel listener on the dialog also
                // fires.
                dialogInterface.cancel();
                return;
        }
    }
}
