/*
 * Holds the shared log tag; AppUtil writes the same text as a literal instead of reading this
 * field.
 */
package com.dalsaria.update.util;

public class Constants {

    public static String TAG = "dbUpdate";

}
