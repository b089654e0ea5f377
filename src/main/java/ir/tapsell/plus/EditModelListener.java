/*
 * Opens an edit dialog for the activity's keyboard model: a title field and three spinners, filled
 * with choices and preset from the model's modelName, keyCount, startKey and chordKey. The dialog
 * is shown through the activity, and on cancel the inflated view and the spinners go to
 * SectionEditCancelListener.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class EditModelListener implements View.OnClickListener {

    public final TrackListAdapter owner;

    public EditModelListener(TrackListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final TrackListAdapter adapter = owner;
        final MainActivity activity = adapter.activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
        View view = activity.getLayoutInflater().inflate(com.garberex.android.resource.R.layout.layout_model, null, false);
        EditText editText = (EditText) view.findViewById(com.garberex.android.resource.R.id.edit_title);
        final Spinner instrument = (Spinner) view.findViewById(com.garberex.android.resource.R.id.edit_key);
        final Spinner transpose = (Spinner) view.findViewById(com.garberex.android.resource.R.id.edit_start);
        final Spinner bpm = (Spinner) view.findViewById(com.garberex.android.resource.R.id.edit_chord);

        editText.setText(activity.keyboardModel.modelName);
        ArrayList<String> instruments = new ArrayList<>();
        // 117 choices, "12" to "128"; keyCount is selected only if it falls in that range,
        // otherwise the spinner keeps its first entry.
        for (int i = 12; i <= 128; i++) {
            instruments.add(String.valueOf(i));
        }
        instrument.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, instruments));
        if (instruments.contains(String.valueOf(activity.keyboardModel.keyCount))) {
            instrument.setSelection(instruments.indexOf(String.valueOf(activity.keyboardModel.keyCount)));
        }

        ArrayList<String> transposes = new ArrayList<>();
        for (int i = 0; i <= 115; i++) {
            // 116 entries, one per key number 0 to 115, each the note text for i % 12 followed by
            // the octave i / 12, so entry 25 is note 1 of octave 2. startKey is used directly as
            // the position below, so it must lie in 0 to 115.
            transposes.add(Music.KeyText[0][i % 12] + (i / 12));
        }
        transpose.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, transposes));
        transpose.setSelection(activity.keyboardModel.startKey);

        ArrayList<String> bpms = new ArrayList<>();
        for (int i = 12; i <= 24; i++) {
            bpms.add(String.valueOf(i));
        }
        bpm.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, bpms));
        // Values 12 to 24 are matched against chordKey + 1, so only a chordKey of 11 to 23 is
        // preselected; chordKey 15 selects "16" at position 4.
        if (bpms.contains(String.valueOf(activity.keyboardModel.chordKey + 1))) {
            bpm.setSelection(bpms.indexOf(String.valueOf(activity.keyboardModel.chordKey + 1)));
        }
        builder.setView(view);
        activity.showDialog(activity.getString(com.garberex.android.resource.R.string.dialog_change), -19865, builder, 2, false, false, false, 0);
        // Set after showDialog, acting on the dialog the activity holds at that point.
        activity.dialog.getWindow().setSoftInputMode(5);
        activity.dialog.setOnCancelListener(new SectionEditCancelListener(this, view, instrument, transpose, bpm));
    }
}
