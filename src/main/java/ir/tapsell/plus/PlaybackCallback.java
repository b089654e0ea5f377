/*
 * Marker interface that extends CoroutineJob and declares no members of its own.
 */
package ir.tapsell.plus;

public interface PlaybackCallback extends CoroutineJob {
}
