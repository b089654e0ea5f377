/*
 * Empty interface declaring no methods or constants; implementing it needs no code.
 */
package ir.tapsell.plus;

public interface TagInterface2 {
}
