/*
 * Three-argument callback that runs cleanup chosen by a selector. Selector 0 passes the error to a
 * RepeatFunction, 1 clears an OwnedLock's owner and unlocks it, and any other value releases a
 * permit in a PermitPool. Every path returns Unit.INSTANCE.
 */
package ir.tapsell.plus;

public final class CancellationHandler implements TernaryFunction {
   public final byte selector;
   public final Object target;

   /**
    * The waiter argument is not stored; this constructor always builds the lock-release variant
    * with selector 1.
    */
   public CancellationHandler(OwnedLock lock, LockOwnerWaiter waiter) {
      this.selector = 1;
      this.target = lock;
   }

   @Override
   public final Object invoke(Object p1, Object p2, Object p3) {
      switch(this.selector) {
         case 0: {
            RepeatFunction function = (RepeatFunction)this.target;
            Throwable error = (Throwable)p1;
            CoroutineContinuation continuation = (CoroutineContinuation)p3;
            function.invoke(error);
            break;
         }
         case 1: {
            OwnedLock lock = (OwnedLock)this.target;
            Throwable error = (Throwable)p1;
            Unit value = (Unit)p2;
            CoroutineContinuation continuation = (CoroutineContinuation)p3;
            OwnedLock.ownerUpdater.set(lock, null);
            lock.unlock(null);
            break;
         }
         default: {
            PermitPool pool = (PermitPool)this.target;
            Throwable error = (Throwable)p1;
            Unit value = (Unit)p2;
            CoroutineContinuation continuation = (CoroutineContinuation)p3;
            pool.release();
         }
      }

      return Unit.INSTANCE;
   }

   public CancellationHandler(Object target, byte selector) {
      this.selector = selector;
      this.target = target;
   }
}
