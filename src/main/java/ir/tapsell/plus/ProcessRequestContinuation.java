package ir.tapsell.plus;

import android.content.Context;

import com.obderio.magnetad.internal.model.VideoCompletionRequest;

/**
 * Holds deliver's locals across suspension. label records where to resume, and result holds the
 * value resumed with.
 */
public final class ProcessRequestContinuation extends ContinuationBase {
    public Context context;
    public VideoCompletionRequest request;
    public String adId;
    public Object result;
    public int label;
    public final VideoCompletionSender owner;

    public ProcessRequestContinuation(VideoCompletionSender owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        return owner.deliver(null, null, null, null, this);
    }
}
