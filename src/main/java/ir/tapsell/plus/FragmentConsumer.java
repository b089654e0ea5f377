/*
 * Routes values from AndroidX Consumer callbacks to static FragmentManager methods. Each instance
 * serves one kind of callback, set by the type byte given at construction. accept casts the value
 * to the type its branch expects, so a value of the wrong type throws ClassCastException.
 */
package ir.tapsell.plus;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentConsumer
        implements Consumer {
    public final FragmentManager fragmentManager;
    public final byte type;

    public FragmentConsumer(FragmentManager fragmentManager, byte b) {
        this.type = b;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object value) {
        byte b = this.type;
        FragmentManager fragmentManager = this.fragmentManager;
        // Type 0 takes a Configuration, 1 an Integer and 2 a MultiWindowModeChangedInfo; any other
        // byte, such as 3 or 7, falls to the default and takes a PictureInPictureModeChangedInfo.
        switch (b) {
            case 0:
                FragmentManager.e(fragmentManager, (Configuration) value);
                return;
            case 1:
                FragmentManager.a(fragmentManager, (Integer) value);
                return;
            case 2:
                FragmentManager.d(fragmentManager, (MultiWindowModeChangedInfo) value);
                return;
            default:
                FragmentManager.c(fragmentManager, (PictureInPictureModeChangedInfo) value);
                return;
        }
    }


}
