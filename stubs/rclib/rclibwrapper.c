/*
 * Stand-in for the native remote-control library (librclibwrapper.so) that
 * com.alvinix.rclib.JniRcLib declares. It does no networking: it answers each call through
 * JniRcLib's callbacks on the calling thread, except two answers that come later from threads of
 * the library's own: a takeover, which the device's user answers, and presence, reported three
 * seconds after ConnectXmpp (as a server's presence follows the login). The devices it reports
 * online are the "online_tokens" of the server stand-in's data file, read from $RCLIB_DATA
 * (default stubs/server/data.json, relative to the working directory).
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o librclibwrapper.so rclibwrapper.c
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { XMPP_DISCONNECTED = 0, XMPP_CONNECTED = 2, PRESENCE_ONLINE = 1,
       APPROVING = 2, CLOSED = 6, OK = 0, PEER_IS_OFFLINE = 1 };

/* Reads the data file; returns the text after the '[' of "online_tokens", or NULL. */
static char *online_tokens(char **text) {
    const char *path = getenv("RCLIB_DATA");
    FILE *f = fopen(path && *path ? path : "stubs/server/data.json", "rb");
    *text = NULL;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    *text = calloc(n + 1, 1);
    if (fread(*text, 1, n, f) != (size_t) n) n = 0;
    fclose(f);
    char *p = strstr(*text, "\"online_tokens\"");
    return p ? strchr(p, '[') : NULL;
}

/* Calls visit(token) for each online token until it returns nonzero; returns that value. */
static int each_online(int (*visit)(const char *, void *), void *arg) {
    char *text, *p = online_tokens(&text);
    int r = 0;
    while (p && !r) {
        char *q = strpbrk(p, "\"]");
        if (!q || *q == ']') break;
        char *end = strchr(q + 1, '"');
        if (!end) break;
        *end = 0;
        r = visit(q + 1, arg);
        p = end + 1;
    }
    free(text);
    return r;
}

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (!m) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
}

struct presence { JNIEnv *env; jobject cb; };

static int report_online(const char *token, void *arg) {
    struct presence *p = arg;
    jstring id = (*p->env)->NewStringUTF(p->env, token);
    call(p->env, p->cb, "onXmppPresenceChanged", "(ILjava/lang/String;)V", PRESENCE_ONLINE, id);
    (*p->env)->DeleteLocalRef(p->env, id);
    return (*p->env)->ExceptionCheck(p->env);
}

static int same(const char *token, void *arg) { return strcmp(token, arg) == 0; }

JNIEXPORT jint JNICALL Java_com_alvinix_rclib_JniRcLib_Initialize(JNIEnv *env, jobject self, jstring conf) {
    return 1;
}

static JavaVM *vm;

/* The library's presence thread: reports each online device to the callback object (a global ref). */
static void *presence_thread(void *cb) {
    struct presence p = { NULL, cb };
    sleep(3);
    if ((*vm)->AttachCurrentThread(vm, (void **) &p.env, NULL) != JNI_OK) return NULL;
    each_online(report_online, &p);
    (*p.env)->ExceptionClear(p.env);
    (*p.env)->DeleteGlobalRef(p.env, cb);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_alvinix_rclib_JniRcLib_ConnectXmpp(JNIEnv *env, jobject self, jobject cb,
        jstring domain, jstring company, jstring hostname, jint port, jstring password, jstring resource) {
    pthread_t thread;
    call(env, cb, "onXmppStateChanged", "(II)V", XMPP_CONNECTED, 0);
    (*env)->GetJavaVM(env, &vm);
    if (pthread_create(&thread, NULL, presence_thread, (*env)->NewGlobalRef(env, cb)) == 0) pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_com_alvinix_rclib_JniRcLib_DisconnectXmpp(JNIEnv *env, jobject self) {
    call(env, self, "onXmppStateChanged", "(II)V", XMPP_DISCONNECTED, 0);
}

struct takeover { JavaVM *vm; jobject self; char host[256]; };

/* An online host's user approves (approving, then a token made from the host id); any other host
 * id is answered with an error. */
static void *answer_takeover(void *arg) {
    struct takeover *t = arg;
    JNIEnv *env;
    (*t->vm)->AttachCurrentThread(t->vm, (void **) &env, NULL);
    if (!each_online(same, t->host)) {
        call(env, t->self, "onRemoteConnectionChanged", "(II)V", CLOSED, PEER_IS_OFFLINE);
    } else {
        char token[512];
        snprintf(token, sizeof token, "rc-token-%s", t->host);
        call(env, t->self, "onRemoteConnectionChanged", "(II)V", APPROVING, OK);
        call(env, t->self, "onRemoteConnectionReady", "(ZLjava/lang/String;)V", JNI_TRUE,
             (*env)->NewStringUTF(env, token));
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    (*env)->DeleteGlobalRef(env, t->self);
    (*t->vm)->DetachCurrentThread(t->vm);
    free(t);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_alvinix_rclib_JniRcLib_StartRemoteTakeover(JNIEnv *env, jobject self,
        jstring user, jstring hostJid, jstring hostId, jstring payload) {
    struct takeover *t = calloc(1, sizeof *t);
    const char *host = (*env)->GetStringUTFChars(env, hostId, NULL);
    (*env)->GetJavaVM(env, &t->vm);
    t->self = (*env)->NewGlobalRef(env, self);
    snprintf(t->host, sizeof t->host, "%s", host);
    (*env)->ReleaseStringUTFChars(env, hostId, host);
    pthread_t thread;
    pthread_create(&thread, NULL, answer_takeover, t);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_com_alvinix_rclib_JniRcLib_StopRemoteTakeover(JNIEnv *env, jobject self) {
    call(env, self, "onRemoteConnectionChanged", "(II)V", CLOSED, OK);
}
