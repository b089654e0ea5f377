/*
 * Abstract base type extending BaseModel that adds no members of its own.
 */
package ir.tapsell.plus;

public abstract class ChartBase extends BaseModel {}
