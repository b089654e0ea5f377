/*
 * Acts on a choice from a track's menu dialog, where the clicked position, 0 to 7, selects the
 * action. The actions are: open the track, load into it, save its instrument, remove all after
 * confirmation, edit, save the track, show effects or show instrument info. The track index comes
 * from the owner InstrumentMenuClickListener, and the activity from that listener's MenuAdapter.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class TrackDialogClickListener implements DialogInterface.OnClickListener {
    public final InstrumentMenuClickListener owner;

    public TrackDialogClickListener(InstrumentMenuClickListener instrumentMenuClickListener) {
        this.owner = instrumentMenuClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InstrumentMenuClickListener instrumentMenuClickListener = this.owner;
        MenuAdapter menuAdapter = instrumentMenuClickListener.owner;
        MainActivity mainActivity = menuAdapter.activity;
        int index = instrumentMenuClickListener.index;
        // The Track is looked up by name before the switch for every position; cases 2, 5, 6 and 7
        // read it.
        Track track = mainActivity.music.Track(0, mainActivity.trackNames[index]);
        switch (i) {
            case 0:
                menuAdapter.activity.openTrack(index);
                return;
            case 1:
                // The loader opens only when checkAccess passes for the current fullAccess level,
                // given as 1 or 0.
                if (menuAdapter.activity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    menuAdapter.activity.trackLoader.show(index);
                }
                return;
            case 2:
                {
                    MainActivity mainActivity3 = menuAdapter.activity;
                    // Saves into instrumentDir with the instrument's name as the default; code 7
                    // and the instrument number set this apart from the track save in case 5.
                    mainActivity3.showSaveDialog(mainActivity3.getString(com.garberex.android.resource.R.string.dialog_save_file), menuAdapter.activity.instrumentDir, menuAdapter.activity.music.InstrumentName(track.fInstrument), 7, track.fInstrument, -10837505);
                    return;
                }
            case 3:
                {
                    // Confirming goes to DialogClickListener2 tagged 24 with this listener
                    // attached; the No button is given a null listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(menuAdapter.activity.dialogContext).setTitle(menuAdapter.activity.getString(com.garberex.android.resource.R.string.dialog_remove_all)).setMessage(menuAdapter.activity.getString(com.garberex.android.resource.R.string.alert)).setPositiveButton(menuAdapter.activity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 24));
                    DialogHelper.showWithNegativeButton(menuAdapter.activity, com.garberex.android.resource.R.string.no, builder, null);
                    return;
                }
            case 4:
                menuAdapter.activity.trackEditor.show(index);
                return;
            case 5:
                {
                    MainActivity mainActivity5 = menuAdapter.activity;
                    // Same dialog as case 2, but saving into trackDir with code 9 and the track
                    // index.
                    mainActivity5.showSaveDialog(mainActivity5.getString(com.garberex.android.resource.R.string.dialog_save_file), menuAdapter.activity.trackDir, menuAdapter.activity.music.InstrumentName(track.fInstrument), 9, instrumentMenuClickListener.index, -10837505);
                    return;
                }
            case 6:
                menuAdapter.activity.showEffectsDialog(instrumentMenuClickListener.label.getText().toString(), track, menuAdapter.activity.music.FXs(track), menuAdapter.activity.music.Effects(track), track.Mode());
                return;
            case 7:
                // Negative modes are clamped, so -1 becomes 0.
                menuAdapter.activity.showInstrumentInfo(track.fInstrument, Math.max(0, track.Mode()));
                return;
            // Positions beyond 7 do nothing.
            default:
                break;
        }
    }
}
