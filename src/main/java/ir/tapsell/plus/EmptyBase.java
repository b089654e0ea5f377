/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package ir.tapsell.plus;

public abstract class EmptyBase
{}
