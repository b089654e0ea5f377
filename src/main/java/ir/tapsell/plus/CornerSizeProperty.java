/*
 * Exposes one slot of a MaterialShapeDrawable's spring-animated corner sizes as an animatable
 * float property, named after the slot index. Reads return 0 when the drawable has no such array.
 * Writes store the value, pass the drawable's corner size difference to the attached listener's
 * button, and invalidate the drawable so it redraws.
 */
package ir.tapsell.plus;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class CornerSizeProperty extends FloatPropertyCompat {
  public final int index;

  public CornerSizeProperty(int index) {
    super(DialogUtils.appendIndex(index, "cornerSizeAtIndex"));
    this.index = index;
  }

  @Override
  public final float getValue(Object object) {
    MaterialShapeDrawable d = (MaterialShapeDrawable) object;
    if (d.springAnimatedCornerSizes == null) {
      return 0.0f;
    } else {
      return d.springAnimatedCornerSizes[index];
    }
  }

  @Override
  public final void setValue(Object object, float value) {
    MaterialShapeDrawable d = (MaterialShapeDrawable) object;
    // Writes are skipped when the array is absent or the value is unchanged, so repeated frames
    // with the same value neither notify nor redraw.
    if (d.springAnimatedCornerSizes != null && d.springAnimatedCornerSizes[index] != value) {
      d.springAnimatedCornerSizes[index] = value;
      if (d.onCornerSizeChangeListener != null) {
        CornerSizeListener listener = d.onCornerSizeChangeListener;
        float animatedInset = d.getCornerSizeDiffX();
        // The listener is cast to ButtonCornerListener and its target to MaterialButton; any other
        // listener type raises ClassCastException.
        MaterialButton.g((MaterialButton) (((ButtonCornerListener) listener).target), animatedInset);
      }
      d.invalidateSelf();
    }
  }
}
