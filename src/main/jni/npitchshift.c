/*
 * npitchshift: the real-time pitch shifter behind garberex.audio.NPitchShift (caller PitchShift,
 * "Pitch Shift", id 15, shift 50..200 %).
 *
 * process(h, shift, fs, x) and processLeft/processRight(h, shift, fs, x) take the shift in percent
 * (100 = unchanged, 200 = one octave up, 50 = one octave down) and the sample rate with every
 * sample. Each of the three paths (mono, left, right) keeps its own delay line.
 *
 * Method: the input is written to a circular delay line that two read heads scan at speed
 * shift/100. A head's delay d moves by (1 - ratio) per sample and wraps inside a 40 ms window W;
 * the second head sits half a window away. Each head is weighted by sin^2(pi d / W), so the two
 * weights always sum to 1 and a head is silent at the moment it wraps. Heads read with linear
 * interpolation. At 100 % the input passes through unchanged (the line keeps filling).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define NCHAN 3 /* 0 mono, 1 left, 2 right */
#define WINDOW_SEC 0.040

typedef struct {
    float *buf;
    int size;   /* power of two */
    int mask;
    int pos;    /* next write index */
    int fs;
    double window;
    double d;   /* delay of head 1 in samples, 0..window */
} line_t;

typedef struct {
    line_t ch[NCHAN];
} shifter_t;

static int prepare(line_t *l, int fs)
{
    if (fs < 4000) fs = 4000;
    if (fs > 384000) fs = 384000;
    if (l->buf && l->fs == fs) return 1;
    double w = floor(WINDOW_SEC * fs);
    int need = (int)w + 4;
    int size = 1;
    while (size < need) size <<= 1;
    float *nb = (float *)calloc((size_t)size, sizeof(float));
    if (!nb) return 0;
    free(l->buf);
    l->buf = nb;
    l->size = size;
    l->mask = size - 1;
    l->pos = 0;
    l->fs = fs;
    l->window = w;
    l->d = 0.0;
    return 1;
}

static double tap(const line_t *l, double d)
{
    /* d samples behind the newest sample, which is at pos - 1 */
    double r = (double)(l->pos - 1) - d;
    double fl = floor(r);
    double frac = r - fl;
    int i0 = ((int)(long)fl) & l->mask;
    int i1 = (i0 + 1) & l->mask;
    return l->buf[i0] + (l->buf[i1] - l->buf[i0]) * frac;
}

static double run(shifter_t *s, int ch, int shift, int fs, double x)
{
    line_t *l = &s->ch[ch];
    if (!prepare(l, fs)) return x;
    l->buf[l->pos] = (float)x;
    l->pos = (l->pos + 1) & l->mask;
    if (shift < 25) shift = 25;
    if (shift > 400) shift = 400;
    if (shift == 100) return x;

    double w = l->window;
    double d1 = l->d;
    double d2 = d1 + w * 0.5;
    if (d2 >= w) d2 -= w;
    double g1 = sin(M_PI * d1 / w);
    g1 *= g1;
    double y = g1 * tap(l, d1) + (1.0 - g1) * tap(l, d2);

    d1 += 1.0 - shift / 100.0;
    while (d1 < 0.0) d1 += w;
    while (d1 >= w) d1 -= w;
    l->d = d1;
    return y;
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NPitchShift_open(JNIEnv *env, jclass cls, jlong hand)
{
    if (hand != 0) return hand;
    shifter_t *s = (shifter_t *)calloc(1, sizeof(shifter_t));
    return (jlong)(intptr_t)s;
}

JNIEXPORT jshort JNICALL Java_garberex_audio_NPitchShift_process(JNIEnv *env, jclass cls, jlong hand,
        jint shift, jint fs, jshort x)
{
    shifter_t *s = (shifter_t *)(intptr_t)hand;
    if (!s) return x;
    double y = run(s, 0, shift, fs, x);
    if (y > 32767.0) y = 32767.0;
    if (y < -32768.0) y = -32768.0;
    return (jshort)lrint(y);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NPitchShift_processLeft(JNIEnv *env, jclass cls, jlong hand,
        jint shift, jint fs, jlong x)
{
    shifter_t *s = (shifter_t *)(intptr_t)hand;
    if (!s) return x;
    return (jlong)llrint(run(s, 1, shift, fs, (double)x));
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NPitchShift_processRight(JNIEnv *env, jclass cls, jlong hand,
        jint shift, jint fs, jlong x)
{
    shifter_t *s = (shifter_t *)(intptr_t)hand;
    if (!s) return x;
    return (jlong)llrint(run(s, 2, shift, fs, (double)x));
}

JNIEXPORT void JNICALL Java_garberex_audio_NPitchShift_close(JNIEnv *env, jclass cls, jlong hand)
{
    shifter_t *s = (shifter_t *)(intptr_t)hand;
    if (!s) return;
    for (int i = 0; i < NCHAN; i++) free(s->ch[i].buf);
    free(s);
}
