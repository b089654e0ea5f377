package ir.tapsell.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * BasePendingResult bound to the given tracker; a failed result is the failure status itself.
 */
public final class TrackedPendingResult extends BasePendingResult {
    public TrackedPendingResult(PendingResultTracker tracker) {
        super(tracker);
    }

    @Override
    protected Result createFailedResult(Status status) {
        return status;
    }
}
