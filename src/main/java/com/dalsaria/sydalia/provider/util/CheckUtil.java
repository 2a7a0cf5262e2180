package com.dalsaria.sydalia.provider.util;

public final class CheckUtil {
    /**
     * True for any non-null object.
     */
    public static boolean isValid(Object object) {
        // Checks for null only; it does not look at content.
        return object != null;
    }
}
