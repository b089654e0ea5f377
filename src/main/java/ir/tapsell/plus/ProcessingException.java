/*
 * Checked exception carrying a message, with an optional cause for the underlying failure.
 */
package ir.tapsell.plus;

public final class ProcessingException extends Exception {

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}

}
