/*
 * A cancellation exception that carries the Job it belongs to and compares by value. Two instances
 * are equal when their message, job and cause all match. A null job counts as
 * NonCancellable.INSTANCE in equals, hashCode and toString, so those three stay consistent. No
 * stack trace is captured when one is created.
 */
package ir.tapsell.plus;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonCancellable;

import java.util.concurrent.CancellationException;

public final class JobCancellationException2 extends CancellationException {
   public final transient Job job;

   public JobCancellationException2(String message, Throwable cause, Job job) {
      super(message);
      this.job = job;
      // Only a non-null cause is attached; otherwise getCause returns null.
      if (cause != null) {
         this.initCause(cause);
      }

   }

   public final boolean equals(Object other) {
      if (other != this) {
         if (other instanceof JobCancellationException2) {
            JobCancellationException2 that = (JobCancellationException2) other;
            if (Intrinsics.areEqual(that.getMessage(), this.getMessage())) {
               // A missing job compares as the shared placeholder.
               Object otherJob = that.job;
               Object ownJob = this.job;
               if (Intrinsics.areEqual(otherJob == null ? NonCancellable.INSTANCE : otherJob, ownJob == null ? NonCancellable.INSTANCE : ownJob)
                     && Intrinsics.areEqual(that.getCause(), this.getCause())) {
                  return true;
               }
            }
         }

         return false;
      }

      return true;
   }

   /**
    * Sets an empty trace instead of walking the stack, so building this exception is cheap and
    * getStackTrace returns no frames.
    */
   public final Throwable fillInStackTrace() {
      StackTraceElement[] emptyTrace = new StackTraceElement[0];
      this.setStackTrace(emptyTrace);
      return (Throwable)this;
   }

   /**
    * Combines message, job and cause with factor 31 and maps a null job the same way equals does,
    * so equal instances hash alike.
    */
   public final int hashCode() {
      int result = this.getMessage().hashCode() * 31;
      Object job = this.job;
      if (job == null) {
         job = NonCancellable.INSTANCE;
      }

      result = (result + (job != null ? job.hashCode() : 0)) * 31;
      Throwable cause = this.getCause();
      return result + (cause != null ? cause.hashCode() : 0);
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append("; job=");
      Object job = this.job;
      builder.append(job == null ? NonCancellable.INSTANCE : job);
      return builder.toString();
   }
}
