/*
 * Abstract callback whose single method receives an Encoder2 result.
 */
package ir.tapsell.plus;

public abstract class ResultCallback2 {
    public abstract void onResult(Encoder2 result);
}
