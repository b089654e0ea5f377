/*
 * Abstract ad loader type that adds nothing to AdLoaderBase.
 */
package ir.tapsell.plus;

public abstract class AbstractAdLoader extends AdLoaderBase {
}
