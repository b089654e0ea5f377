/*
 * Dialog button handler that saves under the name typed in fileNameEdit, with its extension
 * replaced by the keyword for type. If a regular file already exists there, it first asks for
 * overwrite confirmation, handing this listener and the file to DialogClickHandler of kind 4.
 * Otherwise it calls saveFile directly.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class OverwriteClickListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final byte type;
    public final int index;

    public OverwriteClickListener(final MainActivity activity, final int type, final int index)
    {
        this.activity = activity;
        this.type = (byte)(type);
        this.index = index;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // type indexes CommonUtils.keywordList, so it must be a valid index after the byte
        // narrowing in the constructor.
        final String file = CommonUtils2.replaceExtension(activity.fileNameEdit.getText().toString(), CommonUtils.keywordList[type]);

        if (CommonUtils2.isRegularFile(file))
        {
            DialogHelper.showWithNegativeButton(activity, com.garberex.android.resource.R.string.no, new AlertDialog.Builder(activity.dialogContext)
                        .setMessage(String.format(activity.getString(com.garberex.android.resource.R.string.alert_overwrite), CommonUtils2.getFileName(file, true)))
                        .setPositiveButton(activity.getString(com.garberex.android.resource.R.string.yes), new DialogClickHandler(this, file, (byte)(4))), null);
        }
        else activity.saveFile(type, index, file, true);
    }
}
