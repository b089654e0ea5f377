/*
 * Single-method listener that receives a float progress value and a flag telling whether the
 * change came from the user.
 */
package ir.tapsell.plus;

public interface ProgressListener2 {
   void onProgressChanged(float progress, boolean fromUser);
}
