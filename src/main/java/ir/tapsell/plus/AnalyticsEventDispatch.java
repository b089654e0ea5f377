/*
 * Holds one target object and two ints so that one instance can act either as a media3 ListenerSet
 * event or as a window-insets listener. Each role casts the target to the type it needs, so the
 * target given at construction decides which role can run without a ClassCastException.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.google.android.material.search.SearchView;

public final class AnalyticsEventDispatch implements ListenerSet.Event, OnApplyWindowInsetsListener {

    public final Object target;

    public final int first;

    public final int second;

    public AnalyticsEventDispatch(Object obj, int i, int i2) {
        this.target = obj;
        this.first = i;
        this.second = i2;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The target must be a MarginLayoutParams; it is passed to SearchView.l with both ints,
        // the view and the insets, and whatever that returns becomes the applied insets.
        return SearchView.l((ViewGroup.MarginLayoutParams) this.target, this.first, this.second, view, windowInsetsCompat);
    }

    @Override
    public final void invoke(Object obj) {
        // The target must be an EventTime, and the object passed in must be an AnalyticsListener.
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
        int i = this.second;
        DefaultAnalyticsCollector.z(eventTime, this.first, i, (AnalyticsListener) obj);
    }
}
