/*
 * nbandbooster: the 3-band booster behind garberex.audio.NBandBooster (caller BandBoosterEffect,
 * "Band Booster", id 31).
 *
 * build(h, low, mid, high, fs) takes three gains of -100..100 (mapped to -12..+12 dB), in the order
 * BandBoosterEffect passes its "Low (Bass)", "Middle" and "High (Treble)" sliders, and sets a
 * cascade of a low shelf at 250 Hz, a mid peak at 1 kHz (Q 0.7) and a high shelf at 4 kHz, each a
 * second-order section from the bilinear transform (shelf slope 1), run in transposed direct
 * form II in double precision. process(h, x) filters one sample of one channel; the filter memories
 * belong to the handle, so one handle serves one channel.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define MAX_DB 12.0
#define LOW_HZ 250.0
#define MID_HZ 1000.0
#define MID_Q 0.7
#define HIGH_HZ 4000.0

typedef struct {
    double b0, b1, b2, a1, a2;
    int active;
} coef_t;

typedef struct {
    coef_t c[3];
    double z[3][2];
} booster_t;

static void set(coef_t *c, double b0, double b1, double b2, double a0, double a1, double a2)
{
    c->b0 = b0 / a0;
    c->b1 = b1 / a0;
    c->b2 = b2 / a0;
    c->a1 = a1 / a0;
    c->a2 = a2 / a0;
    c->active = 1;
}

/* kind 0 low shelf, 1 peak, 2 high shelf */
static void design(coef_t *c, int kind, double f, double db, int fs)
{
    if (fs <= 0 || fabs(db) < 1e-3) {
        c->active = 0;
        return;
    }
    if (f > fs * 0.45) f = fs * 0.45;
    double a = pow(10.0, db / 40.0);
    double w = 2.0 * M_PI * f / fs;
    double cw = cos(w), sw = sin(w);
    if (kind == 1) {
        double alpha = sw / (2.0 * MID_Q);
        set(c, 1 + alpha * a, -2 * cw, 1 - alpha * a, 1 + alpha / a, -2 * cw, 1 - alpha / a);
        return;
    }
    double alpha = sw / 2.0 * sqrt(2.0); /* slope 1 */
    double k = 2.0 * sqrt(a) * alpha;
    if (kind == 0)
        set(c, a * ((a + 1) - (a - 1) * cw + k), 2 * a * ((a - 1) - (a + 1) * cw), a * ((a + 1) - (a - 1) * cw - k),
            (a + 1) + (a - 1) * cw + k, -2 * ((a - 1) + (a + 1) * cw), (a + 1) + (a - 1) * cw - k);
    else
        set(c, a * ((a + 1) + (a - 1) * cw + k), -2 * a * ((a - 1) + (a + 1) * cw), a * ((a + 1) + (a - 1) * cw - k),
            (a + 1) - (a - 1) * cw + k, 2 * ((a - 1) - (a + 1) * cw), (a + 1) - (a - 1) * cw - k);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NBandBooster_open(JNIEnv *env, jclass cls, jlong hand)
{
    if (hand != 0) return hand;
    booster_t *b = (booster_t *)calloc(1, sizeof(booster_t));
    return (jlong)(intptr_t)b;
}

static double gain_db(int v)
{
    if (v < -100) v = -100;
    if (v > 100) v = 100;
    return v * (MAX_DB / 100.0);
}

JNIEXPORT void JNICALL Java_garberex_audio_NBandBooster_build(JNIEnv *env, jclass cls, jlong hand,
        jint low, jint mid, jint high, jint fs)
{
    booster_t *b = (booster_t *)(intptr_t)hand;
    if (!b) return;
    design(&b->c[0], 0, LOW_HZ, gain_db(low), fs);
    design(&b->c[1], 1, MID_HZ, gain_db(mid), fs);
    design(&b->c[2], 2, HIGH_HZ, gain_db(high), fs);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NBandBooster_process(JNIEnv *env, jclass cls, jlong hand, jlong in)
{
    booster_t *b = (booster_t *)(intptr_t)hand;
    if (!b) return in;
    double x = (double)in;
    for (int i = 0; i < 3; i++) {
        coef_t *c = &b->c[i];
        if (!c->active) continue;
        double *z = b->z[i];
        double y = c->b0 * x + z[0];
        z[0] = c->b1 * x - c->a1 * y + z[1];
        z[1] = c->b2 * x - c->a2 * y;
        if (fabs(z[0]) < 1e-30) z[0] = 0.0;
        if (fabs(z[1]) < 1e-30) z[1] = 0.0;
        x = y;
    }
    return (jlong)llrint(x);
}

JNIEXPORT void JNICALL Java_garberex_audio_NBandBooster_close(JNIEnv *env, jclass cls, jlong hand)
{
    free((void *)(intptr_t)hand);
}
