/*
 * Holds a shared TagCleaner and a pattern check for short codes.
 */
package ir.tapsell.plus;

public abstract class Validators {

  public static final TagCleaner instance;

  public static final boolean isLetterDigitCode(String str) {
    if (str == null) {
      return false;
    }
    // The whole string must match. Optional spaces surround at most one ASCII letter followed by
    // one or more digits, so " A12 " and "7" pass while "AB1", "A" and "" fail.
    return str.matches(" *[a-zA-Z]?[0-9]+ *");
  }

  static {
    instance = new TagCleaner();
    Object normalizer = RegexNormalizer.instance;
  }
}
