/*
 * Caches the JVM's available processor count once, when the class is first initialized.
 */
package ir.tapsell.plus;

public abstract class ProcessorInfo {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();
}
