package ir.tapsell.plus;

/**
 * Declares no members of its own beyond kotlin.reflect.KCallable.
 */
public interface InvocableMarker extends kotlin.reflect.KCallable {
}
