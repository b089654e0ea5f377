package ir.tapsell.plus;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * BasePendingResult bound to the given tracker; it adds no behaviour of its own.
 */
public final class TrackedPendingResult extends BasePendingResult {
    public TrackedPendingResult(PendingResultTracker tracker) {
        super(tracker);
    }
}
