/*
 * Finds the target size in pixels of one ImageView dimension for an image load. It tries the
 * layout parameter minus padding, then the view's current size minus padding, and takes the first
 * positive value. The screen-size fallback is cached in the static maxDisplaySize, shared by all
 * instances and read once per process.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;

public final class SizeResolver
{
    public static Integer maxDisplaySize;

    public final ArrayList callbacks = new ArrayList();

    public final ImageView view;

    public android.view.ViewTreeObserver.OnPreDrawListener request;

    public SizeResolver(ImageView view)
    {
        this.view = view;
    }

    // WRAP_CONTENT on a laid-out view resolves to the larger screen dimension
    public final int resolveDimension(int viewSize, int paramSize, int paddingSize)
    {
        int max;
        // Layout parameter first: 300 with padding 20 gives 280. MATCH_PARENT (-1), WRAP_CONTENT
        // (-2) or padding of at least the parameter give a value of zero or less and fall through.
        max = paramSize - paddingSize;
        if (max > 0) {
            return max;
        }
        // The view's current size is 0 before layout, so that case also falls through.
        max = viewSize - paddingSize;
        if (max > 0) {
            return max;
        }
        ImageView view = this.view;
        // -2 is LayoutParams.WRAP_CONTENT, and the fallback applies only when no layout pass is
        // pending.
        if (!view.isLayoutRequested() && paramSize == -2) {
            // Level 4 is Log.INFO, the level Log.i writes at.
            if (Log.isLoggable("ViewTarget", 4)) {
                Log.i("ViewTarget", "Glide treats LayoutParams.WRAP_CONTENT as a request for an image the size of this device's screen dimensions. If you want to load the original image and are ok with the corresponding memory cost and OOMs (depending on the input size), use override(Target.SIZE_ORIGINAL). Otherwise, use LayoutParams.MATCH_PARENT, set layout_width and layout_height to fixed dimension, or use .override() with fixed dimensions.");
            }
            Context context = view.getContext();
            Integer num = maxDisplaySize;
            if (num == null) {
                // "window" is the WindowManager service name.
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                Preconditions.checkNotNull(windowManager, "Argument must not be null");
                Display defaultDisplay = windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                // The larger side is used, so a 1080 by 2340 display gives 2340 in either
                // orientation.
                num = Integer.valueOf(Math.max(point.x, point.y));
                maxDisplaySize = num;
            }
            return num.intValue();
        }
        // Returned when no size can yet be found, such as a view still awaiting layout.
        return 0;
    }

}
