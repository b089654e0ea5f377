/*
 * Combines three interfaces into one type and adds no members of its own.
 */
package ir.tapsell.plus;

public interface CompositeInterface extends ValueHolder, TaskScope, ScopeElement {
}
