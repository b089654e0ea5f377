package ir.tapsell.plus;

/**
 * Declares no members of its own beyond Invocable.
 */
public interface InvocableMarker extends Invocable {
}
