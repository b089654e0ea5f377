/*
 * On click, shows a four-item list dialog: remove all, save file, load file, and track save and
 * close. Picks go to FxListWrap, which receives this listener along with the chain, lists, title,
 * adapter, position and track it holds. The dialog window is then sized to half the screen width.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Objects;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class TrackMenuClickListener implements View.OnClickListener {
    public final String[] labels;
    public final ArrayList items;
    public final MainActivity activity;
    public final EffectChain owner;
    public final Track track;
    public final String title;
    public final BaseAdapter holder;
    public final int position;

    public TrackMenuClickListener(MainActivity mainActivity, EffectChain effectChain, ArrayList arrayList, String[] strArr, String str, BaseAdapter trackSettingsAdapter, int i, Track track) {
        this.activity = mainActivity;
        this.owner = effectChain;
        this.items = arrayList;
        this.labels = strArr;
        this.title = str;
        this.holder = trackSettingsAdapter;
        this.position = i;
        this.track = track;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Window window = new AlertDialog.Builder(mainActivity.dialogContext).setItems(new String[]{mainActivity.getString(com.garberex.android.resource.R.string.dialog_remove_all), mainActivity.getString(com.garberex.android.resource.R.string.dialog_save_file), mainActivity.getString(com.garberex.android.resource.R.string.dialog_load_file), mainActivity.getString(com.garberex.android.resource.R.string.dialog_track_save) + " & " + mainActivity.getString(com.garberex.android.resource.R.string.close)}, new FxListWrap(this)).show().getWindow();
        // getWindow is called only after show(); a null window here fails fast with a
        // NullPointerException.
        Objects.requireNonNull(window);
        // -2 is WRAP_CONTENT, so the height follows the items.
        window.setLayout(mainActivity.screenWidth / 2, -2);
    }
}
