package com.obderio.magnetad;

/**
 * Receives the outcome of an ad load as a single result object.
 */
public interface AdLoadCallback {
    /**
     * With a single abstract method, callers can pass a lambda here.
     */
    void onResult(AdLoadResult result);
}
