/*
 * Receives the Google Mobile Ads initialization-complete callback and takes no action on the
 * reported status, because the body is empty.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Internal callback class.
 */
public final class InitializationListener2 implements OnInitializationCompleteListener {
	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
		// Initialization callback is not used
	}
}
