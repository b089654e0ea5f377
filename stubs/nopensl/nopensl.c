/*
 * Stands in for the OpenSL ES device binding (library "nopensl", garberex.audio.NOpenSL): there is
 * no sound device here. It keeps the stream's format and paces its caller like a device playing
 * 16-bit stereo at that rate, and discards what it is given.
 *
 *  - Start(music or null, rate, frames per period, periods, record) keeps the format and returns
 *    true. With a Music (callback mode) a thread attached to the JVM calls Music.Process() once per
 *    period until Stop; Process hands its block back with Put/MixPut.
 *  - Write/MixWrite (blocking mode) sleep until the device would have played the block
 *    (n shorts = n / 2 frames at the rate), then return. Put/MixPut from the callback thread only
 *    advance the device clock that the thread waits on; from any other thread they block like Write.
 *  - The input is silence: MixWrite/MixPut fill the input array (the next recorded block) with
 *    zeros while recording is on (Start's record flag or RecordStart).
 *  - Stop ends the stream; Stoped() is true once the callback thread has finished (or at once in
 *    blocking mode, or when asked from the callback thread itself).
 */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int rate = 48000, period = 480;
static int recording;
static int64_t next_ns; /* when the device will have played everything handed to it */

static JavaVM *vm;
static jobject music;  /* global ref, callback mode */
static jmethodID process_id;
static pthread_t cb_thread;
static int cb_alive, cb_stop;
static unsigned long puts_count;

static int64_t now_ns(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (int64_t)t.tv_sec * 1000000000LL + t.tv_nsec;
}

static void sleep_until(int64_t t) {
    struct timespec ts;
    ts.tv_sec = (time_t)(t / 1000000000LL);
    ts.tv_nsec = (long)(t % 1000000000LL);
    while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &ts, NULL) == EINTR) {
    }
}

/* Hands frames to the device clock; returns the time the device will have played them. A caller
 * that fell far behind starts a fresh clock instead of catching up in a burst. Needs the lock. */
static int64_t advance(int64_t frames) {
    int64_t now = now_ns();
    if (frames < 0) frames = 0;
    if (next_ns < now - 100000000LL) next_ns = now;
    next_ns += frames * 1000000000LL / (rate > 0 ? rate : 48000);
    return next_ns;
}

static int on_cb_thread(void) {
    return cb_alive && pthread_equal(pthread_self(), cb_thread);
}

static void *cb_main(void *arg) {
    JNIEnv *env = NULL;
    JavaVMAttachArgs aa;
    (void)arg;
    aa.version = JNI_VERSION_1_6;
    aa.name = "NOpenSL callback";
    aa.group = NULL;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, &aa) == JNI_OK) {
        for (;;) {
            unsigned long before;
            int64_t until;
            jobject m;
            pthread_mutex_lock(&lock);
            if (cb_stop || !music) {
                pthread_mutex_unlock(&lock);
                break;
            }
            m = (*env)->NewLocalRef(env, music);
            before = puts_count;
            pthread_mutex_unlock(&lock);
            if (m) {
                (*env)->CallVoidMethod(env, m, process_id);
                if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
                (*env)->DeleteLocalRef(env, m);
            }
            pthread_mutex_lock(&lock);
            /* nothing was Put: the device still played one period (of silence) */
            until = puts_count == before ? advance(period) : next_ns;
            pthread_mutex_unlock(&lock);
            sleep_until(until);
        }
        pthread_mutex_lock(&lock);
        if (music) (*env)->DeleteGlobalRef(env, music);
        music = NULL;
        pthread_mutex_unlock(&lock);
        (*vm)->DetachCurrentThread(vm);
    }
    pthread_mutex_lock(&lock);
    cb_alive = 0;
    pthread_mutex_unlock(&lock);
    return NULL;
}

/* Asks the callback thread to end; waits up to about a second unless called from it. */
static void stop_stream(void) {
    int self, i;
    pthread_mutex_lock(&lock);
    cb_stop = 1;
    self = on_cb_thread();
    pthread_mutex_unlock(&lock);
    if (self) return;
    for (i = 0; i < 1000; i++) {
        int alive;
        pthread_mutex_lock(&lock);
        alive = cb_alive;
        pthread_mutex_unlock(&lock);
        if (!alive) break;
        sleep_until(now_ns() + 1000000LL);
    }
}

JNIEXPORT jboolean JNICALL Java_garberex_audio_NOpenSL_Start(JNIEnv *env, jclass cls, jobject cb, jint r,
                                                             jint frames, jint periods, jboolean record) {
    jboolean ok = JNI_TRUE;
    (void)cls;
    (void)periods;
    stop_stream();
    pthread_mutex_lock(&lock);
    if (cb_alive) { /* the old callback thread did not end */
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    rate = r > 0 ? r : 48000;
    period = frames > 0 ? frames : rate / 100;
    recording = record ? 1 : 0;
    next_ns = now_ns();
    cb_stop = 0;
    if (cb) {
        jclass mc = (*env)->GetObjectClass(env, cb);
        process_id = mc ? (*env)->GetMethodID(env, mc, "Process", "()V") : NULL;
        if (mc) (*env)->DeleteLocalRef(env, mc);
        if (!process_id || (*env)->GetJavaVM(env, &vm) != JNI_OK) {
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            ok = JNI_FALSE;
        } else {
            pthread_attr_t at;
            music = (*env)->NewGlobalRef(env, cb);
            pthread_attr_init(&at);
            pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
            cb_alive = 1;
            if (!music || pthread_create(&cb_thread, &at, cb_main, NULL) != 0) {
                cb_alive = 0;
                if (music) (*env)->DeleteGlobalRef(env, music);
                music = NULL;
                ok = JNI_FALSE;
            }
            pthread_attr_destroy(&at);
        }
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_Stop(JNIEnv *env, jclass cls) {
    (void)env;
    (void)cls;
    stop_stream();
    pthread_mutex_lock(&lock);
    recording = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_garberex_audio_NOpenSL_Stoped(JNIEnv *env, jclass cls) {
    jboolean r;
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    r = (!cb_alive || (cb_stop && on_cb_thread())) ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jboolean JNICALL Java_garberex_audio_NOpenSL_RecordStart(JNIEnv *env, jclass cls) {
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    recording = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_RecordStop(JNIEnv *env, jclass cls) {
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    recording = 0;
    pthread_mutex_unlock(&lock);
}

/* One block of n shorts (n / 2 stereo frames). block: wait until it has played. */
static void play(int n, int block) {
    int64_t until;
    int self;
    pthread_mutex_lock(&lock);
    self = on_cb_thread();
    until = advance(n / 2);
    if (self) puts_count++;
    pthread_mutex_unlock(&lock);
    if (block && !self) sleep_until(until);
}

/* The recorded input is silence. */
static void record_silence(JNIEnv *env, jshortArray in) {
    static const jshort zeros[256];
    jsize len, i;
    int rec;
    pthread_mutex_lock(&lock);
    rec = recording;
    pthread_mutex_unlock(&lock);
    if (!rec || !in) return;
    len = (*env)->GetArrayLength(env, in);
    for (i = 0; i < len; i += 256)
        (*env)->SetShortArrayRegion(env, in, i, len - i < 256 ? len - i : 256, zeros);
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_Write(JNIEnv *env, jclass cls, jshortArray out, jint n) {
    (void)env;
    (void)cls;
    (void)out;
    play(n, 1);
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_Put(JNIEnv *env, jclass cls, jshortArray out, jint n) {
    (void)env;
    (void)cls;
    (void)out;
    play(n, 1);
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_MixWrite(JNIEnv *env, jclass cls, jshortArray out,
                                                            jshortArray in, jint n, jint volL, jint volR) {
    (void)cls;
    (void)out;
    (void)volL;
    (void)volR;
    record_silence(env, in);
    play(n, 1);
}

JNIEXPORT void JNICALL Java_garberex_audio_NOpenSL_MixPut(JNIEnv *env, jclass cls, jshortArray out,
                                                          jshortArray in, jint n, jint volL, jint volR) {
    (void)cls;
    (void)out;
    (void)volL;
    (void)volR;
    record_silence(env, in);
    play(n, 1);
}
