/* Stand-in for libcommon (JniNative): no network engine or TTS here; connects and TTS calls fail with codes the Java handles. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>

#define FAIL (-1)
#define QUEUE_SIZE 64

/* AsynConn's connect results, handed to the listener on the GetMapEngineMsg thread */
static struct { jlong session; jlong task; } queue[QUEUE_SIZE];
static int head, count;
static jlong next_task = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t ready = PTHREAD_COND_INITIALIZER;

JNIEXPORT void JNICALL Java_com_autonavi_common_jni_JniNative_GetMapEngineMsg(JNIEnv *env, jclass cls, jobject lis) {
    jmethodID on_connect = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lis), "OnConnect", "(JJI)V");
    for (;;) {
        pthread_mutex_lock(&lock);
        while (count == 0) pthread_cond_wait(&ready, &lock);
        jlong session = queue[head].session, task = queue[head].task;
        head = (head + 1) % QUEUE_SIZE;
        count--;
        pthread_mutex_unlock(&lock);
        (*env)->CallVoidMethod(env, lis, on_connect, session, task, (jint) FAIL);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_AsynConn(JNIEnv *env, jclass cls, jbyteArray proxy, jint proxy_port,
        jlong handle, jbyteArray ip, jint port, jint timeout) {
    pthread_mutex_lock(&lock);
    if (count < QUEUE_SIZE) {
        int tail = (head + count) % QUEUE_SIZE;
        queue[tail].session = handle;
        queue[tail].task = next_task++;
        count++;
        pthread_cond_signal(&ready);
    }
    pthread_mutex_unlock(&lock);
    return FAIL;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_AsynSendData(JNIEnv *env, jclass cls, jlong handle, jbyteArray data) { return FAIL; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_CancelTask(JNIEnv *env, jclass cls, jlong session) { return 0; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_InitHttp(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL Java_com_autonavi_common_jni_JniNative_UninitHttp(JNIEnv *env, jclass cls) {}

JNIEXPORT jlong JNICALL Java_com_autonavi_common_jni_JniNative_getConn(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_send(JNIEnv *env, jclass cls, jlong conn, jbyteArray buf, jint size) { return FAIL; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_recv(JNIEnv *env, jclass cls, jlong conn, jbyteArray buf, jint size) { return FAIL; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_connect(JNIEnv *env, jclass cls, jlong conn, jstring name, jstring ip,
        jint data_size, jint times) { return FAIL; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_close(JNIEnv *env, jclass cls, jlong conn) { return 0; }

JNIEXPORT jstring JNICALL Java_com_autonavi_common_jni_JniNative_init(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_InitTTS(JNIEnv *env, jclass cls, jstring path, jobject callback) { return FAIL; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_AddTTSData(JNIEnv *env, jclass cls, jstring text, jobject callback) { return FAIL; }
JNIEXPORT void JNICALL Java_com_autonavi_common_jni_JniNative_GetTtsMsg(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_DestroyTTS(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_TtsSetParam(JNIEnv *env, jclass cls, jint key, jint value) { return FAIL; }

/* content id: FNV-1a 32-bit hash of the bytes, as 8 hex digits */
static uint32_t fnv(uint32_t h, const unsigned char *p, size_t n) {
    while (n--) { h ^= *p++; h *= 16777619u; }
    return h;
}

static jstring hex(JNIEnv *env, uint32_t h) {
    char s[9];
    snprintf(s, sizeof s, "%08x", h);
    return (*env)->NewStringUTF(env, s);
}

JNIEXPORT jstring JNICALL Java_com_autonavi_common_jni_JniNative_getBufCid(JNIEnv *env, jclass cls, jbyteArray b) {
    if (b == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, b);
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);
    uint32_t h = fnv(2166136261u, (const unsigned char *) p, n);
    (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT);
    return hex(env, h);
}

JNIEXPORT jstring JNICALL Java_com_autonavi_common_jni_JniNative_getFileCid(JNIEnv *env, jclass cls, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (f == NULL) return NULL;
    unsigned char buf[8192];
    size_t n;
    uint32_t h = 2166136261u;
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) h = fnv(h, buf, n);
    fclose(f);
    return hex(env, h);
}

/* the China coordinate offset is not applied here: the input comes back unshifted */
JNIEXPORT jintArray JNICALL Java_com_autonavi_common_jni_JniNative_ChinaEncrypt(JNIEnv *env, jclass cls, jint x, jint y) {
    jint xy[2] = { x, y };
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, xy);
    return result;
}
