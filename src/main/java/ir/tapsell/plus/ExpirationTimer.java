/*
 * Tracks, for each rate-limit scope, the time until which it is blocked, and schedules a task on a
 * shared timer for each new expiry. `scheduleExpiry` only ever moves a scope's time later,
 * `isBlocked` reads the stored times, and `close` cancels the timer and drops the listeners. The
 * timer is created and cancelled only under the lock, while the concurrent map is read without it.
 */
package ir.tapsell.plus;

import java.io.Closeable;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExpirationTimer implements Closeable {
   public final ConcurrentHashMap lastExpiry = new ConcurrentHashMap<>();
   public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
   public Timer timer = null;
   public final LockHolder lock = new LockHolder();
   public final RequestOptions config;

   public ExpirationTimer(RequestOptions config) {
      this.config = config;
   }

   @Override
   public final void close() {
      CloseableLock lockHandle = this.lock.acquire();
      try {
         Timer timer = this.timer;
         if (timer != null) {
            timer.cancel();
            this.timer = null;
         }
      } catch (Throwable error) {
         try {
            lockHandle.close();
         } catch (Throwable closeError) {
            error.addSuppressed(closeError);
         }
         throw error;
      }
      lockHandle.close();
      this.listeners.clear();
   }

   /**
    * The All scope blocks every scope. An expiry equal to now still blocks, since only a time
    * strictly before now lets requests through; Unknown is never looked up on its own.
    */
   public final boolean isBlocked(RateLimitScope scope) {
      Date now = new Date(System.currentTimeMillis());
      RateLimitScope allScope = RateLimitScope.All;
      ConcurrentHashMap expiries = this.lastExpiry;
      Date allExpiry = (Date) expiries.get(allScope);
      if (allExpiry != null && !now.after(allExpiry)) {
         return true;
      }

      if (!RateLimitScope.Unknown.equals(scope)) {
         Date scopeExpiry = (Date) expiries.get(scope);
         if (scopeExpiry != null) {
            return !now.after(scopeExpiry);
         }
      }

      return false;
   }

   /**
    * E.g. with an expiry 60 s ahead stored, one 30 s ahead is ignored and one 90 s ahead replaces
    * it.
    */
   public final void scheduleExpiry(RateLimitScope scope, Date date) {
      ConcurrentHashMap expiries = this.lastExpiry;
      Date current = (Date) expiries.get(scope);
      if (current != null && !date.after(current)) {
         return;
      }

      expiries.put(scope, date);
      Iterator iterator = this.listeners.iterator();
      if (iterator.hasNext()) {
         throw MiscUtils.classCastException(iterator);
      }

      CloseableLock lockHandle = this.lock.acquire();
      try {
         Timer timer = this.timer;
         if (timer == null) {
            // Made on first use as a daemon timer, so it does not keep the JVM alive; after
            // `close`, the next call makes a new one.
            timer = new Timer(true);
            this.timer = timer;
         }

         timer.schedule(new ExpiryTimerTask(this), date);
      } catch (Throwable error) {
         try {
            lockHandle.close();
         } catch (Throwable closeError) {
            error.addSuppressed(closeError);
         }
         throw error;
      }
      lockHandle.close();
   }
}
