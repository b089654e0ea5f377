/*
 * Animates between two matrices by blending their nine values with `DialogHelper.lerp` and loading
 * the result into one reused Matrix. Every call therefore returns the same instance, and the next
 * call overwrites its values.
 */
package ir.tapsell.plus;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator {
    public final float[] startValues;
    public final float[] endValues;
    public final Matrix tempMatrix;
   public final com.google.android.material.floatingactionbutton.c fab;

   public MatrixEvaluator(com.google.android.material.floatingactionbutton.c fab) {
      super();
      this.fab = fab;
      this.startValues = new float[9];
      this.endValues = new float[9];
      this.tempMatrix = new Matrix();
   }

   @Override
   public final Object evaluate(float fraction, Object startValue, Object endValue) {
      Matrix start = (Matrix)startValue;
      Matrix end = (Matrix)endValue;
      this.fab.p = fraction;
      float[] startValues = this.startValues;
      start.getValues(startValues);
      float[] endValues = this.endValues;
      end.getValues(endValues);

      for(int index = 0; index < 9; ++index) {
         // The end array is overwritten in place with the blended values, which are then loaded
         // into the result.
         endValues[index] = DialogHelper.lerp(endValues[index], startValues[index], fraction, startValues[index]);
      }

      Matrix result = this.tempMatrix;
      result.setValues(endValues);
      return result;
   }
}
