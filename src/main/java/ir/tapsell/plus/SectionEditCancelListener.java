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
        adapter.activity.currentSection.title = ((EditText) dialogView.findViewById(R.id.edit_title)).getText().toString();
        // Spinner items must be numeric strings, or parseInt throws before any list is refreshed.
        adapter.activity.currentSection.value = Integer.parseInt((String) spinnerValue.getSelectedItem());
        adapter.activity.currentSection.position = spinnerPosition.getSelectedItemPosition();
        // The offset spinner is 1-based: selecting "1" stores 0.
        adapter.activity.currentSection.offset = Integer.parseInt((String) spinnerOffset.getSelectedItem()) - 1;
        // Runs only after all four fields are set, so the lists never show a half-updated section.
        adapter.activity.primaryAdapter.notifyDataSetChanged();
        adapter.activity.secondaryAdapter.notifyDataSetChanged();
        adapter.activity.refreshViews();
    }
}
