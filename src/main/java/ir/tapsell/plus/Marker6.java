/*
 * Empty marker interface that declares no methods.
 */
package ir.tapsell.plus;

public interface Marker6 {}
