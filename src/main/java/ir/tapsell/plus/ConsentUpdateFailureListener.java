/*
 * When a Google UMP consent info update fails, logs the error code through
 * AdRequestMapper.showDebugLogs; nothing here retries or informs the user.
 */
package ir.tapsell.plus;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        AdRequestMapper.showDebugLogs("error loading google consent form. error number :" + formError.getErrorCode());
    }
}
