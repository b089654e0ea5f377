/*
 * Click listener shared by several list adapters. The type byte picks the action, holder is the
 * owning adapter or activity, data is the row's view or model, and position is the row index. Type
 * 0 opens a link, 1 toggles a streamed audio preview, 2 to 6 show, toggle or remove effects in an
 * effect chain, 7 opens a track's effects dialog, 8 opens a chord base note picker, and any other
 * type records a checkbox state.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Effect;
import garberex.music.Music;
import garberex.music.Track;

public final class ItemClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Each branch casts holder and data to the types it expects, so a
     * mismatched pair throws ClassCastException.
     */
    public final byte type;
    public final Object holder;
    public final Object data;
    public final int position;

    public ItemClickHandler(byte type, int position, Object holder, Object data) {
        this.type = type;
        this.holder = holder;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        byte type = this.type;
        Object view = this.data;
        Object owner = this.holder;
        int position = this.position;
        switch (type) {
            // Type 0: data is a LinkItem array, and position selects the URL to open.
            case 0: AppUtils.openUrl((MainActivity) owner, ((LinkItem[]) view)[position].url); break;
            case 1:
                DownloadListAdapter dlAdapter = (DownloadListAdapter) owner;
                MainActivity mainActivity = dlAdapter.activity;
                // needToPlay stays true unless the clicked row is the one already previewing, so a
                // second click on the same row only stops playback.
                boolean needToPlay = true;
                MediaPlayer mp = mainActivity.previewPlayer;
                // An existing player is detached from the activity, and its listeners are cleared,
                // each call guarded by its own try. It is then handed to MainActivity.executor for
                // release.
                if (mp != null) {
                    needToPlay = mainActivity.previewIndex != position;
                    mainActivity.previewPlayer = null;
                    mainActivity.previewState = 0;
                    try { mp.setOnPreparedListener(null);} catch (Throwable ignored){}
                    try { mp.setOnCompletionListener(null);} catch (Throwable ignored){}
                    try { mp.setOnErrorListener(null);} catch (Throwable ignored){}
                    try { mp.setOnBufferingUpdateListener(null);} catch (Throwable ignored){}
                    MainActivity.executor.execute(new MediaPlayerReleaser(mp, (byte) 0));
                }
                // The clicked row is recorded whether playback starts or stops.
                mainActivity.previewIndex = position;
                if (needToPlay) {
                    // Each new player gets a fresh previewId, which is passed with this handler to
                    // each of its three listeners.
                    int pid = ++mainActivity.previewId;
                    try {
                        mp = new MediaPlayer();
                        mainActivity.previewPlayer = mp;
                        // previewState is 1 from creation through prepareAsync and drops back to 0
                        // whenever the player is discarded here.
                        mainActivity.previewState = 1;
                        mp.setVolume(1f, 1f);
                        mp.setOnPreparedListener(new PreviewPreparedListener(this, pid));
                        mp.setOnCompletionListener(new MediaCompletionListener(this, pid));
                        mp.setOnErrorListener(new PreviewErrorListener(this, pid));
                        // The stream address is the adapter's baseUrl followed by the entry's
                        // fallbackUrl.
                        mp.setDataSource(dlAdapter.baseUrl + ((ServerEntry)view).fallbackUrl);
                        mp.prepareAsync();
                    } catch (Exception e) {
                        // If setup throws, the partly built player is released, and the fields are
                        // reset so no stale player remains.
                        if (mainActivity.previewPlayer != null) MainActivity.executor.execute(new MediaPlayerReleaser(mainActivity.previewPlayer, (byte) 0));
                        mainActivity.previewPlayer = null;
                        mainActivity.previewState = 0;
                    }
                }
                // The list is refreshed in every case so rows reflect the new preview state.
                dlAdapter.notifyDataSetChanged();
                break;
            case 2:
                Effect effect = (Effect) view;
                StringBuilder builder = new StringBuilder();
                TrackSettingsAdapter adapter = (TrackSettingsAdapter)owner;
                // Type 2: labels are offset by 7, so position 0 uses labels[7], and the dialog
                // title is that label plus " Effect".
                effect.Dialog(builder.append(adapter.labels[position + 7]).append(" Effect").toString(), position, adapter.mainActivity);
                break;
            case 3:
                TrackSettingsAdapter tsAdapter = (TrackSettingsAdapter)owner;
                // Types 3 and 5 copy the checkbox state into the enabled flag of the effect at
                // position and then refresh the list.
                tsAdapter.settings.setEffectEnabled(position, ((CheckBox) view).isChecked());
                tsAdapter.notifyDataSetChanged();
                break;
            case 4:
                TrackSettingsAdapter tAdapter = (TrackSettingsAdapter)owner;
                EffectChain config1 = tAdapter.settings;
                // The effect is removed from the list, and the active effects are rebuilt from
                // what remains. The adapter then drops the row whose text matches the clicked
                // label; type 6 follows the same order.
                config1.effects.remove(position);
                config1.rebuildActiveEffects();
                tAdapter.remove(((TextView) view).getText().toString());
                break;
            case 5:
                SettingsListAdapter sAdapter = (SettingsListAdapter)owner;
                sAdapter.config.setEffectEnabled(position, ((CheckBox) view).isChecked());
                sAdapter.notifyDataSetChanged();
                break;
            case 6:
                SettingsListAdapter sAdapter1 = (SettingsListAdapter)owner;
                EffectChain config = sAdapter1.config;
                config.effects.remove(position);
                config.rebuildActiveEffects();
                sAdapter1.remove(((TextView) view).getText().toString());
                break;
            case 7:
                MenuAdapter menuAdapter = (MenuAdapter)owner;
                String s = ((TextView) view).getText().toString();
                // Type 7 resolves the track from trackNames[position]. It passes the row label,
                // that track, its effect chain, its effects and its mode to showEffectsDialog.
                Music music = menuAdapter.activity.music;
                Track track = music.Track(0, menuAdapter.activity.trackNames[position]);
                Music music2 = menuAdapter.activity.music;
                EffectChain chain = music2.FXs(menuAdapter.activity.music.Track(0, menuAdapter.activity.trackNames[position]));
                Music music3 = menuAdapter.activity.music;
                Music music4 = menuAdapter.activity.music;
                menuAdapter.activity.showEffectsDialog(s, track, chain, music3.Effects(menuAdapter.activity.music.Track(0, menuAdapter.activity.trackNames[position])), menuAdapter.activity.music.Track(0, menuAdapter.activity.trackNames[position]).Mode());
                break;
            case 8:
                TrackListAdapter2 mAdapter = (TrackListAdapter2)owner;
                MainActivity activity = mAdapter.activity;
                // Type 8 acts only when the current group has a section at position.
                if (activity.music.GroupSection(activity.currentGroup, position) != null) {
                    // ChordBase % 12 is the preselected note, so 14 % 12 = 2 selects "D (Re)" in
                    // the twelve-name list.
                    int n = activity.music.GroupSection(activity.currentGroup, position).ChordBase % 12;
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity.dialogContext);
                    builder1.setSingleChoiceItems(new String[]{"C (Do)", "C#","D (Re)", "Eb","E (Mi)", "F (Fa)","F#", "G (Sol)","G#", "A (La)","Bb", "B (Si)"}, n, new DialogClickListener2(this, (byte) 26));
                    // The dialog title is the row label followed by " Chord base note".
                    mAdapter.activity.showDialog(((TextView) view).getText().toString() + " Chord base note", -44462, builder1, 2, false, false, false, 0);
                }
                break;
            default:
                VolumeListAdapter vAdapter = (VolumeListAdapter)owner;
                // The default type stores 1 for checked and 0 for unchecked at position, then
                // notifies the listener if one is set.
                vAdapter.states[position] = ((CheckBox) view).isChecked() ? 1 : 0;
                if(vAdapter.listener!=null) vAdapter.listener.onChanged();
                break;
        }
    }

    /**
     * Alternate constructor taking an ArrayAdapter as holder. Its parameters come in a different
     * order, but it fills the same four fields.
     */
    public ItemClickHandler(ArrayAdapter adapter, int position, Object data, byte type) {
        this.type = type;
        this.holder = adapter;
        this.position = position;
        this.data = data;
    }
}
