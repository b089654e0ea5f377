/*
 * Provider contract that exposes the Class object of an adapter.
 */
package ir.tapsell.plus;

public interface ClassProvider extends ProviderBase {
    Class getAdapterClass();
}
