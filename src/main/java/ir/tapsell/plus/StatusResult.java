/*
 * Contract for result objects that can report a Google Play services Status.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.api.Status;

public interface StatusResult {
    Status getStatus();
}
