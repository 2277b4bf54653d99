/* Stand-in for libcommon (JniNative): a small HTTP connection engine over POSIX TCP sockets; no TTS (those calls fail
 * with codes the Java handles), an unshifted ChinaEncrypt and a hash as content id.
 * Engine: AsynConn starts a worker thread per connection that resolves the host (getaddrinfo), connects, waits for the
 * request bytes that Java builds (AsynSendData), sends them, then reads one HTTP response: its head, its body (by
 * Content-Length, chunked or up to close) and closes. The workers queue events; GetMapEngineMsg drains the queue on its
 * calling thread and calls the listener: OnConnect, OnSend, OnHead, OnInfo, OnRecv..., OnComp or OnError, OnBye. */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <netdb.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>

#define FAIL (-1)
/* com.autonavi.baselib.net.Errno */
#define CONNECT_TIME_OUT (-1)
#define CONNECT_ERROR (-2)
/* idle time allowed while waiting for the request and for each read of the response, as HttpTask's socket timeout */
#define IDLE_SECONDS 120

/* listener events; HEAD and RECV carry bytes, COMP and BYE nothing, the others an int */
enum { EV_CONNECT, EV_SEND, EV_INFO, EV_ERROR, EV_HEAD, EV_RECV, EV_COMP, EV_BYE };
static const char *ev_name[] = { "OnConnect", "OnSend", "OnInfo", "OnError", "OnHead", "OnRecv", "OnComp", "OnBye" };
static const char *ev_sig[] = { "(JJI)V", "(JJI)V", "(JJI)V", "(JJI)V", "(JJ[B)V", "(JJ[B)V", "(JJ)V", "(JJ)V" };

struct event { struct event *next; int type, value, len; jlong session, task; char data[]; };
struct conn { struct conn *next; jlong session, task; int fd, port, timeout, cancelled, out_len; char *out, host[]; };

static struct event *first, *last;
static struct conn *conns;
static jlong next_task = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t ready = PTHREAD_COND_INITIALIZER;   /* an event is queued */
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER; /* a connection got data to send or was cancelled */

static void post(struct conn *c, int type, int value, const char *data, int len) {
    struct event *e = malloc(sizeof *e + len);
    e->next = NULL;
    e->type = type;
    e->value = value;
    e->len = len;
    e->session = c->session;
    e->task = c->task;
    if (len > 0) memcpy(e->data, data, len);
    pthread_mutex_lock(&lock);
    if (!c->cancelled) {
        if (last) last->next = e; else first = e;
        last = e;
        pthread_cond_signal(&ready);
        e = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(e);
}

JNIEXPORT void JNICALL Java_com_autonavi_common_jni_JniNative_GetMapEngineMsg(JNIEnv *env, jclass cls, jobject lis) {
    jclass type = (*env)->GetObjectClass(env, lis);
    jmethodID on[8];
    for (int i = 0; i < 8; i++) on[i] = (*env)->GetMethodID(env, type, ev_name[i], ev_sig[i]);
    for (;;) {
        pthread_mutex_lock(&lock);
        while (first == NULL) pthread_cond_wait(&ready, &lock);
        struct event *e = first;
        if ((first = e->next) == NULL) last = NULL;
        pthread_mutex_unlock(&lock);
        if (e->type >= EV_COMP) {
            (*env)->CallVoidMethod(env, lis, on[e->type], e->session, e->task);
        } else if (e->type >= EV_HEAD) {
            jbyteArray data = (*env)->NewByteArray(env, e->len);
            (*env)->SetByteArrayRegion(env, data, 0, e->len, (const jbyte *) e->data);
            (*env)->CallVoidMethod(env, lis, on[e->type], e->session, e->task, data);
            (*env)->DeleteLocalRef(env, data);
        } else {
            (*env)->CallVoidMethod(env, lis, on[e->type], e->session, e->task, (jint) e->value);
        }
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        free(e);
    }
}

static int fail_code(void) {
    return errno == EAGAIN || errno == EWOULDBLOCK || errno == ETIMEDOUT ? CONNECT_TIME_OUT : CONNECT_ERROR;
}

/* resolves host and connects to the first address that answers within seconds (0: no limit); 0 and *fd, or an Errno */
static int dial(const char *host, int port, int seconds, int *fd) {
    struct addrinfo hints = { 0 }, *res, *ai;
    char service[16];
    int code = CONNECT_ERROR;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &res) != 0) return CONNECT_ERROR;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        int s = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (s < 0) continue;
        int flags = fcntl(s, F_GETFL);
        fcntl(s, F_SETFL, flags | O_NONBLOCK);
        int rc = connect(s, ai->ai_addr, ai->ai_addrlen);
        if (rc < 0 && errno == EINPROGRESS) {
            struct pollfd p = { s, POLLOUT, 0 };
            int err = 0;
            socklen_t len = sizeof err;
            rc = poll(&p, 1, seconds > 0 ? seconds * 1000 : -1);
            code = rc == 0 ? CONNECT_TIME_OUT : CONNECT_ERROR;
            rc = rc > 0 && getsockopt(s, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0 ? 0 : -1;
        }
        if (rc == 0) {
            struct timeval idle = { IDLE_SECONDS, 0 };
            fcntl(s, F_SETFL, flags);
            setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &idle, sizeof idle);
            setsockopt(s, SOL_SOCKET, SO_SNDTIMEO, &idle, sizeof idle);
            freeaddrinfo(res);
            *fd = s;
            return 0;
        }
        close(s);
    }
    freeaddrinfo(res);
    return code;
}

static int send_all(int fd, const char *p, int n) {
    while (n > 0) {
        ssize_t k = send(fd, p, n, MSG_NOSIGNAL);
        if (k <= 0) return -1;
        p += k;
        n -= k;
    }
    return 0;
}

/* buffered reading of the response */
struct reader { int fd, pos, len; char buf[65536]; };

static int fill(struct reader *r) {
    memmove(r->buf, r->buf + r->pos, r->len - r->pos);
    r->len -= r->pos;
    r->pos = 0;
    if (r->len == (int) sizeof r->buf) return -1;
    ssize_t n = recv(r->fd, r->buf + r->len, sizeof r->buf - r->len, 0);
    if (n == 0) errno = 0;
    if (n > 0) r->len += n;
    return (int) n;
}

/* the next line without its CRLF, or NULL at the end of the stream */
static char *line(struct reader *r) {
    char *nl;
    while ((nl = memchr(r->buf + r->pos, '\n', r->len - r->pos)) == NULL)
        if (fill(r) <= 0) return NULL;
    char *s = r->buf + r->pos;
    r->pos = nl + 1 - r->buf;
    if (nl > s && nl[-1] == '\r') nl--;
    *nl = 0;
    return s;
}

/* posts n body bytes as they come, or all up to the close when n < 0 */
static int body(struct conn *c, struct reader *r, long long n) {
    while (n != 0) {
        if (r->pos == r->len) {
            int k = fill(r);
            if (k == 0 && n < 0) return 0;
            if (k <= 0) return -1;
        }
        int k = r->len - r->pos;
        if (n >= 0 && k > n) k = (int) n;
        post(c, EV_RECV, 0, r->buf + r->pos, k);
        r->pos += k;
        if (n > 0) n -= k;
    }
    return 0;
}

static int response(struct conn *c, struct reader *r) {
    char *end;
    while ((end = memmem(r->buf + r->pos, r->len - r->pos, "\r\n\r\n", 4)) == NULL)
        if (fill(r) <= 0) return -1;
    int head_len = end + 4 - (r->buf + r->pos);
    post(c, EV_HEAD, 0, r->buf + r->pos, head_len);
    end[2] = 0;
    int status = 0, chunked = 0;
    long long length = -1;
    sscanf(r->buf + r->pos, "HTTP/%*s %d", &status);
    for (char *s = strchr(r->buf + r->pos, '\n'); s != NULL && s[1]; s = strchr(s + 1, '\n')) {
        if (strncasecmp(s + 1, "Content-Length:", 15) == 0) length = atoll(s + 16);
        if (strncasecmp(s + 1, "Transfer-Encoding:", 18) == 0 && strcasestr(s + 19, "chunked") != NULL) chunked = 1;
    }
    r->pos += head_len;
    if (status / 100 == 1 || status == 204 || status == 304) return 0;
    if (chunked) {
        char *s;
        for (;;) {
            if ((s = line(r)) == NULL) return -1;
            long long size = strtoll(s, NULL, 16);
            if (size <= 0) break;
            if (body(c, r, size) != 0 || line(r) == NULL) return -1;
        }
        while ((s = line(r)) != NULL && *s) {} /* trailers */
        return s == NULL ? -1 : 0;
    }
    if (length >= 0) post(c, EV_INFO, (int) length, NULL, 0);
    return body(c, r, length);
}

/* takes the connection out of the list and frees it */
static void drop(struct conn *c) {
    pthread_mutex_lock(&lock);
    for (struct conn **p = &conns; *p != NULL; p = &(*p)->next)
        if (*p == c) { *p = c->next; break; }
    pthread_mutex_unlock(&lock);
    free(c->out);
    free(c);
}

static void *worker(void *arg) {
    struct conn *c = arg;
    int fd = -1, code = dial(c->host, c->port, c->timeout, &fd);
    pthread_mutex_lock(&lock);
    c->fd = fd;
    pthread_mutex_unlock(&lock);
    post(c, EV_CONNECT, code, NULL, 0);
    if (code == 0) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_sec += IDLE_SECONDS;
        pthread_mutex_lock(&lock);
        while (!c->cancelled && c->out == NULL && pthread_cond_timedwait(&changed, &lock, &until) != ETIMEDOUT) {}
        char *out = c->out;
        int out_len = c->out_len;
        c->out = NULL;
        pthread_mutex_unlock(&lock);
        if (out != NULL) {
            struct reader *r = malloc(sizeof *r);
            r->fd = fd;
            r->pos = r->len = 0;
            if (send_all(fd, out, out_len) != 0) {
                post(c, EV_ERROR, fail_code(), NULL, 0);
            } else {
                post(c, EV_SEND, out_len, NULL, 0);
                if (response(c, r) == 0) post(c, EV_COMP, 0, NULL, 0);
                else post(c, EV_ERROR, fail_code(), NULL, 0);
            }
            free(r);
            free(out);
        }
        post(c, EV_BYE, 0, NULL, 0);
    }
    drop(c);
    if (fd >= 0) close(fd);
    return NULL;
}

static struct conn *find(jlong task) {
    struct conn *c = conns;
    while (c != NULL && c->task != task) c = c->next;
    return c;
}

/* NetTask.connect passes: interface name (bound by no one here), connection type, its userId, host, port, seconds */
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_AsynConn(JNIEnv *env, jclass cls, jbyteArray iface, jint type,
        jlong session, jbyteArray host, jint port, jint timeout) {
    jsize n = (*env)->GetArrayLength(env, host);
    struct conn *c = calloc(1, sizeof *c + n + 1);
    pthread_t thread;
    (*env)->GetByteArrayRegion(env, host, 0, n, (jbyte *) c->host);
    c->session = session;
    c->port = port;
    c->timeout = timeout;
    c->fd = -1;
    pthread_mutex_lock(&lock);
    c->task = next_task++;
    c->next = conns;
    conns = c;
    pthread_mutex_unlock(&lock);
    if (pthread_create(&thread, NULL, worker, c) != 0) {
        post(c, EV_CONNECT, CONNECT_ERROR, NULL, 0);
        drop(c);
        return CONNECT_ERROR;
    }
    pthread_detach(thread);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_AsynSendData(JNIEnv *env, jclass cls, jlong task, jbyteArray data) {
    jsize n = (*env)->GetArrayLength(env, data);
    jint result = CONNECT_ERROR;
    pthread_mutex_lock(&lock);
    struct conn *c = find(task);
    if (c != NULL && !c->cancelled) {
        c->out = realloc(c->out, c->out_len + n + 1);
        (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) c->out + c->out_len);
        c->out_len += n;
        c->out[c->out_len] = 0;
        pthread_cond_broadcast(&changed);
        result = n;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

/* stops the connection: its worker ends and posts nothing more */
JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_CancelTask(JNIEnv *env, jclass cls, jlong task) {
    pthread_mutex_lock(&lock);
    struct conn *c = find(task);
    if (c != NULL) {
        c->cancelled = 1;
        if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_InitHttp(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL Java_com_autonavi_common_jni_JniNative_UninitHttp(JNIEnv *env, jclass cls) {}

/* the blocking connection: getConn makes a handle, connect opens it to ip (or name) as "host[:port]", port 80 by default,
 * trying times times; send/recv move bytes (-2 on error, recv 0 at the end); close closes and frees the handle */
JNIEXPORT jlong JNICALL Java_com_autonavi_common_jni_JniNative_getConn(JNIEnv *env, jclass cls) {
    int *fd = malloc(sizeof *fd);
    *fd = -1;
    return (jlong) (intptr_t) fd;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_send(JNIEnv *env, jclass cls, jlong conn, jbyteArray buf, jint size) {
    jbyte *p = (*env)->GetByteArrayElements(env, buf, NULL);
    int rc = send_all(*(int *) (intptr_t) conn, (const char *) p, size);
    (*env)->ReleaseByteArrayElements(env, buf, p, JNI_ABORT);
    return rc == 0 ? size : fail_code();
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_recv(JNIEnv *env, jclass cls, jlong conn, jbyteArray buf, jint size) {
    char data[65536];
    ssize_t n = recv(*(int *) (intptr_t) conn, data, size < (jint) sizeof data ? size : (jint) sizeof data, 0);
    if (n < 0) return fail_code();
    (*env)->SetByteArrayRegion(env, buf, 0, (jsize) n, (const jbyte *) data);
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_connect(JNIEnv *env, jclass cls, jlong conn, jstring name, jstring ip,
        jint data_size, jint times) {
    jstring target = ip != NULL && (*env)->GetStringUTFLength(env, ip) > 0 ? ip : name;
    const char *s = (*env)->GetStringUTFChars(env, target, NULL);
    char host[256];
    int port = 80, code = CONNECT_ERROR;
    snprintf(host, sizeof host, "%s", s);
    (*env)->ReleaseStringUTFChars(env, target, s);
    char *colon = strrchr(host, ':');
    if (colon != NULL && strchr(host, ':') == colon) {
        *colon = 0;
        port = atoi(colon + 1);
    }
    int *fd = (int *) (intptr_t) conn;
    if (*fd >= 0) close(*fd);
    *fd = -1;
    for (int i = 0; i < (times > 0 ? times : 1) && code != 0; i++) code = dial(host, port, IDLE_SECONDS, fd);
    return code;
}

JNIEXPORT jint JNICALL Java_com_autonavi_common_jni_JniNative_close(JNIEnv *env, jclass cls, jlong conn) {
    int *fd = (int *) (intptr_t) conn;
    if (*fd >= 0) close(*fd);
    free(fd);
    return 0;
}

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
