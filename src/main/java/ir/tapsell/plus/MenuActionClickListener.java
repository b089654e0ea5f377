package ir.tapsell.plus;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import garberex.android.MainActivity;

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
                menuAdapter.mainActivity.runAction(13);
                return;
            case 1: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                mainActivity.engine.Track(0, mainActivity.trackIds[12]).fMute = !((CheckBox) v).isChecked();
                return;
            }
            case 2:
                menuAdapter.mainActivity.primaryToolbar.handleSelection(0);
                return;
            case 3:
                menuAdapter.mainActivity.secondaryToolbar.handleSelection(0);
                return;
            case 4:
                menuAdapter.mainActivity.selectTrack(0);
                return;
            case 5: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                mainActivity.engine.SystemNameSet(0, "Normal");
                menuAdapter.labels.set(1, mainActivity.engine.SystemName(0));
                mainActivity.updateTrackList(true);
                double[] values = new double[24];
                mainActivity.engine.SystemArraySet(0, values);
                menuAdapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                Dialog dialog = mainActivity.activeDialog;
                if (dialog != null) {
                    dialog.cancel();
                    mainActivity.activeDialog = null;
                }
                mainActivity.closeMenu();
                return;
            }
            case 7: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                Dialog dialog = mainActivity.activeDialog;
                if (dialog != null) {
                    dialog.cancel();
                    mainActivity.activeDialog = null;
                }
                if (mainActivity.checkEditable(MainActivity.EDITABLE ? 1 : 0)) {
                    mainActivity.confirmMenu.handleSelection(0);
                    return;
                }
                return;
            }
            case 8: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                if (mainActivity.engine.Track(0, mainActivity.trackIds[13]).fKind == 0) {
                    mainActivity.engine.Track(0, mainActivity.trackIds[13]).fKind = -1;
                } else {
                    mainActivity.engine.Track(0, mainActivity.trackIds[13]).fKind = 0;
                }
                menuAdapter.notifyDataSetChanged();
                return;
            }
            case 9: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                mainActivity.engine.Track(0, mainActivity.trackIds[13]).fMute = !((CheckBox) v).isChecked();
                menuAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                MainActivity mainActivity = menuAdapter.mainActivity;
                if (mainActivity.checkEditable(MainActivity.EDITABLE ? 1 : 0)) {
                    mainActivity.cancelMenu.handleSelection(0);
                    return;
                }
                return;
            }
        }
    }
}
