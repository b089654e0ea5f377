/*
 * Copies a checkbox's checked state onto the effect at this row's position, then refreshes the
 * list so the rows redraw. Mode 0 writes to the activity's music fFXMusic set and mode 1 to its
 * fFXWave set. Any other mode writes to the adapter's own fxSet.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickListener2
        implements View.OnClickListener {

    public final byte mode;

    public final FxListAdapter adapter;
    /**
     * Passed unchanged as the effect index, so rows and effects must share the same order.
     */
    public final int position;
    public final CheckBox checkBox;

    public CheckBoxClickListener2(FxListAdapter adapter, int position,
                           CheckBox checkBox, byte mode) {

        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                adapter.activity.music.fFXMusic.setEffectEnabled(position, checkBox.isChecked());
                adapter.notifyDataSetChanged();
                return;

            case 1:
                adapter.activity.music.fFXWave.setEffectEnabled(position, checkBox.isChecked());
                adapter.notifyDataSetChanged();
                return;

            default:
                adapter.fxSet.setEffectEnabled(position, checkBox.isChecked());
                adapter.notifyDataSetChanged();
        }
    }
}
