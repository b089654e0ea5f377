/*
 * Unchecked wrapper for a throwable from outside Glide, carrying a fixed message and the original
 * cause.
 */
package ir.tapsell.plus;

public final class UnexpectedGlideException extends RuntimeException {

  private static final long serialVersionUID = -7530898992688511851L;

  public UnexpectedGlideException(Throwable cause) {
    super(
        "Unexpected exception thrown by non-Glide code",
        cause
    );
  }
}
