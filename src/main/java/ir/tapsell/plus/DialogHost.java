package ir.tapsell.plus;

/**
 * Something that can be shown, dismissed and invalidated.
 */
public interface DialogHost {
	/**
	 * Only the calls are fixed here; valid call order is up to implementers.
	 */
	void dismiss();
	void invalidate();
	void show();
}
