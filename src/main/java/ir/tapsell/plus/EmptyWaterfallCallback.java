/*
 * Subclasses AbstractSerializer and adds nothing, inheriting all of its behaviour.
 */
package ir.tapsell.plus;

public final class EmptyWaterfallCallback extends AbstractSerializer {}
