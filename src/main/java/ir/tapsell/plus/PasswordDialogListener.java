package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garberex.android.resource.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import garberex.android.MainActivity;

/**
 * Positive-button handler of the password unlock dialog. Honours the wait time
 * after failed guesses, then checks the entered password against the stored one,
 * which is either a PBKDF2 verifier blob or a plain password.
 */
public final class PasswordDialogListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public final EditText passwordInput;

	public PasswordDialogListener(MainActivity activity, EditText passwordInput) {
		this.activity = activity;
		this.passwordInput = passwordInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		long now = System.nanoTime() / 1_000_000L;
		long waitMs = CryptoUtils.blockedUntil - now;
		int waitSec = waitMs > 0 ? (int) (waitMs / 1000) + 1 : 0;
		if (waitSec > 0) {
			AppUtils.showDialog(activity,
					activity.getString(R.string.dialog_error),
					waitSec == 1
							? activity.getString(R.string.guess_wait_1)
							: activity.getString(R.string.guess_wait,
									Integer.valueOf(waitSec)),
					R.drawable.ic_error, true);
			return;
		}
		String stored = activity.music.fInfoPassword;
		String input = passwordInput.getText().toString();
		boolean ok;
		if (stored != null && stored.startsWith("\u0001MSP2|")) {
			byte[] salt = CryptoUtils.hexToBytes(16, CryptoUtils.getField(0x01, stored));
			String iterS = CryptoUtils.getField(0x00, stored);
			int iter;
			try {
				iter = Integer.parseInt(iterS);
			} catch (NumberFormatException e) {
				iter = 300000;
			}
			byte[] key = CryptoUtils.pbkdf2(input, iter, salt);
			byte[] expected = CryptoUtils.hexToBytes(32, CryptoUtils.getField(0x02, stored));
			byte[] actual = CryptoUtils.hmacOfString("MS-check", key);
			ok = MessageDigest.isEqual(actual, expected);
		} else {
			ok = MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
					input.getBytes(StandardCharsets.UTF_8));
		}
		CryptoUtils.recordAttempt(ok);
		if (ok) {
			activity.music.fInfoPassword = passwordInput.getText().toString();
			activity.music.fPasswordOk = true;
			if (activity.music.fProtExposed) {
				AppUtils.showDialog(activity,
						activity.getString(R.string.password_exposed_title),
						activity.getString(R.string.password_exposed),
						R.drawable.ic_warning, true);
			} else {
				AppUtils.showAlert(activity, activity.getString(R.string.password_unlock));
			}
		} else {
			AppUtils.showDialog(activity,
					activity.getString(R.string.dialog_error),
					activity.getString(R.string.password_incorrect),
					R.drawable.ic_error, true);
		}
	}
}
