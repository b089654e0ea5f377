/*
 * On click, opens a titled dialog that lists four settings for one instrument through an
 * InstrumentSettingsAdapter built with this listener. It then colours the title's button from that
 * instrument's loop value. The button gets an EffectButtonClickListener that holds this listener
 * and the button.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class LoopEffectClickListener implements View.OnClickListener {
    public final int instrumentIndex;
    public final TextView label;
    public final EffectHost owner;

    public LoopEffectClickListener(EffectHost owner, int instrumentIndex, TextView textView) {
        this.owner = owner;
        this.instrumentIndex = instrumentIndex;
        this.label = textView;
    }

    @Override
    public final void onClick(View v) {
        ArrayList titleArrayList = new ArrayList();
        titleArrayList.add("Sound/Loop Master");
        titleArrayList.add("Volume");
        titleArrayList.add("L/R Balance (Stereo)");
        titleArrayList.add("Tune/Tempo");
        MainActivity activity = this.owner.activity;
        // The same titles list is passed twice, so the adapter's two list arguments share one
        // list.
        InstrumentSettingsAdapter adapter = new InstrumentSettingsAdapter(this, activity, com.garberex.android.resource.R.layout.lst_fx, titleArrayList, titleArrayList);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
        builder.setAdapter(adapter, null);
        // The title is the label's text read at click time, so later label changes show up in the
        // next dialog.
        ImageButton imageButton = (ImageButton) activity.showTitledDialog(com.garberex.android.resource.R.layout.ttl_loop, label.getText().toString(), -44896, builder, 2, false, false, false, 0)
                .findViewById(com.garberex.android.resource.R.id.button);
        // InstrumentSectionLoopGet(0, instrumentIndex) returning 0 gives a transparent background;
        // any other value gives cyan.
        if (activity.music.InstrumentSectionLoopGet(0, this.instrumentIndex) == 0) {
            imageButton.setBackgroundColor(0);
        } else {
            imageButton.setBackgroundResource(com.garberex.android.resource.R.color.cyan);
        }
        imageButton.setOnClickListener(new EffectButtonClickListener(this, imageButton));
    }
}
