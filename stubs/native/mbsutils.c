/* Stand-in for libmbsutils (NativeBridge): both calls copy the input file to the output path unchanged. */
#include <jni.h>
#include <stdio.h>

static jboolean copy(JNIEnv *env, jstring in_path, jstring out_path) {
    const char *in_name = (*env)->GetStringUTFChars(env, in_path, NULL);
    const char *out_name = (*env)->GetStringUTFChars(env, out_path, NULL);
    FILE *in = fopen(in_name, "rb");
    FILE *out = in ? fopen(out_name, "wb") : NULL;
    jboolean ok = JNI_FALSE;
    if (out != NULL) {
        char buf[8192];
        size_t n;
        ok = JNI_TRUE;
        while ((n = fread(buf, 1, sizeof buf, in)) > 0)
            if (fwrite(buf, 1, n, out) != n) { ok = JNI_FALSE; break; }
        if (ferror(in) || fclose(out) != 0) ok = JNI_FALSE;
    }
    if (in != NULL) fclose(in);
    (*env)->ReleaseStringUTFChars(env, in_path, in_name);
    (*env)->ReleaseStringUTFChars(env, out_path, out_name);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_melridex_mbsmap_NativeBridge_aJNI(JNIEnv *env, jclass cls, jstring in, jstring out) {
    return copy(env, in, out);
}

JNIEXPORT jboolean JNICALL Java_com_melridex_mbsmap_NativeBridge_bJNI(JNIEnv *env, jclass cls, jstring in, jstring out) {
    return copy(env, in, out);
}
