/*
 * Extends BaseScope without adding any members, serving only as a type.
 */
package ir.tapsell.plus;

public interface AdScope extends BaseScope {
}
