/*
 * Routes clicks in the part list to the main activity by a fixed action code. Each code opens a
 * panel, toggles a track flag, resets the first sound system, or closes the open dialog. Codes 5,
 * 8 and 9 change data and then call notifyDataSetChanged, so the rows redraw from the new state.
 */
package ir.tapsell.plus;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import garberex.android.MainActivity;

/**
 * Row actions of the part list (MenuAdapter). Its rows create 1 and 9 (play or mute the audio and the
 * sampled part); the other actions have no row there, their targets are the parts' file panels.
 */
public final class MenuActionClickListener implements View.OnClickListener {
    public final byte actionId;
    public final MenuAdapter adapter;

    public MenuActionClickListener(MenuAdapter menuAdapter, byte b) {
        this.actionId = b;
        this.adapter = menuAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        byte action = this.actionId;
        MenuAdapter menuAdapter = this.adapter;
        switch (action) {
            case 0:
                menuAdapter.activity.runAction(13);
                return;
            case 1: {
                MainActivity mainActivity = menuAdapter.activity;
                // The view must be a CheckBox. An unchecked box mutes track trackNames[12] and a
                // checked one unmutes it; unlike code 9, the list is not refreshed.
                mainActivity.music.Track(0, mainActivity.trackNames[12]).fMute = !((CheckBox) v).isChecked();
                return;
            }
            case 2:
                menuAdapter.activity.trackLoader.show(0);
                return;
            case 3:
                menuAdapter.activity.soundLoopPanel.show(0);
                return;
            case 4:
                menuAdapter.activity.selectTrack(menuAdapter.activity.trackNames[13], true);
                return;
            case 5: {
                MainActivity mainActivity = menuAdapter.activity;
                // Resets sound system 0: the name is written, then the label in row 1 is read back
                // from the music object, the panel is refreshed, and all 24 values are zeroed.
                mainActivity.music.SystemNameSet(0, "Normal");
                menuAdapter.labels.set(1, mainActivity.music.SystemName(0));
                mainActivity.refreshPanel(5, true);
                double[] values = new double[24];
                mainActivity.music.SystemArraySet(0, values);
                menuAdapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                MainActivity mainActivity = menuAdapter.activity;
                // Cancels any open dialog and clears the field, so later checks see no dialog.
                Dialog dialog = mainActivity.dialog;
                if (dialog != null) {
                    dialog.cancel();
                    mainActivity.dialog = null;
                }
                mainActivity.closeOptionsMenu();
                return;
            }
            case 7: {
                MainActivity mainActivity = menuAdapter.activity;
                Dialog dialog = mainActivity.dialog;
                if (dialog != null) {
                    dialog.cancel();
                    mainActivity.dialog = null;
                }
                // Access is checked with 1 under full access and 0 otherwise. The instrument adder
                // opens only when the check passes, after the dialog is already gone.
                if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.instrumentAdder.show(0);
                    return;
                }
                return;
            }
            case 8: {
                MainActivity mainActivity = menuAdapter.activity;
                // Toggles fKind of track trackNames[13]: 0 becomes -1, and any other value, e.g.
                // -1 or 3, becomes 0.
                if (mainActivity.music.Track(0, mainActivity.trackNames[13]).fKind == 0) {
                    mainActivity.music.Track(0, mainActivity.trackNames[13]).fKind = -1;
                } else {
                    mainActivity.music.Track(0, mainActivity.trackNames[13]).fKind = 0;
                }
                menuAdapter.notifyDataSetChanged();
                return;
            }
            case 9: {
                MainActivity mainActivity = menuAdapter.activity;
                mainActivity.music.Track(0, mainActivity.trackNames[13]).fMute = !((CheckBox) v).isChecked();
                menuAdapter.notifyDataSetChanged();
                return;
            }
            // Every code not listed above, e.g. 10 or a negative byte, opens the track editor
            // behind the same access check as code 7.
            default: {
                MainActivity mainActivity = menuAdapter.activity;
                if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.trackEditor.show(0);
                    return;
                }
                return;
            }
        }
    }
}
