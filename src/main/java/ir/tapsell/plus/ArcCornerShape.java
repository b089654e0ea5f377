package ir.tapsell.plus;

public final class ArcCornerShape extends AbstractSerializer {
   @Override
   public final void buildCornerPath(CornerPath path, float interpolation, float radius) {
      float size = radius * interpolation;
      path.reset(0.0F, size, 180.0F, 90.0F);
      float diameter = size * 2.0F;
      path.addArc(0.0F, 0.0F, diameter, diameter, 180.0F, 90.0F);
   }
}
