package com.dalsaria.update.util;

public class Constants2 {

    public static String TAG = "dbUpdate";

}
