/*
 * Abstract class adding no members to CommonUtils.
 */
package ir.tapsell.plus;

public abstract class ValidatedBase extends CommonUtils {
}
