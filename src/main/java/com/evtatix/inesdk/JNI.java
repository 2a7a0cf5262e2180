/*
 * Loads the ine-security native library once, when the class is initialized, and logs a load
 * failure instead of throwing; a native call after a failed load then throws UnsatisfiedLinkError.
 * getInstance lazily creates one shared JNI object for the two native methods.
 */
package com.evtatix.inesdk;

import android.content.Context;

import com.evtatix.inesdk.util.Logger;

public class JNI {
    private static JNI instance = null;
    private static String TAG="JNI";
    static{
        try {
            System.loadLibrary("ine-security");
        } catch (ExceptionInInitializerError e1) {
            Logger.error(TAG, "====jni load fail==1==" );
        } catch (UnsatisfiedLinkError	e2) {
            Logger.error(TAG, "====jni load fail==2==" );
        }

    }
    public native int verified(Context context);

    public native String getDecrypt(String token,boolean check);

    public static JNI getInstance() {
        if (instance == null) {
            instance = new JNI();
        }

        return instance;
    }
}
