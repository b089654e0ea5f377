package ir.tapsell.plus;

/** A message that the platform runs once for each audio context. */
public interface Callback2 {
    void process(Object context);
}
