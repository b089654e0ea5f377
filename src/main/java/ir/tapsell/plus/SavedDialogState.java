/*
 * Holds an immutable snapshot of an ad dialog: image and click URLs, ttl, fetch time, impression
 * flag, store list, package name and tracker URL. copy rebuilds it, changing at most the
 * impression flag. equals compares all eight fields with null-aware checks, and hashCode mixes the
 * same fields, so equal states hash alike. toString labels the object AdDialogState and always
 * prints wasShowing=true.
 */
package ir.tapsell.plus;

import java.util.List;

public final class SavedDialogState {
   public final String imageUrl;
   public final String clickUrl;
   public final long ttlMs;
   public final long fetchTime;
   public final boolean impressionSent;
   public final List stores;
   public final String packageName;
   public final String trackerClickUrl;

   public SavedDialogState(String imageUrl, String clickUrl, long ttlMs, long fetchTime, boolean impressionSent, List stores, String packageName, String trackerClickUrl) {
      this.imageUrl = imageUrl;
      this.clickUrl = clickUrl;
      this.ttlMs = ttlMs;
      this.fetchTime = fetchTime;
      this.impressionSent = impressionSent;
      this.stores = stores;
      this.packageName = packageName;
      this.trackerClickUrl = trackerClickUrl;
   }

   // Copies the state; the impression is marked as sent unless bit 0x20 of the mask is set.
   public static SavedDialogState copy(SavedDialogState state, int mask) {
      boolean impressionSent;
      // Example: copy(s, 0) sets impressionSent to true whatever s held, and copy(s, 32) keeps the
      // value from s. The same stores list object is passed on rather than rebuilt.
      if ((mask & 32) != 0) {
         impressionSent = state.impressionSent;
      } else {
         impressionSent = true;
      }

      return new SavedDialogState(state.imageUrl, state.clickUrl, state.ttlMs, state.fetchTime, impressionSent, state.stores, state.packageName, state.trackerClickUrl);
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SavedDialogState)) {
         return false;
      } else {
         SavedDialogState state = (SavedDialogState)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.imageUrl, state.imageUrl)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.clickUrl, state.clickUrl)) {
            return false;
         } else if (this.ttlMs != state.ttlMs) {
            return false;
         } else if (this.fetchTime != state.fetchTime) {
            return false;
         } else if (this.impressionSent != state.impressionSent) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.stores, state.stores)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, state.packageName)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.trackerClickUrl, state.trackerClickUrl);
         }
      }
   }

   public int hashCode() {
      // imageUrl and stores are hashed without a null check, so both must be non-null here. A null
      // clickUrl, packageName or trackerClickUrl adds 0.
      int result = this.imageUrl.hashCode() * 31;
      String clickUrl = this.clickUrl;
      result = (result + (clickUrl == null ? 0 : clickUrl.hashCode())) * 31;
      long ttlMs = this.ttlMs;
      long fetchTime = this.fetchTime;
      // 1231 is the hash of the constant wasShowing = true
      result = ((this.impressionSent ? 1231 : 1237) + (((int) (fetchTime ^ fetchTime >>> 32) + ((int) (ttlMs ^ ttlMs >>> 32) + result) * 31) * 31 + 1231) * 31) * 31;
      result = (this.stores.hashCode() + result) * 31;
      String packageName = this.packageName;
      result = (result + (packageName == null ? 0 : packageName.hashCode())) * 31;
      String trackerClickUrl = this.trackerClickUrl;
      return result + (trackerClickUrl != null ? trackerClickUrl.hashCode() : 0);
   }

   public String toString() {
      return "AdDialogState(imageUrl=" + this.imageUrl + ", clickUrl=" + this.clickUrl + ", ttlMs=" + this.ttlMs + ", fetchTime=" + this.fetchTime + ", wasShowing=true, impressionSent=" + this.impressionSent + ", stores=" + this.stores + ", packageName=" + this.packageName + ", trackerClickUrl=" + this.trackerClickUrl + ")";
   }
}
