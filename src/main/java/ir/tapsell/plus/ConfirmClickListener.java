/*
 * On a click, shows a confirmation dialog built on the activity's dialog context, with title,
 * message and a yes button whose handler is DialogClickListener2 of kind 4. The no string and the
 * builder go to DialogHelper.showWithNegativeButton, which shows the dialog.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import garberex.android.MainActivity;

public final class ConfirmClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final EffectHost source;

    public ConfirmClickListener(final MainActivity activity, final EffectHost source)
    {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final void onClick(View view)
    {
        // The yes handler gets this listener, so it can reach both activity and source through its
        // fields.
        DialogHelper.showWithNegativeButton(activity, com.garberex.android.resource.R.string.no, new AlertDialog.Builder(activity.dialogContext)
                .setTitle(activity.getString(com.garberex.android.resource.R.string.dialog_default))
                .setMessage(activity.getString(com.garberex.android.resource.R.string.alert))
                .setPositiveButton(activity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte)4)), null);
    }
}
