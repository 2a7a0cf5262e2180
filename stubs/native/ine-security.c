/*
 * Stand-in for the VPN engine's native library libine-security.so (class com.evtatix.inesdk.JNI),
 * built by the build with gcc: the licence check always refuses, and nothing is decoded.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_evtatix_inesdk_JNI_verified(JNIEnv *env, jobject self, jobject context) {
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_evtatix_inesdk_JNI_getDecrypt(JNIEnv *env, jobject self, jstring text, jboolean check) {
    return (*env)->NewStringUTF(env, "");
}
