/*
 * nflanger: the "Phaser (Classic)" behind garberex.audio.NFlanger (caller garberex.audio.Flanger,
 * effect id 8).
 *
 * The Java declaration names its build() parameters (bmix, depth, rate, feedback, lfoPhase,
 * invert); JNI does not bind by parameter name, and the caller really passes
 *   build(h, feedback, startPhase, depth, stages, dryWet, frequency, fs)
 * i.e. params[1..5], then params[0], then the sample rate. The parameters mean what they mean in
 * family B's pure-Java com.garberex.android.audio3.FXFlanger, whose DSP this follows:
 *   frequency  LFO rate in tenths of a hertz (1..300)
 *   feedback   percent of the previous wet output added to the input (1..90)
 *   startPhase LFO start phase, in radians (1..100)
 *   depth      sweep depth out of 255 (1..255)
 *   stages     number of first-order allpass stages (1..16)
 *   dryWet     wet share out of 255 (1..256, clamped to 255)
 * The input plus feedback runs through the allpass chain; all stages share one coefficient g that a
 * cosine LFO, bent by an exponential curve, sweeps between 1 - depth/255 and 1 (recomputed every
 * 20 samples). The wet chain output is mixed with the dry input.
 *
 * process() (mono, 16-bit) shares the LFO and the left-channel memories with processLeft(), as in
 * FXFlanger; processLeft() advances the LFO, processRight() uses the coefficient of the last left
 * sample.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define MAX_STAGES 16
#define LFO_SKIP 20
#define LFO_SHAPE 4.0
#define TWO_PI 6.283185307179586

typedef struct {
    int feedback, depth, stages, drywet;
    double start_phase;
    double lfo_step;  /* radians per sample */
    double lfo_phase; /* accumulated LFO angle, wrapped */
    int skip;
    double gain;      /* current allpass coefficient */
    double prev[2];   /* previous wet output, 0 left/mono, 1 right */
    double mem[2][MAX_STAGES];
} phaser_t;

static void update_lfo(phaser_t *p)
{
    if (p->skip == 0) {
        double c = (1.0 + cos(p->lfo_phase + p->start_phase)) * 0.5;
        double shaped = (exp(c * LFO_SHAPE) - 1.0) / (exp(LFO_SHAPE) - 1.0);
        double g = 1.0 - shaped * p->depth / 255.0;
        /* g = 1 puts the allpass pole on the unit circle; stay just inside it. */
        if (g > 0.995) g = 0.995;
        p->gain = g;
    }
    if (++p->skip >= LFO_SKIP) p->skip = 0;
    p->lfo_phase += p->lfo_step;
    if (p->lfo_phase >= TWO_PI) p->lfo_phase -= TWO_PI;
}

static double run(phaser_t *p, int ch, double x)
{
    double m = x + p->prev[ch] * p->feedback / 100.0;
    double g = p->gain;
    double *mem = p->mem[ch];
    int n = p->stages;
    for (int i = 0; i < n; i++) {
        double old = mem[i];
        double w = m + g * old;
        if (fabs(w) < 1e-30) w = 0.0;
        mem[i] = w;
        m = old - g * w;
    }
    p->prev[ch] = m;
    return (m * p->drywet + x * (255 - p->drywet)) / 255.0;
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NFlanger_open(JNIEnv *env, jclass cls, jlong hand)
{
    if (hand != 0) return hand;
    phaser_t *p = (phaser_t *)calloc(1, sizeof(phaser_t));
    if (!p) return 0;
    /* family A defaults until the first build */
    p->feedback = 45;
    p->start_phase = 10;
    p->depth = 128;
    p->stages = 2;
    p->drywet = 128;
    p->lfo_step = TWO_PI * 5 / (44100.0 * 10);
    p->gain = 1.0 - 128 / 255.0;
    return (jlong)(intptr_t)p;
}

static int clampi(int v, int lo, int hi)
{
    return v < lo ? lo : (v > hi ? hi : v);
}

/* Declared as build(hand, bmix, depth, rate, feedback, lfoPhase, invert, fs); see the header. */
JNIEXPORT void JNICALL Java_garberex_audio_NFlanger_build(JNIEnv *env, jclass cls, jlong hand,
        jint feedback, jint startPhase, jint depth, jint stages, jint dryWet, jint frequency, jint fs)
{
    phaser_t *p = (phaser_t *)(intptr_t)hand;
    if (!p) return;
    if (fs <= 0) fs = 44100;
    p->feedback = clampi(feedback, 0, 95);
    p->start_phase = startPhase;
    p->depth = clampi(depth, 0, 255);
    p->stages = clampi(stages, 1, MAX_STAGES);
    p->drywet = clampi(dryWet, 0, 255);
    p->lfo_step = TWO_PI * clampi(frequency, 0, 10000) / (fs * 10.0);
    p->skip = 0;
}

JNIEXPORT jshort JNICALL Java_garberex_audio_NFlanger_process(JNIEnv *env, jclass cls, jlong hand, jshort x)
{
    phaser_t *p = (phaser_t *)(intptr_t)hand;
    if (!p) return x;
    update_lfo(p);
    double y = run(p, 0, x);
    if (y > 32767.0) y = 32767.0;
    if (y < -32768.0) y = -32768.0;
    return (jshort)lrint(y);
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NFlanger_processLeft(JNIEnv *env, jclass cls, jlong hand, jlong x)
{
    phaser_t *p = (phaser_t *)(intptr_t)hand;
    if (!p) return x;
    update_lfo(p);
    return (jlong)llrint(run(p, 0, (double)x));
}

JNIEXPORT jlong JNICALL Java_garberex_audio_NFlanger_processRight(JNIEnv *env, jclass cls, jlong hand, jlong x)
{
    phaser_t *p = (phaser_t *)(intptr_t)hand;
    if (!p) return x;
    return (jlong)llrint(run(p, 1, (double)x));
}

JNIEXPORT void JNICALL Java_garberex_audio_NFlanger_close(JNIEnv *env, jclass cls, jlong hand)
{
    free((void *)(intptr_t)hand);
}
