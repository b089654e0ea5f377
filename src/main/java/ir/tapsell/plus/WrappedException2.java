package ir.tapsell.plus;

/**
 * Base exception carrying a message and a cause.
 */
public abstract sealed class WrappedException2 extends Exception permits ChainedException, CodedException, NotInitializedException, ApiException {

  /**
   * Checked exception, so subclasses must pass both a message and a cause.
   */
  public WrappedException2(String message, Throwable cause) {
    super(message, cause);
  }
}
