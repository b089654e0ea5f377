/*
 * Handles the choice made in a track's menu dialog, where the clicked item index picks an action
 * on the track's instrument and mode. Index 0 selects that mode, 1 opens a list of the mode's
 * script settings, 2 opens a script editor, and 3 opens a confirmation titled remove for a
 * non-empty script. The adapters and listeners it creates take this listener as their owner.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class TrackMenuClickListener2 implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Track track;

    public TrackMenuClickListener2(MainActivity mainActivity, Track track) {
        this.activity = mainActivity;
        this.track = track;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Track track = this.track;
        MainActivity mainActivity = this.activity;
        // Example: instrument 3 in mode 2 gives (3 << 8) + 2 = 770.
        if (i == 0) {
            // instrument index in the high byte, mode in the low byte
            mainActivity.selectMode((track.fInstrument << 8) + track.Mode());
        } else if (i == 1) {
            SettingsStore instrumentSettings = mainActivity.music.ScriptSetting(track.fInstrument, track.Mode());
            // A null store, or one with no keys, shows a short notice instead of an empty settings
            // dialog.
            if (instrumentSettings != null && instrumentSettings.keys.size() != 0) {
                SettingsStore ScriptVariable = mainActivity.music.ScriptVariable(track.fInstrument, track.Mode());
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                for (int i2 = 0; i2 < instrumentSettings.keys.size(); i2++) {
                    // Keys starting with # hold metadata about another key, so only plain keys
                    // become rows. Key volume is listed with the value stored under #volume.title,
                    // and the two lists stay index-aligned, one title per key.
                    if (!((String) instrumentSettings.keys.get(i2)).startsWith("#")) {
                        arrayList.add(instrumentSettings.get("#" + ((String) instrumentSettings.keys.get(i2)) + ".title"));
                        arrayList2.add((String) instrumentSettings.keys.get(i2));
                    }
                }
                // The adapter gets both the script's settings store and its variable store, along
                // with the parallel title and key lists.
                SettingsListAdapter2 dialogBaseAdapter = new SettingsListAdapter2(this, mainActivity, R.layout.lst_fx, arrayList, arrayList2, instrumentSettings, ScriptVariable);
                StringBuilder sb = new StringBuilder();
                sb.append(mainActivity.music.InstrumentName(track.fInstrument));
                sb.append(" - ");
                sb.append(mainActivity.music.InstrumentModeName(track.fInstrument, track.Mode()));
                sb.append(" Settings");
                // The title reads as instrument name, a dash, the mode name and then Settings.
                mainActivity.showDialog(sb.toString(), -8345066, dialogBaseAdapter, 0, false, false, false, 0);
            } else {
                AppUtils.showAlert(mainActivity, "There is no Setting.");
            }
        } else if (i == 2) {
            EditText editText = new EditText(mainActivity.dialogContext);
            // The script text sits in a one-element array, so the same holder can be handed to the
            // cancel listener and to the button1 listener below.
            String[] strArr = {mainActivity.music.ScriptText(track.fInstrument, track.Mode())};
            editText.setText(strArr[0]);
            editText.setBackgroundColor(-16776961);
            editText.setTextColor(-1);
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext);
            builder.setView(editText);
            builder.setMessage("print:");
            // The watcher is added after setText, so loading the existing script into the editor
            // does not fire it.
            editText.addTextChangedListener(new FilterWatcher(this, editText));
            // The returned view is the one in which button1 and button2 are looked up below.
            View v = mainActivity.showCustomDialog("Script (" + mainActivity.music.InstrumentName(track.fInstrument) + ", mode " + track.Mode() + ")", -8345066, builder, mainActivity.getString(R.string.dialog_save), R.drawable.ic_save_w, mainActivity.getString(R.string.action_help), R.drawable.ic_help_w, 2, false, true, true, 0);
            mainActivity.dialog.setOnCancelListener(new ScriptCancelListener(this, strArr));
            v.findViewById(R.id.button1).setOnClickListener(new MultiActionClickListener(strArr, editText));
            v.findViewById(R.id.button2).setOnClickListener(new ListRefreshListener(this, (byte) 3));
        } else if (i == 3) {
            String ScriptText = mainActivity.music.ScriptText(track.fInstrument, track.Mode());
            // An empty script opens no confirmation; an index outside 0 to 3 matches no branch and
            // does nothing.
            if (!ScriptText.isEmpty()) {
                // Only the Yes button gets an action here, a DialogClickListener2 of kind 10; the
                // helper adds No with a null listener.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity.dialogContext).setTitle(mainActivity.getString(R.string.remove)).setMessage(mainActivity.getString(R.string.alert)).setPositiveButton(mainActivity.getString(R.string.yes), new DialogClickListener2(this, (byte) 10));
                DialogHelper.showWithNegativeButton(mainActivity, R.string.no, builder2, null);
            }
        }
    }

    /** The script editor's Help button (ListRefreshListener kind 3): what a script can read and show. */
    public final void showScriptHelp() {
        AppUtils.showDialog(this.activity, "Script help",
                "A script belongs to this instrument's mode and runs on the part's events.\n"
                        + "print: text shows text under the editor while you write.\n"
                        + "Variables the keyboard answers: count (keys), start (lowest key), chord (split key), autofill.\n"
                        + "Settings: keys with #key.title, #key.type (1, 2 slider, 3 check box), #key.from, #key.to, #key.reset appear under Script settings.",
                0, true);
    }
}
