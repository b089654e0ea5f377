/*
 * Declares four isolation levels, in ordinal order CURRENT, ISOLATION, GLOBAL and COMBINED.
 */
package ir.tapsell.plus;

public enum IsolationLevel {
    CURRENT,
    ISOLATION,
    GLOBAL,
    COMBINED
}
