/*
 * nequalizer: the IIR band equalizer behind garberex.audio.NEqualizer.
 *
 * Two callers share this library:
 *  - BandEqualizerEffect ("8 Band Equalizer", id 7) sets eight peaking bands with band(h, i, level)
 *    where level = gain + 100, gain -100..100 (mapped to -12..+12 dB), at the frequencies its
 *    sliders name (2, 5, 7, 10, 12, 15, 17 and 20 kHz), then calls build(h, fs).
 *  - SweepEqualizerEffect ("Band Move", id 2) calls bandMove(h, pos) with pos -100..100 and
 *    build(h, fs) on every loud sample: one +12 dB peaking band whose centre moves on a log scale
 *    from 40 Hz (pos -100) through 800 Hz (pos 0) to 16 kHz (pos 100).
 * The last of band() or bandMove() chooses the mode. Each handle keeps separate filter memories for
 * the mono path (process), the left bus (processLeft) and the right bus (processRight).
 *
 * Peaking sections are second-order filters from the bilinear transform of an analogue
 * resonator, run in transposed direct form II in double precision.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NBANDS 8
#define NCHAN 3 /* 0 mono, 1 left, 2 right */
#define MAX_DB 12.0
#define BAND_Q 1.2
#define SWEEP_Q 2.0

static const double band_freq[NBANDS] = {2000, 5000, 7000, 10000, 12000, 15000, 17000, 20000};

typedef struct {
    double b0, b1, b2, a1, a2; /* normalised: a0 = 1 */
    int active;
} coef_t;

typedef struct {
    int mode;             /* 0: eight bands, 1: one moving band */
    int level[NBANDS];    /* 0..200, 100 = flat */
    float move;           /* -100..100 */
    coef_t c[NBANDS];
    double z[NCHAN][NBANDS][2];
} eq_t;

static void peaking(coef_t *c, double f, double db, double q, int fs)
{
    double nyq = fs * 0.5;
    if (fs <= 0 || f >= nyq || fabs(db) < 1e-3) {
        c->active = 0;
        return;
    }
    if (f > nyq * 0.9) f = nyq * 0.9;
    if (f < 10.0) f = 10.0;
    double a = pow(10.0, db / 40.0);
    double w = 2.0 * M_PI * f / fs;
    double cw = cos(w);
    double alpha = sin(w) / (2.0 * q);
    double a0 = 1.0 + alpha / a;
    c->b0 = (1.0 + alpha * a) / a0;
    c->b1 = (-2.0 * cw) / a0;
    c->b2 = (1.0 - alpha * a) / a0;
    c->a1 = (-2.0 * cw) / a0;
    c->a2 = (1.0 - alpha / a) / a0;
    c->active = 1;
}

static double run(eq_t *e, int ch, double x)
{
    int n = e->mode ? 1 : NBANDS;
    for (int i = 0; i < n; i++) {
        coef_t *c = &e->c[i];
        if (!c->active) continue;
        double *z = e->z[ch][i];
        double y = c->b0 * x + z[0];
        z[0] = c->b1 * x - c->a1 * y + z[1];
        z[1] = c->b2 * x - c->a2 * y;
        if (fabs(z[0]) < 1e-30) z[0] = 0.0;
        if (fabs(z[1]) < 1e-30) z[1] = 0.0;
        x = y;
    }
    return x;
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NEqualizer_open(JNIEnv *env, jclass cls, jlong hand)
{
    if (hand != 0) return hand;
    eq_t *e = (eq_t *)calloc(1, sizeof(eq_t));
    if (!e) return 0;
    for (int i = 0; i < NBANDS; i++) e->level[i] = 100;
    return (jlong)(intptr_t)e;
}

JNIEXPORT void JNICALL Java_garberex_audio_NEqualizer_band(JNIEnv *env, jclass cls, jlong hand, jint index, jint level)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e || index < 0 || index >= NBANDS) return;
    if (level < 0) level = 0;
    if (level > 200) level = 200;
    e->level[index] = level;
    e->mode = 0;
}

JNIEXPORT void JNICALL Java_garberex_audio_NEqualizer_bandMove(JNIEnv *env, jclass cls, jlong hand, jfloat pos)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e) return;
    if (!(pos >= -100.0f)) pos = -100.0f; /* also catches NaN */
    if (pos > 100.0f) pos = 100.0f;
    e->move = pos;
    e->mode = 1;
}

JNIEXPORT void JNICALL Java_garberex_audio_NEqualizer_build(JNIEnv *env, jclass cls, jlong hand, jint fs)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e) return;
    if (e->mode) {
        double f = 800.0 * pow(20.0, e->move / 100.0);
        peaking(&e->c[0], f, MAX_DB, SWEEP_Q, fs);
        for (int i = 1; i < NBANDS; i++) e->c[i].active = 0;
    } else {
        for (int i = 0; i < NBANDS; i++)
            peaking(&e->c[i], band_freq[i], (e->level[i] - 100) * (MAX_DB / 100.0), BAND_Q, fs);
    }
}

static double clamp16(double v)
{
    if (v > 32767.0) return 32767.0;
    if (v < -32768.0) return -32768.0;
    return v;
}

JNIEXPORT jshort JNICALL Java_garberex_audio_NEqualizer_process(JNIEnv *env, jclass cls, jlong hand, jshort x)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e) return x;
    return (jshort)lrint(clamp16(run(e, 0, x)));
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NEqualizer_processLeft(JNIEnv *env, jclass cls, jlong hand, jlong x)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e) return x;
    return (jlong)llrint(run(e, 1, (double)x));
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NEqualizer_processRight(JNIEnv *env, jclass cls, jlong hand, jlong x)
{
    eq_t *e = (eq_t *)(intptr_t)hand;
    if (!e) return x;
    return (jlong)llrint(run(e, 2, (double)x));
}

JNIEXPORT void JNICALL Java_garberex_audio_NEqualizer_close(JNIEnv *env, jclass cls, jlong hand)
{
    free((void *)(intptr_t)hand);
}
