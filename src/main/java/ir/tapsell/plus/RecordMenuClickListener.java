package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garberex.android.resource.R;

import java.io.File;

import garberex.android.MainActivity;

/**
 * Dialog click listener for the record menu options.
 */
public final class RecordMenuClickListener implements DialogInterface.OnClickListener {
	/* The host {@link MainActivity} that owns the music engine. */
	public final MainActivity activity;

	public RecordMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the record option at index {@code i}, then refreshes the UI.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		MainActivity mActivity = activity;
		// Options 0 to 3 all call PlayRecord(0, 4, false) and switch to mode 7. They differ only
		// in what runs before: 0 clears data, 1 removes the leading blank and rewinds, 2 moves
		// nothing, 3 goes to the end.
		switch (i) {
			case 0 -> {
				mActivity.music.DataClear();
				mActivity.music.PlayRecord(0, 4, false);
				mActivity.setMode(7, false);
			}
			case 1 -> {
				mActivity.music.RemoveStartBlank();
				mActivity.music.GoFirst();
				mActivity.music.PlayRecord(0, 4, false);
				mActivity.setMode(7, false);
			}
			case 2 -> {
				mActivity.music.PlayRecord(0, 4, false);
				mActivity.setMode(7, false);
			}
			case 3 -> {
				mActivity.music.GoEnd();
				mActivity.music.PlayRecord(0, 4, false);
				mActivity.setMode(7, false);
			}
			// Options 4 and 5 share one file-name dialog; i goes to RecordOkListener to tell them
			// apart.
			case 4, 5 -> {
				mActivity.fileNameEdit = new EditText(mActivity);
				// The default name is the record folder plus the current time in milliseconds,
				// with extension mp3, e.g. folder/<millis>.mp3.
				mActivity.fileNameEdit.setText(CommonUtils2.replaceExtension(mActivity.recordFolder + File.separator + System.currentTimeMillis(), "mp3"));
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.dialogContext);
					builder.setView(mActivity.fileNameEdit);
								builder.setPositiveButton(mActivity.getString(R.string.ok), new RecordOkListener(this, i));
					builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
					// Button1 of the returned dialog is given ListRefreshListener kind 1.
					mActivity.showCustomDialog(mActivity.getString(R.string.dialog_record_audio), 
						-28381, builder, mActivity.getString(R.string.dialog_select_folder), R.drawable.ic_open_w, "", 
						0, 0, false, false, false, 0)
				.findViewById(R.id.button1).setOnClickListener(new ListRefreshListener(this, (byte) 1));
			}
		}
		// Items 0 to 3 record at once: the recording panel shows its time and the stop button.
		if (i < 4) {
			mActivity.onRecordStart();
		}
		// Runs for every index, including ones that match no case.
		mActivity.updateUi();
	}
}
