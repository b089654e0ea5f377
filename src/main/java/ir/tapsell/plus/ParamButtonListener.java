package ir.tapsell.plus;

import android.view.View;

/**
 * The learn buttons of a parameter row (ParamListAdapter): kind 0 waits for a MIDI message, kind 1
 * for a PC key, mapped to the control with parameter number position + 1.
 */
public final class ParamButtonListener implements View.OnClickListener {
    public final ParamListAdapter owner;
    public final int position;
    public final byte kind;

    public ParamButtonListener(ParamListAdapter owner, int position, byte kind) {
        this.owner = owner;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        OptionClickListener option = this.owner.owner;
        option.owner.activity.startLearn(option.index - 1, this.position + 1, this.kind == 1);
    }
}
