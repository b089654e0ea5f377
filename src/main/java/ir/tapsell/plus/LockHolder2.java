/*
 * Pairs a counter with a reentrant lock; the class never takes the lock itself, so the code that
 * uses it decides what the lock guards.
 */
package ir.tapsell.plus;

import java.util.concurrent.locks.ReentrantLock;

public final class LockHolder2 {
    public int count;
    public final ReentrantLock lock = new ReentrantLock();
}
