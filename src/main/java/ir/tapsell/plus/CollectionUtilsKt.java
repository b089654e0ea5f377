/*
 * Small list helpers: listOf returns a fixed-size view or the shared empty list, arrayListOf
 * returns a new mutable list, and throwIndexOverflow always throws ArithmeticException.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public abstract class CollectionUtilsKt extends CommonUtils {
    public static List listOf(Object... objArr) {
        if (objArr.length <= 0) {
            return EmptyList.INSTANCE;
        }
        // Arrays.asList is backed by the argument array, so later writes to that array show
        // through the list.
        List listAsList = Arrays.asList(objArr);
        listAsList.getClass();
        return listAsList;
    }

    public static ArrayList arrayListOf(Object... objArr) {
        if (objArr.length == 0) {
            return new ArrayList();
        }
        return new ArrayList(CollectionsKt.asCollection(objArr, true));
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
