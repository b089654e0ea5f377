/*
 * Something that can be told to refresh through one no-argument method.
 */
package ir.tapsell.plus;

public interface Refreshable {
    void refresh();
}
