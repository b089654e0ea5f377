package ir.tapsell.plus;

/**
 * Continuation plus two entry points: resolve returns a SegmentNode, and accept returns nothing.
 */
public interface ResultProducer extends Continuation {
  SegmentNode resolve(Object value, TernaryFunction resultSlot);

  void accept(Object value);
}
