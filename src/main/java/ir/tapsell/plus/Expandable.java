/*
 * Contract for objects that report whether they are currently expanded.
 */
package ir.tapsell.plus;

public interface Expandable {

	public boolean isExpanded();

}
