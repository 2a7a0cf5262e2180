/*
 * Delegates to CollectionUtil.isEmpty, so a null list counts as empty.
 */
package com.dalsaria.sydalia.provider.util;

import java.util.List;

public final class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return CollectionUtil.isEmpty(list);
    }
}
