/*
 * A subtype of BaseSegmentFactory that adds no members of its own.
 */
package ir.tapsell.plus;

public interface SegmentFactory extends BaseSegmentFactory {
}
