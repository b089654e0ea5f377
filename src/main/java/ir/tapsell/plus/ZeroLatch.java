/*
 * Counter-based latch on AbstractQueuedSynchronizer: increment raises the count, each shared
 * release lowers it, and shared acquirers pass only once it is zero, so a fresh latch starts open.
 */
package ir.tapsell.plus;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

public final class ZeroLatch extends AbstractQueuedSynchronizer {
	private static final long serialVersionUID = 5970133580157457018L;
	public static final int INITIAL_STATE;

	static {
		INITIAL_STATE = 0;
	}

	public ZeroLatch() {
		setState(INITIAL_STATE);
	}

	public final int getCount() {
		return getState();
	}

	public final void increment() {
		int state;
		do {
			state = getState();
		} while (!compareAndSetState(state, state + 1));
	}

	// Shared acquisition succeeds only once the count has dropped to zero.
	@Override
	public final int tryAcquireShared(int i) {
		if (getState() == 0) {
			return 1;
		}
		return -1;
	}

	@Override
	public final boolean tryReleaseShared(int i) {
		int state;
		int i2;
		do {
			state = getState();
			if (state == 0) {
				return false;
			}
			i2 = state - 1;
		} while (!compareAndSetState(state, i2));
		// True only for the release that reaches zero, which wakes waiting acquirers; after two
		// increments, two releases are needed.
		return i2 == 0;
	}
}
