/*
 * Kotlin one-argument function whose behaviour is chosen by a selector byte. Selector 0 reports
 * whether a package with the given name is installed. Selector 1 passes a Throwable to a
 * MagnetAdDialogController's image-load failure handler, and any other value cancels an OkHttp
 * Call. Only selector 0 returns something other than kotlin.Unit.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.pm.PackageManager;

import okhttp3.Call;

public final class PackageCheckHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final byte selector;
   public final Object target;

   @Override
   public final Object invoke(Object p1) {
      switch(this.selector) {
         case 0:
            String packageName = (String)p1;
            // Calling getClass on the argument throws NullPointerException for a null name before
            // any lookup.
            packageName.getClass();
            Activity activity = (Activity)this.target;

            boolean installed;
            try {
               // Flags 0 asks for no extra package details; only whether the lookup throws
               // NameNotFoundException matters.
               activity.getPackageManager().getPackageInfo(packageName, 0);
               installed = true;
            } catch (PackageManager.NameNotFoundException e) {
               installed = false;
            }

            return installed;
         case 1:
            Throwable error = (Throwable)p1;
            error.getClass();
            ((MagnetAdDialogController)this.target).onImageLoadFailed(error);
            break;
         default:
            // The Throwable is not inspected; any error just cancels the call.
            Throwable cause = (Throwable)p1;
            ((Call)this.target).cancel();
      }

      return kotlin.Unit.INSTANCE;
   }

   /**
    * The handler argument is not stored; this constructor builds the package-check variant with
    * selector 0.
    */
   public PackageCheckHandler(MagnetAdClickHandler handler, Activity activity) {
      super(1);
      this.selector = 0;
      this.target = activity;
   }

   public PackageCheckHandler(Object target, byte selector) {
      super(1);
      this.selector = selector;
      this.target = target;
   }
}
