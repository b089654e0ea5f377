/*
 * ngverb: the reverb behind garberex.audio.NGVerb, used by the engine's global reverb
 * (garberex.music.Music OutFormatSet / ProcessOut) and by ir.tapsell.plus.ReverbEffect (id 29).
 * It keeps GVerb's interface and parameters (argument order of open() as gverb_new) but is an
 * independent implementation:
 *
 *   input -> one-pole low-pass (input bandwidth 0..1, 1 = full band)
 *         -> two short allpass diffusers
 *         -> tapped delay line: four taps give the early reflections and feed the late network
 *   late  -> four delay lines (lengths from the room size, in metres at 340 m/s, made prime)
 *            each with a one-pole damping low-pass and a gain that gives 60 dB of decay in
 *            revTime seconds, mixed by a 4x4 Householder matrix (lossless, dense)
 *         -> two orthogonal output sums, blended by spread (0 = same tail both sides, 1 = fully
 *            decorrelated), then three allpass diffusers per side
 *   out   = earlyLevel * early + tailLevel * tail, per side.
 *
 * open(h, fs, maxRoom, room, revTime, damping, spread, inBandwidth, early, tail) frees a previous
 * handle h and returns a new one; maxRoom bounds later setroomsize() values. The stereo entry
 * takes l and r, feeds their mean in, and mixes dry and wet by dryWet percent (0..100) at equal
 * power: out = dry * sqrt((100 - p) / 100) + wet * sqrt(p / 100), so the engine's global reverb
 * levels 1..3 are heard (3 gives the reverb 17 %, not 3 %). The right result of
 * processStereoLeft() is kept per thread for processStereoRight(), which must follow it.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NLINES 4
#define NTAPS 4
#define SOUND_MPS 340.0f
#define SCALE (1.0f / 32768.0f)

static const float line_ratio[NLINES] = {1.000f, 0.816f, 0.707f, 0.632f};
static const float tap_ratio[NTAPS] = {0.110f, 0.205f, 0.325f, 0.460f};
static const float in_ap_ms[2] = {4.77f, 3.59f};
static const float in_ap_g[2] = {0.75f, 0.625f};
static const float out_ap_ms[3] = {11.13f, 7.41f, 4.93f};
#define OUT_AP_G 0.6f

typedef struct {
    float *buf;
    int len, pos;
} ap_t;

typedef struct {
    int fs;
    float maxroom, room, revtime, damping, spread, inbw, early, tail;

    float inlp;
    ap_t in_ap[2];
    ap_t out_ap[2][3];

    float *tapbuf;
    int tapsize, tappos;
    int tap[NTAPS];
    float tapgain[NTAPS];

    float *line[NLINES];
    int maxlen;
    int len[NLINES];
    int pos[NLINES];
    float gain[NLINES];
    float lp[NLINES];
    float tailnorm;
} verb_t;

static _Thread_local jlong last_right;

static int is_prime(int n)
{
    if (n < 2) return 0;
    if (n % 2 == 0) return n == 2;
    for (int d = 3; d * d <= n; d += 2)
        if (n % d == 0) return 0;
    return 1;
}

static int ap_init(ap_t *a, int len)
{
    if (len < 1) len = 1;
    a->buf = (float *)calloc((size_t)len, sizeof(float));
    a->len = len;
    a->pos = 0;
    return a->buf != NULL;
}

static inline float ap_run(ap_t *a, float x, float g)
{
    float d = a->buf[a->pos];
    float u = x + g * d;
    if (fabsf(u) < 1e-25f) u = 0.0f;
    a->buf[a->pos] = u;
    if (++a->pos >= a->len) a->pos = 0;
    return d - g * u;
}

static void set_gains(verb_t *v)
{
    float rt = v->revtime;
    if (!(rt > 0.05f)) rt = 0.05f;
    float sum = 0.0f;
    for (int i = 0; i < NLINES; i++) {
        v->gain[i] = powf(10.0f, -3.0f * v->len[i] / (rt * v->fs));
        sum += v->gain[i] * v->gain[i];
    }
    /* keep the tail's steady-state loudness about the same for short and long times */
    float g2 = sum / NLINES;
    v->tailnorm = 1.5f * sqrtf(1.0f - g2);
    for (int i = 0; i < NTAPS; i++)
        v->tapgain[i] = powf(10.0f, -3.0f * v->tap[i] / (rt * v->fs));
}

static void set_room(verb_t *v, float room)
{
    if (!(room >= 1.0f)) room = 1.0f;
    if (room > v->maxroom) room = v->maxroom;
    v->room = room;
    float base = room * v->fs / SOUND_MPS;
    for (int i = 0; i < NLINES; i++) {
        int n = (int)(base * line_ratio[i]);
        if (n < 17) n = 17 + 2 * i;
        while (!is_prime(n) && n < v->maxlen) n++;
        if (n > v->maxlen) n = v->maxlen;
        v->len[i] = n;
    }
    for (int i = 0; i < NTAPS; i++) {
        int t = (int)(base * tap_ratio[i]);
        if (t < 1 + i) t = 1 + i;
        if (t > v->tapsize - 1) t = v->tapsize - 1;
        v->tap[i] = t;
    }
    set_gains(v);
}

static void verb_free(verb_t *v)
{
    if (!v) return;
    for (int i = 0; i < 2; i++) free(v->in_ap[i].buf);
    for (int s = 0; s < 2; s++)
        for (int i = 0; i < 3; i++) free(v->out_ap[s][i].buf);
    for (int i = 0; i < NLINES; i++) free(v->line[i]);
    free(v->tapbuf);
    free(v);
}

static float clamp01(float x)
{
    if (!(x >= 0.0f)) return 0.0f;
    return x > 1.0f ? 1.0f : x;
}

/* damping 1 would freeze the line filters (a stuck DC tail); stop just short of it */
static float clamp_damp(float x)
{
    x = clamp01(x);
    return x > 0.98f ? 0.98f : x;
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NGVerb_open(JNIEnv *env, jclass cls, jlong hand, jint fs,
        jfloat maxroom, jfloat room, jfloat revtime, jfloat damping, jfloat spread, jfloat inbw,
        jfloat early, jfloat tail)
{
    verb_free((verb_t *)(intptr_t)hand);
    if (fs < 4000) fs = fs <= 0 ? 44100 : 4000;
    if (fs > 384000) fs = 384000;
    if (!(maxroom >= 1.0f)) maxroom = 1.0f;
    if (maxroom > 300.0f) maxroom = 300.0f;

    verb_t *v = (verb_t *)calloc(1, sizeof(verb_t));
    if (!v) return 0;
    v->fs = fs;
    v->maxroom = maxroom;
    v->maxlen = (int)ceilf(maxroom * fs / SOUND_MPS) + 64;
    v->tapsize = v->maxlen;
    int ok = (v->tapbuf = (float *)calloc((size_t)v->tapsize, sizeof(float))) != NULL;
    for (int i = 0; i < NLINES; i++)
        ok = ok && (v->line[i] = (float *)calloc((size_t)v->maxlen, sizeof(float))) != NULL;
    for (int i = 0; i < 2; i++)
        ok = ok && ap_init(&v->in_ap[i], (int)(in_ap_ms[i] * fs / 1000.0f));
    v->spread = clamp01(spread);
    for (int s = 0; s < 2; s++)
        for (int i = 0; i < 3; i++) {
            /* the right side's diffusers are longer by up to 40 % with full spread */
            float ms = out_ap_ms[i] * (s ? 1.0f + 0.4f * v->spread : 1.0f);
            int n = (int)(ms * fs / 1000.0f);
            while (!is_prime(n)) n++;
            ok = ok && ap_init(&v->out_ap[s][i], n);
        }
    if (!ok) {
        verb_free(v);
        return 0;
    }
    v->damping = clamp_damp(damping);
    v->inbw = clamp01(inbw);
    v->early = early;
    v->tail = tail;
    v->revtime = revtime;
    set_room(v, room);
    return (jlong)(intptr_t)v;
}

/* one mono input sample (already scaled) -> wet left and right */
static void verb_run(verb_t *v, float x, float *outl, float *outr)
{
    v->inlp += v->inbw * (x - v->inlp);
    if (fabsf(v->inlp) < 1e-25f) v->inlp = 0.0f;
    float a = ap_run(&v->in_ap[0], v->inlp, in_ap_g[0]);
    a = ap_run(&v->in_ap[1], a, in_ap_g[1]);

    v->tapbuf[v->tappos] = a;
    float t[NTAPS];
    for (int i = 0; i < NTAPS; i++) {
        int p = v->tappos - v->tap[i];
        if (p < 0) p += v->tapsize;
        if (p < 0 || p >= v->tapsize) p = 0;
        t[i] = v->tapbuf[p] * v->tapgain[i];
    }
    if (++v->tappos >= v->tapsize) v->tappos = 0;

    float damp = v->damping, val[NLINES], sum = 0.0f;
    for (int i = 0; i < NLINES; i++) {
        int n = v->len[i];
        if (v->pos[i] >= n) v->pos[i] = 0;
        float o = v->line[i][v->pos[i]];
        float l = o + damp * (v->lp[i] - o);
        if (fabsf(l) < 1e-25f) l = 0.0f;
        v->lp[i] = l;
        val[i] = l * v->gain[i];
        sum += val[i];
    }
    sum *= 0.5f;
    for (int i = 0; i < NLINES; i++) {
        v->line[i][v->pos[i]] = val[i] - sum + t[i];
        if (++v->pos[i] >= v->len[i]) v->pos[i] = 0;
    }

    float tl = v->lp[0] - v->lp[1] + v->lp[2] - v->lp[3];
    float tr = v->lp[0] + v->lp[1] - v->lp[2] - v->lp[3];
    tr = tl + v->spread * (tr - tl);
    for (int i = 0; i < 3; i++) {
        tl = ap_run(&v->out_ap[0][i], tl, OUT_AP_G);
        tr = ap_run(&v->out_ap[1][i], tr, OUT_AP_G);
    }
    float el = t[0] + t[2] + 0.5f * (t[1] + t[3]);
    float er = t[1] + t[3] + 0.5f * (t[0] + t[2]);
    float tn = v->tail * v->tailnorm, en = v->early * 1.2f;
    *outl = en * el + tn * tl;
    *outr = en * er + tn * tr;
}

static int percent(jint p)
{
    return p < 0 ? 0 : (p > 100 ? 100 : p);
}

/* the dry and wet gains of dryWet percent, at equal power */
static void mix_gains(jint dryWet, double *dry, double *wet)
{
    int p = percent(dryWet);
    *dry = sqrt((100 - p) / 100.0);
    *wet = sqrt(p / 100.0);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NGVerb_processStereoLeft(JNIEnv *env, jclass cls, jlong hand,
        jlong l, jlong r, jint dryWet)
{
    verb_t *v = (verb_t *)(intptr_t)hand;
    if (!v) {
        last_right = r;
        return l;
    }
    float wl, wr;
    verb_run(v, (float)(((double)l + (double)r) * 0.5 * SCALE), &wl, &wr);
    double dry, wet;
    mix_gains(dryWet, &dry, &wet);
    last_right = (jlong)llrint((double)r * dry + (double)wr / SCALE * wet);
    return (jlong)llrint((double)l * dry + (double)wl / SCALE * wet);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NGVerb_processStereoRight(JNIEnv *env, jclass cls)
{
    return last_right;
}

JNIEXPORT jint JNICALL Java_garberex_audio_NGVerb_processMono(JNIEnv *env, jclass cls, jlong hand,
        jshort x, jint dryWet)
{
    verb_t *v = (verb_t *)(intptr_t)hand;
    if (!v) return x;
    float wl, wr;
    verb_run(v, x * SCALE, &wl, &wr);
    double dry, wet;
    mix_gains(dryWet, &dry, &wet);
    double y = (double)x * dry + 0.5 * (wl + wr) / SCALE * wet;
    if (y > 32767.0) y = 32767.0;
    if (y < -32768.0) y = -32768.0;
    return (jint)lrint(y);
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_setroomsize(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (p) set_room(p, v);
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_setrevtime(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (!p) return;
    p->revtime = v;
    set_gains(p);
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_setdamping(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (p) p->damping = clamp_damp(v);
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_setinputbandwidth(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (p) p->inbw = clamp01(v);
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_setearlylevel(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (p) p->early = v;
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_settaillevel(JNIEnv *env, jclass cls, jlong hand, jfloat v)
{
    verb_t *p = (verb_t *)(intptr_t)hand;
    if (p) p->tail = v;
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_flush(JNIEnv *env, jclass cls, jlong hand)
{
    verb_t *v = (verb_t *)(intptr_t)hand;
    if (!v) return;
    v->inlp = 0.0f;
    memset(v->tapbuf, 0, (size_t)v->tapsize * sizeof(float));
    for (int i = 0; i < NLINES; i++) {
        memset(v->line[i], 0, (size_t)v->maxlen * sizeof(float));
        v->lp[i] = 0.0f;
    }
    for (int i = 0; i < 2; i++) memset(v->in_ap[i].buf, 0, (size_t)v->in_ap[i].len * sizeof(float));
    for (int s = 0; s < 2; s++)
        for (int i = 0; i < 3; i++)
            memset(v->out_ap[s][i].buf, 0, (size_t)v->out_ap[s][i].len * sizeof(float));
}

JNIEXPORT void JNICALL Java_garberex_audio_NGVerb_close(JNIEnv *env, jclass cls, jlong hand)
{
    verb_free((verb_t *)(intptr_t)hand);
}
