package ir.tapsell.plus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garberex.android.resource.R;

/**
 * Cancelling the section dialog still saves every field into currentSection, then redraws both
 * lists and the views.
 */
public final class SectionEditCancelListener implements DialogInterface.OnCancelListener {
    public final EditModelListener owner;
    public final View dialogView;
    public final Spinner spinnerValue;
    public final Spinner spinnerPosition;
    public final Spinner spinnerOffset;

    public SectionEditCancelListener(EditModelListener owner, View dialogView,
                                     Spinner spinnerValue, Spinner spinnerPosition, Spinner spinnerOffset) {
        this.owner = owner;
        this.dialogView = dialogView;
        this.spinnerValue = spinnerValue;
        this.spinnerPosition = spinnerPosition;
        this.spinnerOffset = spinnerOffset;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        TrackListAdapter adapter = owner.owner;
        // The keyboard model: its name, key count, first key and chord keys.
        adapter.activity.keyboardModel.modelName = ((EditText) dialogView.findViewById(R.id.edit_title)).getText().toString();
        // Spinner items must be numeric strings, or parseInt throws before any list is refreshed.
        adapter.activity.keyboardModel.keyCount = Integer.parseInt((String) spinnerValue.getSelectedItem());
        adapter.activity.keyboardModel.startKey = spinnerPosition.getSelectedItemPosition();
        // The chord-key spinner is 1-based: selecting "1" stores 0.
        adapter.activity.keyboardModel.chordKey = Integer.parseInt((String) spinnerOffset.getSelectedItem()) - 1;
        // Runs only after all four fields are set, so the lists never show a half-updated model.
        adapter.activity.modelAdapter.notifyDataSetChanged();
        adapter.activity.keyboardAdapter.notifyDataSetChanged();
        adapter.activity.applyKeyboardModel();
    }
}
