/*
 * Predicate on WindowMetrics that checks a split rule against the window, using an
 * EmbeddingAdapter method chosen by kind. Kind 0 treats the rule as a SplitPinRule, 1 as a
 * SplitPlaceholderRule and any other value as a SplitPairRule. The rule must match that type or
 * test throws ClassCastException.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.WindowMetrics;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.SplitPinRule;
import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.embedding.SplitRule;
import androidx.window.reflection.Predicate2;

public final class WindowMetricsPredicate implements Predicate2 {
    public final byte kind;
    public final SplitRule rule;
    public final Context context;

    public WindowMetricsPredicate(SplitRule splitRule, Context context, byte b) {
        this.kind = b;
        this.rule = splitRule;
        this.context = context;
    }

    @Override // androidx.window.reflection.Predicate2
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return EmbeddingAdapter.j((SplitPinRule) this.rule, this.context, (WindowMetrics) obj);
            case 1:
                return EmbeddingAdapter.c((SplitPlaceholderRule) this.rule, this.context, (WindowMetrics) obj);
            default:
                return EmbeddingAdapter.g((SplitPairRule) this.rule, this.context, (WindowMetrics) obj);
        }
    }
}
