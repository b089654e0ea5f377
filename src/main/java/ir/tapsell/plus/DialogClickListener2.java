/*
 * Runs one of many dialog-button actions, chosen by the kind byte fixed at construction, against a
 * target object whose runtime type must match that kind; a mismatch throws ClassCastException only
 * when the button is pressed. Most actions edit the song model reached through an activity's music
 * object, rebuild a list of labels and then notify its adapter so the view redraws. Several wrap
 * model edits in lockAudio and unlockAudio so that audio processing does not run while the model
 * changes. The which index is read only by kinds 16, 18, 20 and the default branch, and only the
 * default branch cancels the dialog itself.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;

import garberex.android.MainActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 25 pick a named case; any other value, including a negative byte, falls to the
     * default branch, which expects an ItemClickHandler target.
     */
    public final byte kind;
    /**
     * Context for the chosen action, cast to a different concrete type in each case.
     */
    public final Object target;

    public DialogClickListener2(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Shared loop counter for kinds 16, 17, 18, 21 and 22.
        int i;
        switch (kind){
            case 1:
                // Asks for a single permission with the stored request code; Android reports the
                // outcome to the activity's permission-result callback, not here.
                PermissionRequest request = (PermissionRequest) target;
                request.activity.requestPermissions(new String[]{request.permission}, request.requestCode);
                break;
            case 2:
                FolderPanel folderPanel = (FolderPanel) target;
                // Shows the folder panel again at the index it had selected.
                folderPanel.show(folderPanel.selectedIndex);
                break;
            case 3:
                GroupListDialogListener groupListDialogListener = (GroupListDialogListener) target;
                int h;
                final RhythmListHolder holder = groupListDialogListener.holder;
                if ((holder.activity.audioFlags&1)!=0) holder.activity.lockAudio();
                // Group ids are gathered first and removed in a second loop, so the scan over
                // Group(h) never runs against a count that changes under it.
                final ArrayList<Integer> groupIds = new ArrayList<Integer>();
                // Starts at 1, so group 0 is never removed; it keeps only the current group among
                // type-0 groups, e.g. with ids 5, 7, 9 and current group 7, ids 5 and 9 are
                // removed.
                for (h = 1; h<holder.activity.music.GroupCount(); h++){
                    if (holder.activity.music.Group(h).Type == 0 && holder.activity.music.Group(h).Group != holder.activity.currentGroup) groupIds.add(Integer.valueOf(holder.activity.music.Group(h).Group));
                }
                for (h = 0; h<groupIds.size(); h++) holder.activity.music.GroupRemove(groupIds.get(h));
                groupIds.clear();
                // Runs only after the groups are gone, so instruments left without a group can be
                // dropped.
                holder.activity.music.InstrumentRemoveUnused(2);
                if ((holder.activity.audioFlags&1)!=0) holder.activity.unlockAudio();
                // The name list is rebuilt from the model, skipping index 0 and non-type-0 groups,
                // so it matches what remains after removal.
                holder.names.clear();
                for (h = 1; h<holder.activity.music.GroupCount(); h++){
                    if (holder.activity.music.Group(h).Type == 0){
                        holder.names.add(holder.activity.music.Group(h).Name);
                    }
                }
                holder.adapter.notifyDataSetChanged();
                break;
            case 4:
                ConfirmClickListener confirmClickListener = (ConfirmClickListener) target;
                // Unlike kind 3, this lock is unconditional.
                confirmClickListener.activity.lockAudio();
                try {
                    // false: the pads are cleared before the load, so only the factory set remains.
                    confirmClickListener.activity.music.InstrumentLoadFromAsset(0, confirmClickListener.activity.getAssets().open("Sound.Instrument"), false);
                } catch (Exception e) {
                }
                // Any failure opening or reading the asset is swallowed, so the list is still
                // notified and the audio lock is still released below.
                confirmClickListener.source.notifyDataSetChanged();
                confirmClickListener.activity.unlockAudio();
                confirmClickListener.activity.refreshViews();
                break;
            case 5:
                DeviceFlag deviceFlag = (DeviceFlag) target;
                // Stops the low-device notice from being shown again; apply writes the preference
                // in the background.
                deviceFlag.activity.prefsEditor.putBoolean("show_low", false);
                deviceFlag.activity.prefsEditor.apply();
                break;
            case 6:
                AudioPanel audioPanel = (AudioPanel) target;
                // Deletes the file held by the audio panel.
                CommonUtils2.deleteFile(audioPanel.file);
                break;
            // The target here is the AudioManager itself; it is switched to communication mode
            // with the speakerphone on.
            case 7:
                ((AudioManager) target).setMode(AudioManager.MODE_IN_COMMUNICATION);
                ((AudioManager) target).setSpeakerphoneOn(true);
                break;
            case 8:
                FxRefreshObject obj = (FxRefreshObject) target;
                // Empties the selected effect chain, then redraws the effect list.
                obj.activity.selectedFxChain.clearEffects();
                obj.activity.refreshFxList();
                break;
            case 9:
                FlagHolder flagHolder = (FlagHolder) target;
                // Only records that the positive button was pressed; nothing else happens here.
                flagHolder.clicked = true;
                break;
            case 10:
                TrackMenuClickListener2 trackMenuClickListener2 = (TrackMenuClickListener2) target;
                // Sets the script text to an empty string for this track's instrument and current
                // mode.
                trackMenuClickListener2.activity.music.ScriptTextSet(trackMenuClickListener2.track.fInstrument, trackMenuClickListener2.track.Mode(), "", false);
                break;
            case 11:
                ShareDialogClickListener shareDialogClickListener = (ShareDialogClickListener) target;
                // Deletes the activity's current file.
                CommonUtils2.deleteFile(shareDialogClickListener.activity.currentFile);
                break;
            case 12:
                ResetDialogListener resetDialogListener = (ResetDialogListener) target;
                // The model clears the rhythm track with these fixed arguments, then the views are
                // redrawn.
                resetDialogListener.activity.music.RhythmTrackClear(Integer.MIN_VALUE, -1, -1);
                resetDialogListener.activity.refreshViews();
                break;
            case 13:
                RemoveAllClickListener removeAllClickListener = (RemoveAllClickListener) target;
                // Counts down from STSCount to 1, so index 0 is never reset; with a count of 3 it
                // resets 3, 2, then 1.
                for (int t = removeAllClickListener.activity.music.STSCount(); t>0; t--){
                    removeAllClickListener.activity.music.STSReset(t);
                }
                // Page 5 is shown again before the refresh, so it reflects the reset state.
                removeAllClickListener.activity.showPage(5, false);
                removeAllClickListener.activity.refreshViews();
                break;
            case 14:
                RemoveAllDialogListener removeAllDialogListener = (RemoveAllDialogListener) target;
                removeAllDialogListener.host.activity.lockAudio();
                // The prefix of the first label picks the chain: "Ma" selects fFXMusic, "Mi"
                // selects fFXWave and anything else the track's own effects; each is cleared,
                // disabled and its tab clicked again to redraw it.
                if (((String) removeAllDialogListener.host.labels.get(0)).startsWith("Ma")){
                    removeAllDialogListener.host.activity.music.fFXMusic.clearEffects();
                    removeAllDialogListener.host.activity.music.fFXMusic.enabled = false;
                    removeAllDialogListener.host.activity.refreshViews();
                    removeAllDialogListener.host.musicTab.performClick();
                } else if (((String) removeAllDialogListener.host.labels.get(0)).startsWith("Mi")){
                    removeAllDialogListener.host.activity.music.fFXWave.clearEffects();
                    removeAllDialogListener.host.activity.music.fFXWave.enabled = false;
                    removeAllDialogListener.host.activity.refreshViews();
                    removeAllDialogListener.host.waveTab.performClick();
                } else {
                    removeAllDialogListener.host.trackEffects.clearEffects();
                    removeAllDialogListener.host.trackEffects.enabled = false;
                    removeAllDialogListener.host.activity.refreshViews();
                    removeAllDialogListener.host.trackTab.performClick();
                }
                // The audio lock is held across every branch and released only after the adapter
                // is notified.
                removeAllDialogListener.host.adapter.notifyDataSetChanged();
                removeAllDialogListener.host.activity.unlockAudio();
                break;
            case 15:
                EffectDeleteClickListener effectDeleteClickListener = (EffectDeleteClickListener) target;
                // Resets the effect at this position to its default values.
                effectDeleteClickListener.effect.SetToDefault(effectDeleteClickListener.position);
                // When the adapter is bound to a track index rather than a track object, the
                // model's mode is set again for that index.
                if (effectDeleteClickListener.adapter.track == null && effectDeleteClickListener.adapter.trackIndex >= 0) effectDeleteClickListener.adapter.mainActivity.music.ModeSet(effectDeleteClickListener.adapter.trackIndex);
                break;
            case 16:
                FxMenuClickListener2 fxMenuClickListener2 = (FxMenuClickListener2) target;
                // which is used as an index into the add order, and the chain is marked active
                // before the effect is added.
                fxMenuClickListener2.effects.active = true;
                fxMenuClickListener2.effects.addEffectFromOrder(which);
                fxMenuClickListener2.names.clear();
                // Rows are rebuilt as 11 fixed labels from extraA, a header, the enabled effect
                // names and, for "Instrument", a script row; extraA must hold at least 11 strings.
                // With extraB "Track" and 2 enabled effects this gives 14 rows.
                for (i = 0; i<11; i++) fxMenuClickListener2.names.add(((String[]) fxMenuClickListener2.extraA)[i]);
                fxMenuClickListener2.names.add(" " + (String) fxMenuClickListener2.extraB + " FX");
                for (i = 0; i<fxMenuClickListener2.effects.getEnabledCount(); i++) fxMenuClickListener2.names.add(fxMenuClickListener2.effects.getEffectName(i));
                if (((String)fxMenuClickListener2.extraB).equals("Instrument")) fxMenuClickListener2.names.add(" Instrument Script");
                ((TrackSettingsAdapter)fxMenuClickListener2.extraC).notifyDataSetChanged();
                break;
            case 17:
                FxListWrap fxListWrap = (FxListWrap) target;
                fxListWrap.panel.activity.lockAudio();
                // Only the clearing runs under the audio lock; the list is rebuilt after
                // unlocking.
                fxListWrap.panel.owner.clearEffects();
                fxListWrap.panel.owner.active = false;
                fxListWrap.panel.activity.unlockAudio();
                fxListWrap.panel.items.clear();
                // Same 11 fixed labels as kind 16, but the header carries an add hint and no
                // effect names follow, since the chain is now empty.
                for (i = 0; i<11; i++) fxListWrap.panel.items.add(fxListWrap.panel.labels[i]);
                fxListWrap.panel.items.add(" " + fxListWrap.panel.title + " FX  (press + to add)");
                if (fxListWrap.panel.title.equals("Instrument")) fxListWrap.panel.items.add(" Instrument Script");
                fxListWrap.panel.holder.notifyDataSetChanged();
                break;
            case 18:
                // argument holds the EffectChain, path the row labels and item the adapter; rows
                // become a single " FX" header followed by each enabled effect name.
                ActionClickListener actionClickListener = (ActionClickListener) target;
                ((EffectChain) actionClickListener.argument).active = true;
                ((EffectChain) actionClickListener.argument).addEffectFromOrder(which);
                ((ArrayList<String>)actionClickListener.path).clear();
                ((ArrayList<String>)actionClickListener.path).add(" FX");
                for (i = 0; i<((EffectChain) actionClickListener.argument).getEnabledCount(); i++) ((ArrayList<String>)actionClickListener.path).add(((EffectChain) actionClickListener.argument).getEffectName(i));
                ((SettingsListAdapter) actionClickListener.item).notifyDataSetChanged();
                break;
            case 19:
                MainMenuDialogListener mainMenuDialogListener = (MainMenuDialogListener) target;
                // Clears and disables the chain under the lock, then leaves the list with only the
                // header row.
                mainMenuDialogListener.dialogOwner.activity.lockAudio();
                mainMenuDialogListener.dialogOwner.effects.clearEffects();
                mainMenuDialogListener.dialogOwner.effects.enabled = false;
                mainMenuDialogListener.dialogOwner.activity.unlockAudio();
                mainMenuDialogListener.dialogOwner.items.clear();
                mainMenuDialogListener.dialogOwner.items.add(" FX  (press + to add)");
                mainMenuDialogListener.dialogOwner.adapter.notifyDataSetChanged();
                break;
            case 20:
                TrackDialogClickListener2 trackDialogClickListener2 = (TrackDialogClickListener2) target;
                // which is passed as the instrument type byte for the position held by the
                // context.
                trackDialogClickListener2.context.owner.activity.music.InstrumentTypeSet(trackDialogClickListener2.context.position, (byte) which);
                break;
            case 21:
                RemoveUnusedClickListener removeUnusedClickListener = (RemoveUnusedClickListener) target;
                // After unused instruments are removed, the list is rebuilt as pages of nine rows,
                // with itemList and checkedList kept in step.
                removeUnusedClickListener.activity.music.InstrumentRemoveUnused(-1);
                removeUnusedClickListener.itemList.clear();
                removeUnusedClickListener.checkedList.clear();
                for (i = 1; i<removeUnusedClickListener.activity.music.InstrumentCount(); i++){
                    // A " PAGE n" header is inserted each time the row count is a multiple of 9,
                    // headers included, so each page holds the header and up to 8 instruments;
                    // size 0 gives " PAGE 1" and size 9 gives " PAGE 2".
                    if (((int)removeUnusedClickListener.itemList.size()%9) == 0){
                        removeUnusedClickListener.itemList.add(" PAGE " + (((int) removeUnusedClickListener.itemList.size()/9) + 1));
                        // Headers carry 0 in checkedList, while instrument rows carry their
                        // instrument index.
                        removeUnusedClickListener.checkedList.add(0);
                    }
                    // Type 2 is always hidden; type 1 shows only when showTypeOneInstruments is
                    // set; instruments in use show only when showUsedInstruments is set.
                    if (removeUnusedClickListener.activity.music.InstrumentType(i) != 2 && (removeUnusedClickListener.activity.showTypeOneInstruments || removeUnusedClickListener.activity.music.InstrumentType(i) != 1) && (removeUnusedClickListener.activity.showUsedInstruments || removeUnusedClickListener.activity.music.InstrumentUsage(i) == 0)){
                        removeUnusedClickListener.itemList.add(removeUnusedClickListener.activity.music.InstrumentName(i));
                        removeUnusedClickListener.checkedList.add(i);
                    }
                }
                removeUnusedClickListener.adapter.notifyDataSetChanged();
                break;
            case 22:
                SystemListHolder systemListHolder = (SystemListHolder) target;
                // The loop ends only when SystemCount falls to 2, so each SystemRemove call must
                // lower the count; index 2 is removed when the names at 0 and 1 match, otherwise
                // index 1.
                while (systemListHolder.activity.music.SystemCount()>2){
                    if (systemListHolder.activity.music.SystemName(0).equals(systemListHolder.activity.music.SystemName(1))){
                        systemListHolder.activity.music.SystemRemove(2);
                    } else systemListHolder.activity.music.SystemRemove(1);
                }
                systemListHolder.names.clear();
                // Names start at index 1, so system 0 never appears in the list.
                for (i = 1; i<systemListHolder.activity.music.SystemCount(); i++) systemListHolder.names.add(systemListHolder.activity.music.SystemName(i));
                systemListHolder.adapter.notifyDataSetChanged();
                break;
            case 23:
                ClearAllClickListener clearAllClickListener = (ClearAllClickListener) target;
                // Clears the data of the track named by trackNames[12].
                clearAllClickListener.holder.activity.music.Track(0, clearAllClickListener.holder.activity.trackNames[12]).DataClear();
                break;
            case 24:
                TrackDialogClickListener trackDialogClickListener = (TrackDialogClickListener) target;
                MainActivity a = trackDialogClickListener.owner.owner.activity;
                // Clears the track named at the owner's index, then redraws.
                a.music.Track(0, a.trackNames[trackDialogClickListener.owner.index]).DataClear();
                a.refreshViews();
                break;
            case 25:
                MusicCloseClickListener musicCloseClickListener = (MusicCloseClickListener) target;
                // newMusic gets 1 in extended mode and 0 otherwise; page 0 is shown only when it
                // returns true.
                if (musicCloseClickListener.activity.newMusic(MainActivity.extendedMode ? 1 : 0)) musicCloseClickListener.activity.showPage(0, false);
                // Whatever newMusic returned, any open activity dialog is cancelled and cleared.
                if (musicCloseClickListener.activity.dialog!=null){
                    musicCloseClickListener.activity.dialog.cancel();
                    musicCloseClickListener.activity.dialog = null;
                }
                break;
            case 0:
                AiMusicDialog main = ((DialogRunnable) target).holder;
                // Rewinds, flags full playback and resets every done flag before recording
                // playback starts, then shows page 7.
                main.activity.music.GoFirst();
                main.activity.recordPlaybackAll = true;
                Arrays.fill(main.activity.recordPlaybackDone, false);
                main.activity.music.PlayRecord(0, 3, false);
                main.activity.showPage(7, false);
                break;
            default:
                ItemClickHandler itemclickhandler = (ItemClickHandler)this.target;
                TrackListAdapter2 adapter= (TrackListAdapter2) itemclickhandler.holder;
                // The chained assignment stores which as the section's ChordBase and passes the
                // same byte on as the chord root for that section's group.
                byte base = adapter.activity.music.GroupSection(adapter.activity.currentGroup, itemclickhandler.position).ChordBase = (byte)which;
                adapter.activity.music.RhythmSectionChordRoot(adapter.activity.music.GroupSection(adapter.activity.currentGroup, itemclickhandler.position).Group, base);
                dialog.cancel();
        }
    }
}
