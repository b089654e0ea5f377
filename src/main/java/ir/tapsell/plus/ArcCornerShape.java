/*
 * Draws a corner as a quarter-circle arc of radius `radius` × `interpolation`, e.g. 8 × 0.5 gives
 * an arc from 180° to 270° inside an 8-by-8 box.
 */
package ir.tapsell.plus;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class ArcCornerShape extends CornerTreatment {
   @Override
   public final void getCornerPath(ShapePath path, float angle, float interpolation, float radius) {
      float size = radius * interpolation;
      path.reset(0.0F, size, 180.0F, 90.0F);
      float diameter = size * 2.0F;
      path.addArc(0.0F, 0.0F, diameter, diameter, 180.0F, 90.0F);
   }
}
