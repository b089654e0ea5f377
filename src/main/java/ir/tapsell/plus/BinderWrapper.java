/*
 * Holds an IBinder that callers assign directly and returns it from asBinder, null until set.
 */
package ir.tapsell.plus;

import android.os.IBinder;

public final class BinderWrapper implements NotificationSideChannel {

	public IBinder binder;

	public BinderWrapper() {
	}

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
	
}
