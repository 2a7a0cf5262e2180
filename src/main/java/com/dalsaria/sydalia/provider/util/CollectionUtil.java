/*
 * Null-safe helpers: isEmpty is true for null or empty, and isValidIndex accepts only 0 to size-1
 * of a non-null list.
 */
package com.dalsaria.sydalia.provider.util;

import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
