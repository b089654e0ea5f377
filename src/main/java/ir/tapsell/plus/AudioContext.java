package ir.tapsell.plus;

/** An audio device context that the platform hands to each message. */
public interface AudioContext {
}
