/*
 * Comparator whose kind byte selects one of several orderings for unrelated element types. Each
 * branch casts its arguments, so mixing a kind with the wrong element type throws
 * ClassCastException. DEFAULT uses kind 0.
 */
package ir.tapsell.plus;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public static final SortComparator DEFAULT = new SortComparator((byte) 0);

    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                Scope scope1 = (Scope) o1;
                Scope scope2 = (Scope) o2;
                return scope1.b.compareTo(scope2.b);
            }
            case 1: {
                // Natural ordering, so elements must be Comparable.
                return ((Comparable) o1).compareTo((Comparable) o2);
            }
            case 2: {
                int res;
                if (o1 == null) {
                    // Nulls sort last. Non-null values order by descending toString length, so
                    // "abc" comes before "a" (1 - 3 = -2).
                    res = o2 == null ? 0 : 1;
                } else if(o2==null){
                    res = -1;
                }else {
                    String s1 = o1.toString();
                    String s2 = o2.toString();
                    res = s2.length() - s1.length();
                }
                return res;
            }
            case 3: {
                SortableItem s1 = (SortableItem) o1;
                SortableItem s2 = (SortableItem) o2;
                int Level1 = s1.priority.intValue();
                int Level2 = s2.priority.intValue();

                // Lower priority comes first, with ties broken by name.
                if (Level1 != Level2)
                    return Level1 - Level2;
                else
                    return s1.name.compareTo(s2.name);
            }
            case 4:
                Breadcrumb breadcrumb1 = (Breadcrumb) o1;
                Breadcrumb breadcrumb2 = (Breadcrumb) o2;
                return breadcrumb1.getTimestamp().compareTo(breadcrumb2.getTimestamp());
            case 5:
                View v1 = (View) o1;
                View v2 = (View) o2;
                // Orders views top to bottom by their current getTop.
                int result = v1.getTop() - v2.getTop();
                return result;
            case 6:
                return InternalUtils.compare(((SortableValue) o1).value, ((SortableValue) o2).value);
            case 7:
                // Orders files by lastModified time through InternalUtils.compare.
                return InternalUtils.compare(((File) o1).lastModified(), ((File) o2).lastModified());

            // Unlisted kinds reuse the kind 0 ordering on Scope.
            default: {
                Scope scope1 = (Scope) o1;
                Scope scope2 = (Scope) o2;
                return scope1.b.compareTo(scope2.b);
            }
        }
    }
}
