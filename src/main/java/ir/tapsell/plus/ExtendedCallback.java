package ir.tapsell.plus;

/**
 * Marker interface; it adds no members to CallbackBase.
 */
public interface ExtendedCallback extends CallbackBase {
}
