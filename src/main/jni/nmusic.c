/*
 * nmusic: the engine's own native library behind garberex.music.NMusic.
 *
 *  - Off-heap memory: GetMem hands out zeroed malloc'd blocks as direct ByteBuffers (sizes in
 *    bytes); FreeMem frees a block that GetMem made and ignores anything else (a second free, a
 *    heap buffer). The Mem{From,To}{Byte,Short}Array calls copy the element range
 *    [offset, offset + size) between the array and the block, in elements of the array's type and
 *    in native byte order (little-endian on the x86 and Arm targets, which is what the Java callers
 *    read back with ByteOrder.LITTLE_ENDIAN), clipped to both sides.
 *  - ChannelProcess renders one voice from a wave held in such a block. It mirrors, operation for
 *    operation and in the same float/double precision, the Java renderer in Channels that renders a
 *    voice from WaveA: position fixed point with 13 fractional bits (8192 = one sample), mixer 0
 *    nearest sample stepped by iPitch, mixer 1 linear and mixer 2 cubic stepped by diPitch (which
 *    moves by dPitchChangeValue every sample), loop wrapping, per-sample volume ramps diVolume +=
 *    diMove, accumulation into the long buses. It returns true when the voice ran past the end of
 *    data that does not loop (or a silent looping voice wrapped), i.e. "delete this voice".
 *    The Channel's fields are read and written through JNI.
 *  - Per-voice native state (ChannelOpen/Reset/Copy/Close): the renderer keeps all of its state in
 *    the Channel object, so a handle only owns a small block; handle 0 (the only one the engine
 *    uses) is accepted everywhere and does nothing.
 *  - SysBits, ThreadBigCores (pins the calling thread to the fastest cores when /sys shows cores of
 *    different speeds, otherwise does nothing), Mix0/1/2 (unused helpers), and code(): the licence
 *    check, which always refuses with -1.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <sched.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* ------------------------------------------------------------------------------------------ */
/* Registry of the blocks this library allocated (GetMem blocks and ChannelOpen handles).      */

typedef struct {
    void *ptr;
    size_t size;
} reg_entry;

static pthread_mutex_t reg_lock = PTHREAD_MUTEX_INITIALIZER;
static reg_entry *reg_tab = NULL; /* open addressing, linear probing; ptr NULL = empty */
static size_t reg_cap = 0, reg_used = 0;
#define REG_TOMB ((void *)1)

static size_t reg_hash(void *p, size_t cap) {
    uint64_t x = (uint64_t)(uintptr_t)p;
    x ^= x >> 33;
    x *= 0xff51afd7ed558ccdULL;
    x ^= x >> 33;
    return (size_t)(x & (cap - 1));
}

static int reg_grow(void) {
    size_t ncap = reg_cap ? reg_cap * 2 : 256, i;
    reg_entry *nt = calloc(ncap, sizeof(reg_entry));
    if (!nt) return 0;
    for (i = 0; i < reg_cap; i++) {
        void *p = reg_tab[i].ptr;
        if (p && p != REG_TOMB) {
            size_t h = reg_hash(p, ncap);
            while (nt[h].ptr) h = (h + 1) & (ncap - 1);
            nt[h] = reg_tab[i];
        }
    }
    free(reg_tab);
    reg_tab = nt;
    reg_cap = ncap;
    /* tombstones are dropped by the rehash */
    reg_used = 0;
    for (i = 0; i < ncap; i++)
        if (nt[i].ptr) reg_used++;
    return 1;
}

/* Caller holds reg_lock. */
static long reg_find(void *p) {
    size_t h, n;
    if (!reg_cap || !p || p == REG_TOMB) return -1;
    h = reg_hash(p, reg_cap);
    for (n = 0; n < reg_cap; n++) {
        if (reg_tab[h].ptr == NULL) return -1;
        if (reg_tab[h].ptr == p) return (long)h;
        h = (h + 1) & (reg_cap - 1);
    }
    return -1;
}

static int reg_add(void *p, size_t size) {
    size_t h;
    int ok = 1;
    pthread_mutex_lock(&reg_lock);
    if ((reg_used + 1) * 2 > reg_cap) ok = reg_grow();
    if (ok) {
        h = reg_hash(p, reg_cap);
        while (reg_tab[h].ptr && reg_tab[h].ptr != REG_TOMB) h = (h + 1) & (reg_cap - 1);
        if (reg_tab[h].ptr == NULL) reg_used++;
        reg_tab[h].ptr = p;
        reg_tab[h].size = size;
    }
    pthread_mutex_unlock(&reg_lock);
    return ok;
}

/* Removes p; returns 1 when it was registered. */
static int reg_remove(void *p) {
    long i;
    pthread_mutex_lock(&reg_lock);
    i = reg_find(p);
    if (i >= 0) {
        reg_tab[i].ptr = REG_TOMB;
        reg_tab[i].size = 0;
    }
    pthread_mutex_unlock(&reg_lock);
    return i >= 0;
}

/* Size of a registered block, or -1. */
static long long reg_size(void *p) {
    long i;
    long long s = -1;
    pthread_mutex_lock(&reg_lock);
    i = reg_find(p);
    if (i >= 0) s = (long long)reg_tab[i].size;
    pthread_mutex_unlock(&reg_lock);
    return s;
}

/* ------------------------------------------------------------------------------------------ */
/* Memory                                                                                      */

JNIEXPORT jobject JNICALL Java_garberex_music_NMusic_GetMem(JNIEnv *env, jclass cls, jlong size) {
    void *p;
    jobject bb;
    (void)cls;
    if (size < 0 || size > 0x7fffffffLL) return NULL;
    p = calloc(1, size > 0 ? (size_t)size : 1);
    if (!p) return NULL;
    if (!reg_add(p, (size_t)size)) {
        free(p);
        return NULL;
    }
    bb = (*env)->NewDirectByteBuffer(env, p, size);
    if (!bb) {
        reg_remove(p);
        free(p);
        return NULL;
    }
    return bb;
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_FreeMem(JNIEnv *env, jclass cls, jobject mem) {
    void *p;
    (void)cls;
    if (!mem) return;
    p = (*env)->GetDirectBufferAddress(env, mem);
    if (p && reg_remove(p)) free(p);
}

/* Works out the element range to copy; returns the count (0 when nothing). */
static jsize mem_range(JNIEnv *env, jobject mem, jarray arr, jlong offset, jlong size, int elem,
                       char **addr) {
    jlong cap, len, n;
    char *p;
    if (!mem || !arr || offset < 0 || size <= 0) return 0;
    p = (*env)->GetDirectBufferAddress(env, mem);
    cap = (*env)->GetDirectBufferCapacity(env, mem);
    if (!p || cap <= 0) return 0;
    len = (*env)->GetArrayLength(env, arr);
    n = size;
    if (offset + n > len) n = len - offset;
    if (offset + n > cap / elem) n = cap / elem - offset;
    if (n <= 0) return 0;
    *addr = p + offset * elem;
    return (jsize)n;
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_MemFromByteArray(JNIEnv *env, jclass cls, jobject mem,
                                                                   jbyteArray data, jlong offset,
                                                                   jlong size) {
    char *a = NULL;
    jsize n = mem_range(env, mem, data, offset, size, 1, &a);
    (void)cls;
    if (n > 0) (*env)->GetByteArrayRegion(env, data, (jsize)offset, n, (jbyte *)a);
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_MemToByteArray(JNIEnv *env, jclass cls, jobject mem,
                                                                 jbyteArray data, jlong offset,
                                                                 jlong size) {
    char *a = NULL;
    jsize n = mem_range(env, mem, data, offset, size, 1, &a);
    (void)cls;
    if (n > 0) (*env)->SetByteArrayRegion(env, data, (jsize)offset, n, (const jbyte *)a);
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_MemFromShortArray(JNIEnv *env, jclass cls, jobject mem,
                                                                    jshortArray data, jlong offset,
                                                                    jlong size) {
    char *a = NULL;
    jsize n = mem_range(env, mem, data, offset, size, 2, &a);
    (void)cls;
    if (n > 0) (*env)->GetShortArrayRegion(env, data, (jsize)offset, n, (jshort *)(void *)a);
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_MemToShortArray(JNIEnv *env, jclass cls, jobject mem,
                                                                  jshortArray data, jlong offset,
                                                                  jlong size) {
    char *a = NULL;
    jsize n = mem_range(env, mem, data, offset, size, 2, &a);
    (void)cls;
    if (n > 0) (*env)->SetShortArrayRegion(env, data, (jsize)offset, n, (const jshort *)(void *)a);
}

/* ------------------------------------------------------------------------------------------ */
/* Device helpers                                                                              */

JNIEXPORT jint JNICALL Java_garberex_music_NMusic_SysBits(JNIEnv *env, jclass cls) {
    (void)env;
    (void)cls;
    return (jint)(sizeof(void *) * 8);
}

static long read_max_freq(int cpu) {
    char path[96];
    long f = -1;
    FILE *fp;
    snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", cpu);
    fp = fopen(path, "r");
    if (!fp) return -1;
    if (fscanf(fp, "%ld", &f) != 1) f = -1;
    fclose(fp);
    return f;
}

/*
 * Pins the calling thread to the cores with the highest maximum frequency, among those it may
 * already run on. Returns the number of cores pinned to, or 0 when nothing was changed (all cores
 * alike, frequencies not readable, or the kernel refused).
 */
JNIEXPORT jint JNICALL Java_garberex_music_NMusic_ThreadBigCores(JNIEnv *env, jclass cls) {
    cpu_set_t allowed, big;
    long ncpu = sysconf(_SC_NPROCESSORS_CONF), best = -1, lowest = -1, f;
    int cpu, count = 0;
    (void)env;
    (void)cls;
    if (ncpu <= 1) return 0;
    if (ncpu > CPU_SETSIZE) ncpu = CPU_SETSIZE;
    if (sched_getaffinity(0, sizeof allowed, &allowed) != 0) return 0;
    for (cpu = 0; cpu < ncpu; cpu++) {
        if (!CPU_ISSET(cpu, &allowed)) continue;
        f = read_max_freq(cpu);
        if (f <= 0) return 0;
        if (f > best) best = f;
        if (lowest < 0 || f < lowest) lowest = f;
    }
    if (best <= 0 || best == lowest) return 0;
    CPU_ZERO(&big);
    for (cpu = 0; cpu < ncpu; cpu++) {
        if (CPU_ISSET(cpu, &allowed) && read_max_freq(cpu) == best) {
            CPU_SET(cpu, &big);
            count++;
        }
    }
    if (count == 0 || sched_setaffinity(0, sizeof big, &big) != 0) return 0;
    return count;
}

/* ------------------------------------------------------------------------------------------ */
/* Per-voice native state                                                                      */

typedef struct {
    uint32_t magic;
    int64_t reserved[4];
} voice_state;
#define VOICE_MAGIC 0x4e4d5643u

static voice_state *voice_from(jlong h) {
    void *p = (void *)(intptr_t)h;
    if (!p) return NULL;
    if (reg_size(p) != (long long)sizeof(voice_state)) return NULL;
    return (voice_state *)p;
}

JNIEXPORT jlong JNICALL Java_garberex_music_NMusic_ChannelOpen(JNIEnv *env, jclass cls) {
    voice_state *v = calloc(1, sizeof(voice_state));
    (void)env;
    (void)cls;
    if (!v) return 0;
    v->magic = VOICE_MAGIC;
    if (!reg_add(v, sizeof(voice_state))) {
        free(v);
        return 0;
    }
    return (jlong)(intptr_t)v;
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_ChannelClose(JNIEnv *env, jclass cls, jlong h) {
    voice_state *v = voice_from(h);
    (void)env;
    (void)cls;
    if (v && reg_remove(v)) free(v);
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_ChannelReset(JNIEnv *env, jclass cls, jlong h) {
    voice_state *v = voice_from(h);
    (void)env;
    (void)cls;
    if (v) {
        memset(v, 0, sizeof *v);
        v->magic = VOICE_MAGIC;
    }
}

JNIEXPORT void JNICALL Java_garberex_music_NMusic_ChannelCopy(JNIEnv *env, jclass cls, jlong src, jlong dest) {
    voice_state *s = voice_from(src), *d = voice_from(dest);
    (void)env;
    (void)cls;
    if (s && d && s != d) memcpy(d, s, sizeof *d);
}

/* ------------------------------------------------------------------------------------------ */
/* The channel renderer                                                                        */

/* Java's float/double to long conversions: NaN gives 0, out of range saturates. */
static inline int64_t j_f2l(float f) {
    if (f != f) return 0;
    if (f >= 9223372036854775807.0f) return INT64_MAX;
    if (f <= -9223372036854775808.0f) return INT64_MIN;
    return (int64_t)f;
}

static inline int64_t j_d2l(double d) {
    if (d != d) return 0;
    if (d >= 9223372036854775807.0) return INT64_MAX;
    if (d <= -9223372036854775808.0) return INT64_MIN;
    return (int64_t)d;
}

/* Java's (int) of a long: keeps the low 32 bits. */
static inline int32_t j_l2i(int64_t v) {
    return (int32_t)(uint32_t)(uint64_t)v;
}

/* Java's int and long + and -, which wrap around. */
static inline int32_t j_iadd(int32_t a, int32_t b) {
    return (int32_t)((uint32_t)a + (uint32_t)b);
}

static inline int64_t j_ladd(int64_t a, int64_t b) {
    return (int64_t)((uint64_t)a + (uint64_t)b);
}

typedef struct {
    jclass cls; /* global ref of the Channel class these ids belong to */
    jfieldID Position, iPitch, diPitch, dPitchChangeValue;
    jfieldID diVolumeL, diVolumeR, diMoveL, diMoveR, iVolumeL, iVolumeR;
} channel_ids;

static channel_ids ch_ids;
static pthread_mutex_t ch_lock = PTHREAD_MUTEX_INITIALIZER;

/* Field ids for the object's class; re-resolved when another class loader's Channel shows up. */
static int channel_ids_get(JNIEnv *env, jobject ch, channel_ids *out) {
    jclass c = (*env)->GetObjectClass(env, ch);
    int ok = 1;
    if (!c) return 0;
    pthread_mutex_lock(&ch_lock);
    if (!ch_ids.cls || !(*env)->IsSameObject(env, ch_ids.cls, c)) {
        channel_ids n;
        memset(&n, 0, sizeof n);
        n.Position = (*env)->GetFieldID(env, c, "Position", "J");
        if (n.Position) n.iPitch = (*env)->GetFieldID(env, c, "iPitch", "I");
        if (n.iPitch) n.diPitch = (*env)->GetFieldID(env, c, "diPitch", "D");
        if (n.diPitch) n.dPitchChangeValue = (*env)->GetFieldID(env, c, "dPitchChangeValue", "D");
        if (n.dPitchChangeValue) n.diVolumeL = (*env)->GetFieldID(env, c, "diVolumeL", "F");
        if (n.diVolumeL) n.diVolumeR = (*env)->GetFieldID(env, c, "diVolumeR", "F");
        if (n.diVolumeR) n.diMoveL = (*env)->GetFieldID(env, c, "diMoveL", "F");
        if (n.diMoveL) n.diMoveR = (*env)->GetFieldID(env, c, "diMoveR", "F");
        if (n.diMoveR) n.iVolumeL = (*env)->GetFieldID(env, c, "iVolumeL", "I");
        if (n.iVolumeL) n.iVolumeR = (*env)->GetFieldID(env, c, "iVolumeR", "I");
        if (n.iVolumeR) {
            n.cls = (*env)->NewGlobalRef(env, c);
            if (ch_ids.cls) (*env)->DeleteGlobalRef(env, ch_ids.cls);
            ch_ids = n;
        } else {
            ok = 0; /* NoSuchFieldError is pending */
        }
    }
    if (ok) *out = ch_ids;
    pthread_mutex_unlock(&ch_lock);
    (*env)->DeleteLocalRef(env, c);
    return ok;
}

typedef struct {
    const int16_t *w;
    int64_t n; /* shorts */
} wave_t;

/* The Java renderer would throw on an index outside the wave; here such a read gives 0. */
static inline float W(const wave_t *wv, int32_t i) {
    return (i >= 0 && i < wv->n) ? (float)wv->w[i] : 0.0f;
}

/* Java rounds every float and double operation on its own; keep gcc from fusing multiply-adds
 * (Arm's default) so the native renderer gives the same numbers as the Java one. */
#if defined(__GNUC__) && !defined(__clang__)
#pragma GCC push_options
#pragma GCC optimize("fp-contract=off")
#endif

typedef struct {
    int64_t Position;
    int32_t iPitch;
    double diPitch, dPitchChangeValue;
    float diVolumeL, diVolumeR, diMoveL, diMoveR;
} voice_vars;

/* Returns the "delete" flag. Mirrors the WaveA loops of Channels (mixer 0, 1, else cubic). */
static int render_voice(voice_vars *c, int mixer, const wave_t *wv, int64_t *bufL, int64_t *bufR,
                        int size, int length, int loopStart, int loop, int ps, int po) {
    int del = 0, count;
    if (mixer == 0) {
        for (count = 0; count < size && !del; count++) {
            int x = count;
            int64_t l = c->Position;
            int32_t p = j_l2i(l / 8192);
            int32_t pa;
            float dl, dr;
            if (loop && p > length) {
                l = j_ladd(l, -(int64_t)(int32_t)((uint32_t)length + 1u - (uint32_t)loopStart) * 8192);
                c->Position = l;
                p = j_l2i(l / 8192);
            }
            if (p > length) {
                del = 1;
                p = length;
            }
            pa = (int32_t)((uint32_t)p << ps);
            dl = c->diVolumeL;
            bufL[x] = j_ladd(bufL[x], j_f2l(W(wv, pa) * dl));
            dr = c->diVolumeR;
            bufR[x] = j_ladd(bufR[x], j_f2l(W(wv, j_iadd(pa, po)) * dr));
            c->diVolumeL = dl + c->diMoveL;
            c->diVolumeR = dr + c->diMoveR;
            c->Position = j_ladd(l, c->iPitch);
        }
    } else if (mixer == 1) {
        for (count = 0; count < size && !del; count++) {
            int x = count;
            int64_t l = c->Position;
            int32_t p = j_l2i(l / 8192);
            int32_t p1, len, pa, pa1;
            float frac, dl, dr;
            double d;
            if (loop) {
                len = length;
                if (p > len) {
                    l = j_ladd(l, -(int64_t)(int32_t)((uint32_t)len + 1u - (uint32_t)loopStart) * 8192);
                    c->Position = l;
                    p = j_l2i(l / 8192);
                    if (c->diVolumeL <= 0 && c->diVolumeR <= 0) del = 1;
                }
                p1 = j_iadd(p, 1);
                if (p1 > len) p1 = j_iadd(j_iadd(p1, -1 - len), loopStart);
            } else {
                p1 = j_iadd(p, 1);
            }
            len = length;
            if (p > len) {
                del = 1;
                p = len;
            }
            if (p1 > len) p1 = p;
            pa = (int32_t)((uint32_t)p << ps);
            pa1 = (int32_t)((uint32_t)p1 << ps);
            frac = (float)l / 8192.0f - (float)p;
            dl = c->diVolumeL;
            if (dl > 0 || c->diMoveL > 0) {
                float s0 = W(wv, pa);
                float s1 = W(wv, pa1);
                bufL[x] = j_f2l(((s1 - s0) * frac + s0) * dl + (float)bufL[x]);
                c->diVolumeL = dl + c->diMoveL;
            }
            dr = c->diVolumeR;
            if (dr > 0 || c->diMoveR > 0) {
                float s0 = W(wv, j_iadd(pa, po));
                float s1 = W(wv, j_iadd(pa1, po));
                bufR[x] = j_f2l(((s1 - s0) * frac + s0) * dr + (float)bufR[x]);
                c->diVolumeR = dr + c->diMoveR;
            }
            d = c->diPitch + c->dPitchChangeValue;
            c->diPitch = d;
            if (d > 0) c->Position = j_d2l((double)l + d);
        }
    } else {
        for (count = 0; count < size && !del; count++) {
            int x = count;
            int64_t l = c->Position;
            int32_t p = j_l2i(l / 8192);
            int32_t p1, p2, p3, len, pa, pa1, pa2, pa3;
            float frac, frac2, frac3, dl, dr;
            double d;
            if (loop) {
                len = length;
                if (p > len) {
                    l = j_ladd(l, -(int64_t)(int32_t)((uint32_t)len + 1u - (uint32_t)loopStart) * 8192);
                    c->Position = l;
                    p = j_l2i(l / 8192);
                    if (c->diVolumeL <= 0 && c->diVolumeR <= 0) del = 1;
                }
                p1 = j_iadd(p, 1);
                p2 = j_iadd(p, 2);
                p3 = j_iadd(p, 3);
                if (p1 > len) p1 = j_iadd(j_iadd(p1, -1 - len), loopStart);
                if (p2 > len) p2 = j_iadd(j_iadd(p2, -1 - len), loopStart);
                if (p3 > len) p3 = j_iadd(j_iadd(p3, -1 - len), loopStart);
            } else {
                p1 = j_iadd(p, 1);
                p2 = j_iadd(p, 2);
                p3 = j_iadd(p, 3);
            }
            len = length;
            if (p > len) {
                del = 1;
                p = len;
            }
            if (p1 > len) p1 = p;
            if (p2 > len) p2 = p1;
            if (p3 > len) p3 = p2;
            pa = (int32_t)((uint32_t)p << ps);
            pa1 = (int32_t)((uint32_t)p1 << ps);
            pa2 = (int32_t)((uint32_t)p2 << ps);
            pa3 = (int32_t)((uint32_t)p3 << ps);
            frac = (float)l / 8192.0f - (float)p;
            frac2 = frac * frac;
            frac3 = frac2 * frac;
            dl = c->diVolumeL;
            if (dl > 0 || c->diMoveL > 0) {
                float s0 = W(wv, pa), s1 = W(wv, pa1), s2 = W(wv, pa2), s3 = W(wv, pa3);
                bufL[x] = j_f2l(((s1 * 3.0f - s0 - s2 * 3.0f + s3) * frac3 +
                                 ((s2 * 4.0f + (s0 * 2.0f - s1 * 5.0f) - s3) * frac2 +
                                  ((s2 - s0) * frac + s1 * 2.0f))) * 0.5f * dl + (float)bufL[x]);
                c->diVolumeL = dl + c->diMoveL;
            }
            dr = c->diVolumeR;
            if (dr > 0 || c->diMoveR > 0) {
                float s0 = W(wv, j_iadd(pa, po)), s1 = W(wv, j_iadd(pa1, po)), s2 = W(wv, j_iadd(pa2, po)),
                      s3 = W(wv, j_iadd(pa3, po));
                bufR[x] = j_f2l(((s1 * 3.0f - s0 - s2 * 3.0f + s3) * frac3 +
                                 ((4.0f * s2 + (2.0f * s0 - 5.0f * s1) - s3) * frac2 +
                                  ((s2 - s0) * frac + s1 * 2.0f))) * 0.5f * dr + (float)bufR[x]);
                c->diVolumeR = dr + c->diMoveR;
            }
            d = c->diPitch + c->dPitchChangeValue;
            c->diPitch = d;
            if (d > 0) c->Position = j_d2l((double)l + d);
        }
    }
    return del;
}

#if defined(__GNUC__) && !defined(__clang__)
#pragma GCC pop_options
#endif

/*
 * ChannelProcess(handle, mixer, channel, wave, bufL, bufR, size, end, loopStart, loop, ps, po):
 * end is the last valid sample index (_length), ps/po the wave layout (index p << ps, right
 * channel po shorts after the left one). Before the call Channels has set diVolumeL/R to the
 * ramp's start and diMoveL/R to its per-sample step. Returns true when the voice is to be deleted;
 * a voice that cannot be rendered at all (no wave, no buses) is reported deleted too.
 */
JNIEXPORT jboolean JNICALL Java_garberex_music_NMusic_ChannelProcess(
    JNIEnv *env, jclass cls, jlong handle, jint mixer, jobject ch, jobject wave, jlongArray bufL,
    jlongArray bufR, jint size, jint end, jint loopStart, jboolean loop, jint ps, jint po) {
    channel_ids id;
    voice_vars v;
    wave_t wv;
    jint iVolL, iVolR;
    jsize n;
    int audible, del = 0;
    (void)cls;
    (void)handle;
    if (!ch || !wave || !bufL || !bufR) return JNI_TRUE;
    if (!channel_ids_get(env, ch, &id)) return JNI_TRUE;
    wv.w = (const int16_t *)(*env)->GetDirectBufferAddress(env, wave);
    wv.n = (*env)->GetDirectBufferCapacity(env, wave) / 2;
    if (!wv.w || wv.n <= 0) return JNI_TRUE;
    if (ps < 0 || ps > 30) ps = 0;

    /* the steps the Java path takes before its loops */
    iVolL = (*env)->GetIntField(env, ch, id.iVolumeL);
    iVolR = (*env)->GetIntField(env, ch, id.iVolumeR);
    if (iVolL < 0) (*env)->SetIntField(env, ch, id.iVolumeL, 0);
    if (iVolR < 0) (*env)->SetIntField(env, ch, id.iVolumeR, 0);
    v.Position = (*env)->GetLongField(env, ch, id.Position);
    v.iPitch = (*env)->GetIntField(env, ch, id.iPitch);
    v.diPitch = (*env)->GetDoubleField(env, ch, id.diPitch);
    v.dPitchChangeValue = (*env)->GetDoubleField(env, ch, id.dPitchChangeValue);
    v.diVolumeL = (*env)->GetFloatField(env, ch, id.diVolumeL);
    v.diVolumeR = (*env)->GetFloatField(env, ch, id.diVolumeR);
    v.diMoveL = (*env)->GetFloatField(env, ch, id.diMoveL);
    v.diMoveR = (*env)->GetFloatField(env, ch, id.diMoveR);
    if (v.diVolumeL < 0) v.diVolumeL = 0;
    if (v.diVolumeR < 0) v.diVolumeR = 0;
    audible = v.diVolumeL > 0 || v.diVolumeR > 0 || v.diMoveL > 0 || v.diMoveR > 0;

    n = size;
    if ((*env)->GetArrayLength(env, bufL) < n) n = (*env)->GetArrayLength(env, bufL);
    if ((*env)->GetArrayLength(env, bufR) < n) n = (*env)->GetArrayLength(env, bufR);

    if (audible && n > 0) {
        int64_t *L = (*env)->GetPrimitiveArrayCritical(env, bufL, NULL);
        int64_t *R = L ? (*env)->GetPrimitiveArrayCritical(env, bufR, NULL) : NULL;
        if (L && R) del = render_voice(&v, mixer, &wv, L, R, n, end, loopStart, loop ? 1 : 0, ps, po);
        if (R) (*env)->ReleasePrimitiveArrayCritical(env, bufR, R, 0);
        if (L) (*env)->ReleasePrimitiveArrayCritical(env, bufL, L, 0);
        if (!L || !R) return JNI_TRUE;
    }

    (*env)->SetLongField(env, ch, id.Position, v.Position);
    (*env)->SetDoubleField(env, ch, id.diPitch, v.diPitch);
    (*env)->SetFloatField(env, ch, id.diVolumeL, v.diVolumeL);
    (*env)->SetFloatField(env, ch, id.diVolumeR, v.diVolumeR);
    return del ? JNI_TRUE : JNI_FALSE;
}

/* ------------------------------------------------------------------------------------------ */
/* Unused mixing helpers (no Java caller): defined so that any call does something sensible.   */

static inline int16_t sat16(double v) {
    if (v != v) return 0;
    if (v > 32767.0) return 32767;
    if (v < -32768.0) return -32768;
    return (int16_t)lrint(v);
}

/* Mix0(count, sample): the sum of count equal samples, saturated to 16 bits. */
JNIEXPORT jint JNICALL Java_garberex_music_NMusic_Mix0(JNIEnv *env, jclass cls, jint count, jshort sample) {
    (void)env;
    (void)cls;
    if (count <= 0) return 0;
    return sat16((double)count * sample);
}

/* Scales count interleaved 16-bit stereo frames at the start of a GetMem block; returns frames. */
static jint scale_block(jlong pointer, jint count, double gl, double gr) {
    void *p = (void *)(intptr_t)pointer;
    long long bytes;
    int16_t *s;
    jint i;
    if (!p || count <= 0) return 0;
    bytes = reg_size(p);
    if (bytes < 4) return 0;
    if ((long long)count > bytes / 4) count = (jint)(bytes / 4);
    s = (int16_t *)p;
    for (i = 0; i < count; i++) {
        s[2 * i] = sat16(s[2 * i] * gl);
        s[2 * i + 1] = sat16(s[2 * i + 1] * gr);
    }
    return count;
}

/* Mix1(memVolume, leftGain, rightGain, pointer, count): frames times memVolume*gain per side. */
JNIEXPORT jint JNICALL Java_garberex_music_NMusic_Mix1(JNIEnv *env, jclass cls, jfloat memVolume, jfloat leftGain,
                                                       jfloat rightGain, jlong pointer, jint count) {
    (void)env;
    (void)cls;
    return scale_block(pointer, count, (double)memVolume * leftGain, (double)memVolume * rightGain);
}

/* Mix2(memVolume, leftGain, volume, rightGain, balance -1..1, pointer, count): as Mix1, times
 * volume, with the balance turning one side down. */
JNIEXPORT jint JNICALL Java_garberex_music_NMusic_Mix2(JNIEnv *env, jclass cls, jfloat memVolume, jfloat leftGain,
                                                       jfloat volume, jfloat rightGain, jfloat balance,
                                                       jlong pointer, jint count) {
    double b = balance, l, r;
    (void)env;
    (void)cls;
    if (b != b) b = 0;
    if (b < -1) b = -1;
    if (b > 1) b = 1;
    l = (double)memVolume * leftGain * volume * (b > 0 ? 1.0 - b : 1.0);
    r = (double)memVolume * rightGain * volume * (b < 0 ? 1.0 + b : 1.0);
    return scale_block(pointer, count, l, r);
}

/* ------------------------------------------------------------------------------------------ */
/* Licence check: offline unlock codes are never issued. -1 cannot equal any typed code.       */

JNIEXPORT jint JNICALL Java_garberex_music_NMusic_code(JNIEnv *env, jclass cls, jstring str, jint part) {
    (void)env;
    (void)cls;
    (void)str;
    (void)part;
    return -1;
}
