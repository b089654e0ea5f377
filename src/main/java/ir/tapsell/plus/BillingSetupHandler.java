/*
 * Turns a billing setup response code into a BillingResult for the listener: zero reports success,
 * and any other code is passed through with an error message.
 */
package ir.tapsell.plus;

public final class BillingSetupHandler {
   public final InventorySetupListener listener;

   public BillingSetupHandler(InventorySetupListener listener) {
      this.listener = listener;
   }

   public final void onSetupFinished(int responseCode) {
      InventorySetupListener listener = this.listener;
      if (responseCode != 0) {
         listener.onSetupFinished(new BillingResult(responseCode, "Error checking for billing v3 support."));
         return;
      }

      listener.onSetupFinished(new BillingResult(0, "Setup successful."));
   }
}
