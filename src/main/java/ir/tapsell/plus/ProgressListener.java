/*
 * Callback that receives a percentage while work progresses and a final call when it finishes.
 */
package ir.tapsell.plus;

public interface ProgressListener {

    void onProgress(int percent);
    void onFinished();
}
