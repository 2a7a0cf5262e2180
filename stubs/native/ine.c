/*
 * Stand-in for the VPN engine's native library libINE.so (class com.evtatix.inesdk.INE), built by
 * the build with gcc. There is no engine behind it: rules are written to files in the data dir,
 * the TUN fd is handed to whatever listens on <dir>sock_path, and the log and flow readers return
 * what the files in the data dir hold ("" when none).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/un.h>

#if defined(__aarch64__)
#define ABI "arm64-v8a"
#elif defined(__x86_64__)
#define ABI "x86_64"
#elif defined(__arm__)
#define ABI "armeabi-v7a"
#else
#define ABI "x86"
#endif

static void path_of(JNIEnv *env, jstring dir, const char *name, char *out, size_t size) {
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(out, size, "%s%s", d, name);
    (*env)->ReleaseStringUTFChars(env, dir, d);
}

static void write_file(JNIEnv *env, jstring dir, const char *name, jstring text) {
    char path[4096];
    path_of(env, dir, name, path, sizeof path);
    FILE *f = fopen(path, "w");
    if (f == NULL) return;
    if (text != NULL) {
        const char *t = (*env)->GetStringUTFChars(env, text, NULL);
        fputs(t, f);
        (*env)->ReleaseStringUTFChars(env, text, t);
    }
    fclose(f);
}

static jstring read_file(JNIEnv *env, jstring dir, const char *name) {
    char path[4096], buf[65536];
    size_t n = 0;
    path_of(env, dir, name, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (f != NULL) {
        n = fread(buf, 1, sizeof buf - 1, f);
        fclose(f);
    }
    buf[n] = 0;
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_evtatix_inesdk_INE_getABI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ABI);
}

JNIEXPORT void JNICALL Java_com_evtatix_inesdk_INE_sendapp(JNIEnv *env, jobject self, jstring rule, jstring dir) {
    write_file(env, dir, "app_rule", rule);
}

JNIEXPORT void JNICALL Java_com_evtatix_inesdk_INE_sendrule(JNIEnv *env, jobject self, jstring rule, jstring dir) {
    write_file(env, dir, "rule", rule);
}

JNIEXPORT void JNICALL Java_com_evtatix_inesdk_INE_exec(JNIEnv *env, jobject self, jstring cmd) {
}

JNIEXPORT void JNICALL Java_com_evtatix_inesdk_INE_jniclose(JNIEnv *env, jobject self, jint fd) {
    close(fd);
}

/* Passes fd (SCM_RIGHTS) to the socket <dir>sock_path; -1 when nothing listens there. */
JNIEXPORT jint JNICALL Java_com_evtatix_inesdk_INE_sendfd(JNIEnv *env, jobject self, jint fd, jstring dir) {
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof addr);
    addr.sun_family = AF_UNIX;
    path_of(env, dir, "sock_path", addr.sun_path, sizeof addr.sun_path);
    int s = socket(AF_UNIX, SOCK_STREAM, 0);
    if (s < 0) return -1;
    if (connect(s, (struct sockaddr *) &addr, sizeof addr) < 0) {
        close(s);
        return -1;
    }
    char byte = 0, control[CMSG_SPACE(sizeof(int))];
    struct iovec iov = {&byte, 1};
    struct msghdr msg = {0};
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control;
    msg.msg_controllen = sizeof control;
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int));
    memcpy(CMSG_DATA(cmsg), &fd, sizeof(int));
    int ret = sendmsg(s, &msg, 0) < 0 ? -1 : 0;
    close(s);
    return ret;
}

/* No engine runs to answer a command. */
JNIEXPORT jstring JNICALL Java_com_evtatix_inesdk_INE_sendMessage(JNIEnv *env, jobject self, jstring msg, jstring dir) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_evtatix_inesdk_INE_clearRuntimeLog(JNIEnv *env, jobject self, jstring dir) {
    write_file(env, dir, "runtime_log", NULL);
}

JNIEXPORT jstring JNICALL Java_com_evtatix_inesdk_INE_getRuntimeLog(JNIEnv *env, jobject self, jstring dir) {
    return read_file(env, dir, "runtime_log");
}

JNIEXPORT jstring JNICALL Java_com_evtatix_inesdk_INE_getIpFlow(JNIEnv *env, jobject self, jstring dir) {
    return read_file(env, dir, "ip_flow");
}
