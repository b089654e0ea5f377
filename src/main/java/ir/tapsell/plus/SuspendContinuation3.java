/*
 * Continuation for the suspending SourceKind.buildDeviceInfo. Resuming it stores the result, sets
 * the sign bit of label, and re-enters buildDeviceInfo with a null Context and this continuation.
 */
package ir.tapsell.plus;

import android.content.Context;

public final class SuspendContinuation3 extends ContinuationBase {
   public SourceKind context;
   public Context aContext;
   public Object result;
   public int label;
   public final SourceKind outer;

   public SuspendContinuation3(SourceKind outer, ContinuationBase continuation) {
      super(continuation);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The Integer.MIN_VALUE bit marks the label as a resumed call, which is how Kotlin state
      // machines tell a resume from a fresh call.
      this.label |= Integer.MIN_VALUE;
      return this.outer.buildDeviceInfo((Context)null, this);
   }
}
