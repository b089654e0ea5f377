/*
 * Declares a state-array getter, a boolean state-change hook and a text-size notification.
 */
package ir.tapsell.plus;

public interface StatefulTextCallback {
    int[] getState();

    boolean onStateChange(int[] state);

    void onTextSizeChange();
}
