/*
 * A status type whose string form is always the word Failed.
 */
package ir.tapsell.plus;

public class FailedStatus {
    @Override
    public String toString() {
        return "Failed";
    }
}
