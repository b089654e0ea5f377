/*
 * Callback with two abstract hooks: onResult receives a data object and onFinish takes no
 * argument.
 */
package ir.tapsell.plus;

public abstract class Callback3 {
    public abstract void onFinish();

    public abstract void onResult(Object data);

}
