/*
 * Mapper that forwards a Boolean, together with a stored handler and placement, to one of four
 * static methods on the Adivery handler class, chosen by a selector byte.
 */
package ir.tapsell.plus;

public final class AdiveryCallbackDispatcher implements SidecarMapper {
   public final byte selector;
   public final com.adivery.sdk.f adiveryHandler;
   public final String placement;

   @Override
   public final Object invoke(Object value) {
      byte selector = this.selector;
      String placement = this.placement;
      com.adivery.sdk.f handler = this.adiveryHandler;
      boolean flag = ((Boolean)value).booleanValue();
      // Selectors 0, 1 and 2 pick d, a and b; any other value falls to c. A null or non-Boolean
      // input throws on the cast or on unboxing.
      switch(selector) {
         case 0:
            return com.adivery.sdk.f.d(handler, placement, flag);
         case 1:
            return com.adivery.sdk.f.a(handler, placement, flag);
         case 2:
            return com.adivery.sdk.f.b(handler, placement, flag);
         default:
            return com.adivery.sdk.f.c(handler, placement, flag);
      }
   }

   public AdiveryCallbackDispatcher(com.adivery.sdk.f adiveryHandler, String placement, byte selector) {
      this.selector = selector;
      this.adiveryHandler = adiveryHandler;
      this.placement = placement;
   }
}
