package ir.tapsell.plus;

import android.app.AlertDialog;

import garberex.android.MainActivity;

/**
 * Runnable that shows a dialog with the given message and "Play" /
 * "Cancel" buttons.
 */
public final class DialogRunnable implements Runnable {
	/* The dialog owner holding the activity and the title parts. */
	public final AiMusicDialog holder;
	/* The text to display in the dialog body. */
	public final String message;

	/**
	 * Constructs a new runnable bound to the originating holder and the
	 * message text.
	 *
	 * @param mDialog holder that owns the dialog
	 * @param mText   text to display in the dialog body
	 */
	public DialogRunnable(AiMusicDialog mDialog, String mText) {
		// Both fields are final, so one runnable always shows the same message for the same
		// holder.
		holder = mDialog;
		message = mText;
	}

	/**
	 * Builds and shows an {@link AlertDialog} with the holder's title, the
	 * message as body, and Play / Cancel buttons.
	 *
	 * <p>Exceptions raised while building the dialog are ignored.
	 */
	@Override
	public void run() {
		MainActivity mActivity = holder.activity;
		// Any exception, including one from prepareForDialog, is swallowed, so a failure shows
		// nothing and does not reach the caller.
		try {
			mActivity.prepareForDialog(true);
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
			// Title reads "response (prompt)", e.g. responseText "Song" and promptText "jazz" give
			// "Song (jazz)".
			mBuilder.setTitle(holder.responseText + " (" + holder.promptText + ")");
			mBuilder.setMessage(message);
			mBuilder.setPositiveButton(mActivity.getString(com.garberex.android.resource.R.string.dialog_play), new DialogClickListener2(this, (byte) 0));
			// With no listener, Cancel only closes the dialog.
			mBuilder.setNegativeButton(mActivity.getString(com.garberex.android.resource.R.string.cancel), null);
			android.app.AlertDialog mDialog = mBuilder.show();
			// getWindow may return null, and then the default background stays.
			android.view.Window mWindow = mDialog.getWindow();
			if (mWindow != null) {
				/* Clear the default background, then apply the app's dialog background. */
				mWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
				mWindow.setBackgroundDrawableResource(com.garberex.android.tools.R.drawable.dialog_bg);
			}
		} catch (Exception ignored) {
		}
	}
}
