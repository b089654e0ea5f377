package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

/**
 * OK of a save-name dialog that never overwrites: the name gets its type's extension and the file
 * is written through DialogClickHandler kind 3 (saveFile without overwrite, which leaves an
 * existing file as it is).
 */
public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final byte type;
    public final int index;

    public SaveClickListener(MainActivity activity, int type, int index) {
        this.activity = activity;
        this.type = (byte) type;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String file = CommonUtils2.replaceExtension(this.activity.fileNameEdit.getText().toString(), CommonUtils.keywordList[this.type]);
        new DialogClickHandler(this, file, (byte) 3).onClick(dialog, which);
    }
}
