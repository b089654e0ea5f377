/*
 * nsf2: the SoundFont 2 reader behind garberex.music.NSF2 (used by Music.InstrumentAddFromSF2File).
 *
 * Open parses a RIFF 'sfbk' file: the sample pool's place from LIST sdta/smpl (16-bit samples,
 * read from the file when a voice is rendered) and the hydra from LIST pdta (phdr, pbag, pgen,
 * inst, ibag, igen, shdr). Presets are listed by bank, then preset number.
 *
 * Voice(preset, key, buf, max) finds the preset zone and then the instrument zone whose key range
 * holds the key (velocity 100 preferred), applying global zones and adding the preset's tuning,
 * pan and attenuation to the instrument's. The zone's sample (and the other half of a stereo pair)
 * is resampled with cubic interpolation to the key's pitch at 48000 Hz:
 *   cents = (key - root) * scaleTuning + coarseTune * 100 + fineTune + the sample's correction,
 * root being overridingRootKey or the sample's original pitch. The result is 16-bit stereo,
 * interleaved, at most max shorts. A looped zone (sampleModes 1 or 3) is rendered as: the attack
 * up to the loop, the loop repeated a few times so that its length in output frames is a whole
 * number with the least pitch error, then the rest of the sample after the loop. VoiceLoopStart
 * and VoiceLoopEnd give that loop in output frames, the end exclusive (the first frame after the
 * loop), which is how InstSec.LoopEnd is used by the renderer.
 *
 * One file is open at a time (the Java side calls statically); every call holds one lock.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define OUT_RATE 48000.0
#define DEFAULT_MAX_FRAMES 192000
#define PREFERRED_VELOCITY 100
#define MAX_LOOP_REPEATS 64

enum {
    G_START = 0, G_END = 1, G_STARTLOOP = 2, G_ENDLOOP = 3, G_START_COARSE = 4,
    G_END_COARSE = 12, G_PAN = 17, G_INSTRUMENT = 41, G_KEYRANGE = 43, G_VELRANGE = 44,
    G_STARTLOOP_COARSE = 45, G_ATTENUATION = 48, G_ENDLOOP_COARSE = 50, G_COARSE = 51,
    G_FINE = 52, G_SAMPLE = 53, G_MODES = 54, G_SCALE = 56, G_ROOTKEY = 58, G_COUNT = 61
};

typedef struct {
    char name[21];
    uint16_t preset, bank, bag;
} phdr_t;

typedef struct {
    uint16_t gen;
} bag_t;

typedef struct {
    uint16_t oper, amount;
} gen_t;

typedef struct {
    uint16_t bag;
} inst_t;

typedef struct {
    uint32_t start, end, startloop, endloop, rate;
    uint8_t pitch;
    int8_t correction;
    uint16_t link, type;
} shdr_t;

typedef struct {
    int16_t v[G_COUNT];
    uint8_t set[G_COUNT];
} genset;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *sf;
static long smpl_offset;
static uint32_t smpl_count;
static phdr_t *phdr;
static bag_t *pbag, *ibag;
static gen_t *pgen, *igen;
static inst_t *inst;
static shdr_t *shdr;
static int nphdr, npbag, npgen, ninst, nibag, nigen, nshdr; /* record counts incl. terminals */
static int *order; /* sorted preset order: order[i] = phdr index */
static int npresets;
static int last_max_frames = DEFAULT_MAX_FRAMES;

static void close_all(void) {
    if (sf) fclose(sf);
    sf = NULL;
    free(phdr);
    free(pbag);
    free(pgen);
    free(inst);
    free(ibag);
    free(igen);
    free(shdr);
    free(order);
    phdr = NULL;
    pbag = ibag = NULL;
    pgen = igen = NULL;
    inst = NULL;
    shdr = NULL;
    order = NULL;
    nphdr = npbag = npgen = ninst = nibag = nigen = nshdr = npresets = 0;
    smpl_offset = 0;
    smpl_count = 0;
}

/* ------------------------------------------------------------------------------------------ */
/* Parsing                                                                                     */

static uint16_t le16(const unsigned char *p) { return (uint16_t)(p[0] | (p[1] << 8)); }
static uint32_t le32(const unsigned char *p) {
    return (uint32_t)p[0] | ((uint32_t)p[1] << 8) | ((uint32_t)p[2] << 16) | ((uint32_t)p[3] << 24);
}

static void copy_name(char *dst, const unsigned char *src) {
    int i;
    for (i = 0; i < 20 && src[i]; i++) dst[i] = (char)src[i];
    dst[i] = 0;
    while (i > 0 && (dst[i - 1] == ' ' || dst[i - 1] == 0)) dst[--i] = 0;
}

static unsigned char *read_at(long off, uint32_t size) {
    unsigned char *b = malloc(size ? size : 1);
    if (!b) return NULL;
    if (fseek(sf, off, SEEK_SET) != 0 || fread(b, 1, size, sf) != size) {
        free(b);
        return NULL;
    }
    return b;
}

/* Reads one pdta sub-chunk into records of rec bytes. */
static int load_records(long off, uint32_t size, uint32_t rec, const char *id, unsigned char **out,
                        int *count) {
    (void)id;
    if (size % rec != 0 || size / rec > 0x7fffffff / rec) return 0;
    *out = read_at(off, size);
    if (!*out) return 0;
    *count = (int)(size / rec);
    return 1;
}

static int cmp_preset(const void *a, const void *b) {
    const phdr_t *x = &phdr[*(const int *)a], *y = &phdr[*(const int *)b];
    if (x->bank != y->bank) return x->bank < y->bank ? -1 : 1;
    if (x->preset != y->preset) return x->preset < y->preset ? -1 : 1;
    return *(const int *)a - *(const int *)b;
}

static int parse(void) {
    unsigned char h[12], c[8];
    long file_end, pos, list_end;
    unsigned char *raw[9] = {0};
    int rawn[9] = {0}, ok = 1, i;
    static const char *names[9] = {"phdr", "pbag", "pmod", "pgen", "imod", "inst", "ibag", "igen", "shdr"};
    static const uint32_t sizes[9] = {38, 4, 10, 4, 10, 22, 4, 4, 46};
    int have_smpl = 0;

    if (fseek(sf, 0, SEEK_END) != 0) return 0;
    file_end = ftell(sf);
    if (fseek(sf, 0, SEEK_SET) != 0 || fread(h, 1, 12, sf) != 12) return 0;
    if (memcmp(h, "RIFF", 4) != 0 || memcmp(h + 8, "sfbk", 4) != 0) return 0;
    if ((long)le32(h + 4) + 8 < file_end) file_end = (long)le32(h + 4) + 8;

    for (pos = 12; pos + 8 <= file_end;) {
        uint32_t size;
        if (fseek(sf, pos, SEEK_SET) != 0 || fread(c, 1, 8, sf) != 8) break;
        size = le32(c + 4);
        if ((long)size > file_end - pos - 8) size = (uint32_t)(file_end - pos - 8);
        if (memcmp(c, "LIST", 4) == 0 && size >= 4) {
            unsigned char type[4];
            long sub;
            if (fread(type, 1, 4, sf) != 4) break;
            list_end = pos + 8 + size;
            for (sub = pos + 12; sub + 8 <= list_end;) {
                uint32_t ssize;
                if (fseek(sf, sub, SEEK_SET) != 0 || fread(c, 1, 8, sf) != 8) break;
                ssize = le32(c + 4);
                if ((long)ssize > list_end - sub - 8) ssize = (uint32_t)(list_end - sub - 8);
                if (memcmp(type, "sdta", 4) == 0 && memcmp(c, "smpl", 4) == 0) {
                    smpl_offset = sub + 8;
                    smpl_count = ssize / 2;
                    have_smpl = 1;
                } else if (memcmp(type, "pdta", 4) == 0) {
                    for (i = 0; i < 9; i++)
                        if (memcmp(c, names[i], 4) == 0 && !raw[i])
                            if (!load_records(sub + 8, ssize, sizes[i], names[i], &raw[i], &rawn[i])) ok = 0;
                }
                sub += 8 + ssize + (ssize & 1);
            }
        }
        pos += 8 + size + (size & 1);
    }

    /* phdr, pbag, pgen, inst, ibag, igen and shdr are needed, each with its terminal record */
    if (!have_smpl || !ok) ok = 0;
    for (i = 0; i < 9 && ok; i++)
        if (i != 2 && i != 4 && (!raw[i] || rawn[i] < 1)) ok = 0;
    if (ok) {
        nphdr = rawn[0];
        npbag = rawn[1];
        npgen = rawn[3];
        ninst = rawn[5];
        nibag = rawn[6];
        nigen = rawn[7];
        nshdr = rawn[8];
        phdr = calloc((size_t)nphdr, sizeof *phdr);
        pbag = calloc((size_t)npbag, sizeof *pbag);
        pgen = calloc((size_t)npgen, sizeof *pgen);
        inst = calloc((size_t)ninst, sizeof *inst);
        ibag = calloc((size_t)nibag, sizeof *ibag);
        igen = calloc((size_t)nigen, sizeof *igen);
        shdr = calloc((size_t)nshdr, sizeof *shdr);
        if (!phdr || !pbag || !pgen || !inst || !ibag || !igen || !shdr) ok = 0;
    }
    if (ok) {
        for (i = 0; i < nphdr; i++) {
            const unsigned char *r = raw[0] + 38 * i;
            copy_name(phdr[i].name, r);
            phdr[i].preset = le16(r + 20);
            phdr[i].bank = le16(r + 22);
            phdr[i].bag = le16(r + 24);
        }
        for (i = 0; i < npbag; i++) pbag[i].gen = le16(raw[1] + 4 * i);
        for (i = 0; i < npgen; i++) {
            pgen[i].oper = le16(raw[3] + 4 * i);
            pgen[i].amount = le16(raw[3] + 4 * i + 2);
        }
        for (i = 0; i < ninst; i++) inst[i].bag = le16(raw[5] + 22 * i + 20);
        for (i = 0; i < nibag; i++) ibag[i].gen = le16(raw[6] + 4 * i);
        for (i = 0; i < nigen; i++) {
            igen[i].oper = le16(raw[7] + 4 * i);
            igen[i].amount = le16(raw[7] + 4 * i + 2);
        }
        for (i = 0; i < nshdr; i++) {
            const unsigned char *r = raw[8] + 46 * i;
            shdr[i].start = le32(r + 20);
            shdr[i].end = le32(r + 24);
            shdr[i].startloop = le32(r + 28);
            shdr[i].endloop = le32(r + 32);
            shdr[i].rate = le32(r + 36);
            shdr[i].pitch = r[40];
            shdr[i].correction = (int8_t)r[41];
            shdr[i].link = le16(r + 42);
            shdr[i].type = le16(r + 44);
        }
        npresets = nphdr - 1; /* the last record is the EOP terminal */
        if (npresets > 0) {
            order = malloc(sizeof(int) * (size_t)npresets);
            if (!order) ok = 0;
            else {
                for (i = 0; i < npresets; i++) order[i] = i;
                qsort(order, (size_t)npresets, sizeof(int), cmp_preset);
            }
        }
    }
    for (i = 0; i < 9; i++) free(raw[i]);
    return ok;
}

/* ------------------------------------------------------------------------------------------ */
/* Zones                                                                                       */

/* Generator range of bag b in a bag table of nbag records over ngen generators. */
static void bag_gens(const bag_t *bags, int nbag, int ngen, int b, int *g0, int *g1) {
    *g0 = *g1 = 0;
    if (b < 0 || b + 1 >= nbag) return;
    *g0 = bags[b].gen;
    *g1 = bags[b + 1].gen;
    if (*g1 > ngen) *g1 = ngen;
    if (*g0 > *g1) *g0 = *g1;
}

static void gens_apply(genset *g, const gen_t *gens, int g0, int g1) {
    int i;
    for (i = g0; i < g1; i++) {
        if (gens[i].oper < G_COUNT) {
            g->v[gens[i].oper] = (int16_t)gens[i].amount;
            g->set[gens[i].oper] = 1;
        }
    }
}

static int range_has(const genset *g, int gen, int x) {
    unsigned lo, hi;
    if (!g->set[gen]) return 1;
    lo = (uint16_t)g->v[gen] & 0xff;
    hi = ((uint16_t)g->v[gen] >> 8) & 0xff;
    return x >= (int)lo && x <= (int)hi;
}

/*
 * Walks the zones of a preset (is_inst 0) or an instrument (is_inst 1) from first_bag to
 * end_bag, merging each zone with the global zone. Returns the idx-th zone (0-based) that holds
 * key (and vel, unless vel < 0) and names a target (instrument or sample), or 0 when none.
 */
static int zone_find(int is_inst, int first_bag, int end_bag, int key, int vel, int idx, genset *out) {
    const bag_t *bags = is_inst ? ibag : pbag;
    const gen_t *gens = is_inst ? igen : pgen;
    int nbag = is_inst ? nibag : npbag, ngen = is_inst ? nigen : npgen;
    int target = is_inst ? G_SAMPLE : G_INSTRUMENT;
    genset global;
    int b, g0, g1;
    memset(&global, 0, sizeof global);
    if (end_bag > nbag - 1) end_bag = nbag - 1;
    for (b = first_bag; b >= 0 && b < end_bag; b++) {
        genset z;
        bag_gens(bags, nbag, ngen, b, &g0, &g1);
        if (g1 <= g0 || gens[g1 - 1].oper != target) {
            /* no target: the global zone when it comes first, otherwise ignored */
            if (b == first_bag) gens_apply(&global, gens, g0, g1);
            continue;
        }
        z = global;
        gens_apply(&z, gens, g0, g1);
        if (!range_has(&z, G_KEYRANGE, key)) continue;
        if (vel >= 0 && !range_has(&z, G_VELRANGE, vel)) continue;
        if (idx-- == 0) {
            *out = z;
            return 1;
        }
    }
    return 0;
}

typedef struct {
    int ok;
    int sample[2];  /* left, right (the same for a mono sample) */
    genset ig[2];   /* instrument generators of each side */
    genset pg;      /* preset generators (added to the instrument's) */
    int stereo;
} zone_pick;

static int find_voice(int preset, int key, zone_pick *zp) {
    int pi, pass;
    memset(zp, 0, sizeof *zp);
    if (!sf || preset < 0 || preset >= npresets || key < 0 || key > 127) return 0;
    pi = order[preset];
    for (pass = 0; pass < 2; pass++) {
        int vel = pass == 0 ? PREFERRED_VELOCITY : -1, k;
        genset pz;
        for (k = 0; zone_find(0, phdr[pi].bag, phdr[pi + 1].bag, key, vel, k, &pz); k++) {
            int in = (uint16_t)pz.v[G_INSTRUMENT], j;
            genset iz;
            if (in < 0 || in + 1 >= ninst) continue;
            for (j = 0; zone_find(1, inst[in].bag, inst[in + 1].bag, key, vel, j, &iz); j++) {
                int s = (uint16_t)iz.v[G_SAMPLE], link, side, other, m;
                genset oz;
                if (s + 1 >= nshdr || (shdr[s].type & 0x8000)) continue; /* ROM samples are absent */
                zp->ok = 1;
                zp->pg = pz;
                zp->sample[0] = zp->sample[1] = s;
                zp->ig[0] = zp->ig[1] = iz;
                link = shdr[s].link;
                side = (shdr[s].type & 2) ? 1 : (shdr[s].type & 4) ? 0 : -1; /* 2 right, 4 left */
                if (side < 0 || link + 1 >= nshdr || link == s || (shdr[link].type & 0x8000)) return 1;
                other = 1 - side;
                zp->stereo = 1;
                zp->sample[side] = s;
                zp->sample[other] = link;
                zp->ig[other] = iz;
                /* the linked sample's own zone, when the instrument has one for this key */
                for (m = 0; zone_find(1, inst[in].bag, inst[in + 1].bag, key, vel, m, &oz); m++)
                    if ((uint16_t)oz.v[G_SAMPLE] == link) {
                        zp->ig[other] = oz;
                        break;
                    }
                return 1;
            }
        }
    }
    return 0;
}

/* ------------------------------------------------------------------------------------------ */
/* Layout of a rendered voice                                                                  */

typedef struct {
    int s;
    int64_t start, end, ls, le; /* in the sample pool */
    double step;                /* source samples per output frame */
    double gain;
} side_t;

typedef struct {
    int ok, loop, stereo;
    side_t side[2];
    double loop_step;   /* source step inside the loop region (left side) */
    double loop_step_r; /* and right side */
    int loop_start_out, loop_end_out, frames;
    double pan_l, pan_r;
} layout_t;

static int gi(const genset *g, int gen, int def) { return g->set[gen] ? g->v[gen] : def; }

static int side_setup(const zone_pick *zp, int k, int key, side_t *sd, int *loop) {
    const shdr_t *s = &shdr[zp->sample[k]];
    const genset *g = &zp->ig[k], *p = &zp->pg;
    int root = gi(g, G_ROOTKEY, -1), modes = gi(g, G_MODES, 0) & 3;
    double cents, att, rate = s->rate ? s->rate : 44100.0;
    if (root < 0 || root > 127) root = s->pitch <= 127 ? s->pitch : 60;
    sd->s = zp->sample[k];
    sd->start = (int64_t)s->start + gi(g, G_START, 0) + 32768LL * gi(g, G_START_COARSE, 0);
    sd->end = (int64_t)s->end + gi(g, G_END, 0) + 32768LL * gi(g, G_END_COARSE, 0);
    sd->ls = (int64_t)s->startloop + gi(g, G_STARTLOOP, 0) + 32768LL * gi(g, G_STARTLOOP_COARSE, 0);
    sd->le = (int64_t)s->endloop + gi(g, G_ENDLOOP, 0) + 32768LL * gi(g, G_ENDLOOP_COARSE, 0);
    if (sd->end > smpl_count) sd->end = smpl_count;
    if (sd->start < 0) sd->start = 0;
    if (sd->end - sd->start < 1) return 0;
    cents = (double)(key - root) * (gi(g, G_SCALE, 100) + gi(p, G_SCALE, 0)) +
            100.0 * (gi(g, G_COARSE, 0) + gi(p, G_COARSE, 0)) + gi(g, G_FINE, 0) + gi(p, G_FINE, 0) +
            s->correction;
    sd->step = rate / OUT_RATE * pow(2.0, cents / 1200.0);
    if (!(sd->step > 1.0 / 65536)) sd->step = 1.0 / 65536; /* also catches NaN */
    if (sd->step > 65536) sd->step = 65536;
    att = gi(g, G_ATTENUATION, 0) + gi(p, G_ATTENUATION, 0);
    if (att < 0) att = 0;
    if (att > 1440) att = 1440;
    /* centibels, with the 0.4 scale that SoundFont players use for EMU compatibility */
    sd->gain = pow(10.0, -0.4 * att / 200.0);
    *loop = (modes == 1 || modes == 3) && sd->ls >= sd->start && sd->le > sd->ls + 1 &&
            sd->le <= sd->end;
    return 1;
}

static int make_layout(int preset, int key, int max_frames, layout_t *L) {
    zone_pick zp;
    side_t *a;
    int loop0 = 0, loop1 = 0, k;
    double pan;
    memset(L, 0, sizeof *L);
    if (max_frames < 1 || !find_voice(preset, key, &zp)) return 0;
    if (!side_setup(&zp, 0, key, &L->side[0], &loop0)) return 0;
    L->stereo = zp.stereo && zp.sample[1] != zp.sample[0];
    if (L->stereo) {
        if (!side_setup(&zp, 1, key, &L->side[1], &loop1)) {
            L->stereo = 0;
        }
    }
    if (!L->stereo) {
        L->side[1] = L->side[0];
        loop1 = loop0;
    }
    /* mono: the pan as a balance; a stereo pair goes to its own sides */
    pan = gi(&zp.ig[0], G_PAN, 0) + gi(&zp.pg, G_PAN, 0);
    if (pan < -500) pan = -500;
    if (pan > 500) pan = 500;
    L->pan_l = (L->stereo || pan <= 0) ? 1.0 : 1.0 - pan / 500.0;
    L->pan_r = (L->stereo || pan >= 0) ? 1.0 : 1.0 + pan / 500.0;

    a = &L->side[0];
    L->loop = loop0 && loop1;
    if (L->loop) {
        double pre = (double)(a->ls - a->start) / a->step, best_err = 1e9, lsrc = (double)(a->le - a->ls);
        int m, best_out = 0, cap;
        L->loop_start_out = (int)ceil(pre - 1e-9);
        cap = (int)fmin(fmax(OUT_RATE, ceil(lsrc / a->step)), 2e9);
        for (m = 1; m <= MAX_LOOP_REPEATS; m++) {
            double lm = m * lsrc / a->step, err;
            int out;
            if (m > 1 && lm > cap) break;
            out = (int)floor(lm + 0.5);
            if (out < 1 || (double)L->loop_start_out + out + 1 > max_frames) break;
            err = fabs(out - lm) / lm;
            if (err < best_err - 1e-12) {
                best_err = err;
                best_out = out;
                L->loop_step = m * lsrc / out;
                L->loop_step_r = m * (double)(L->side[1].le - L->side[1].ls) / out;
            }
            if (err < 1e-4) break;
        }
        if (best_out < 1) {
            L->loop = 0;
        } else {
            double tail = 1;
            L->loop_end_out = L->loop_start_out + best_out;
            if (a->end > a->le) tail = floor((double)(a->end - 1 - a->le) / a->step) + 1;
            if (tail < 1) tail = 1;
            L->frames = (int)fmin((double)max_frames, L->loop_end_out + tail);
        }
    }
    if (!L->loop) {
        double n = floor((double)(a->end - 1 - a->start) / a->step) + 1;
        L->loop_start_out = 0;
        L->frames = (int)fmin((double)max_frames, n);
        L->loop_end_out = L->frames;
    }
    for (k = 0; k < 2; k++)
        if (L->side[k].step <= 0) return 0;
    L->ok = L->frames > 0;
    return L->ok;
}

/* ------------------------------------------------------------------------------------------ */
/* Rendering                                                                                   */

typedef struct {
    int16_t *d;
    int64_t base, n; /* d[0] is pool sample base, n samples */
} pool_t;

static int pool_load(pool_t *p, int64_t start, int64_t end) {
    int64_t i;
    unsigned char *raw;
    p->d = NULL;
    p->base = start;
    p->n = end - start;
    if (p->n <= 0 || p->n > 0x3fffffff) return 0;
    raw = read_at(smpl_offset + (long)(start * 2), (uint32_t)(p->n * 2));
    if (!raw) return 0;
    p->d = malloc((size_t)p->n * sizeof(int16_t));
    if (p->d)
        for (i = 0; i < p->n; i++) p->d[i] = (int16_t)le16(raw + 2 * i);
    free(raw);
    return p->d != NULL;
}

/* Sample at pool index k. wrap 1 (attack): indices past the loop end wrap into the loop;
 * wrap 2 (loop region): indices on either side of the loop wrap, so the loop is seamless. */
static double at(const pool_t *p, const side_t *sd, int64_t k, int wrap) {
    int64_t len = sd->le - sd->ls;
    if ((wrap == 1 && k >= sd->le) || (wrap == 2 && (k >= sd->le || k < sd->ls))) {
        int64_t o = (k - sd->ls) % len;
        k = sd->ls + (o < 0 ? o + len : o);
    }
    if (k < sd->start) k = sd->start;
    if (k >= sd->end) k = sd->end - 1;
    k -= p->base;
    if (k < 0 || k >= p->n) return 0;
    return p->d[k];
}

static double cubic_at(const pool_t *p, const side_t *sd, double pos, int wrap) {
    double f, t;
    int64_t k;
    if (!(pos > -1e15 && pos < 1e15)) return 0;
    f = floor(pos);
    t = pos - f;
    k = (int64_t)f;
    double y0 = at(p, sd, k - 1, wrap), y1 = at(p, sd, k, wrap), y2 = at(p, sd, k + 1, wrap),
           y3 = at(p, sd, k + 2, wrap);
    /* Catmull-Rom */
    return y1 + 0.5 * t * (y2 - y0 + t * (2.0 * y0 - 5.0 * y1 + 4.0 * y2 - y3 + t * (3.0 * (y1 - y2) + y3 - y0)));
}

static int16_t sat16(double v) {
    if (v != v) return 0;
    if (v > 32767.0) return 32767;
    if (v < -32768.0) return -32768;
    return (int16_t)lrint(v);
}

static void render_side(const layout_t *L, int k, const pool_t *p, jshort *out, double gain) {
    const side_t *sd = &L->side[k];
    double lstep = k == 0 ? L->loop_step : L->loop_step_r;
    int i;
    for (i = 0; i < L->frames; i++) {
        double v;
        if (!L->loop) {
            v = cubic_at(p, sd, sd->start + i * sd->step, 0);
        } else if (i < L->loop_start_out) {
            v = cubic_at(p, sd, sd->start + i * sd->step, 1);
        } else if (i < L->loop_end_out) {
            double off = (i - L->loop_start_out) * lstep, len = (double)(sd->le - sd->ls);
            off = fmod(off, len);
            v = cubic_at(p, sd, sd->ls + off, 2);
        } else {
            v = cubic_at(p, sd, sd->le + (i - L->loop_end_out) * sd->step, 0);
        }
        out[2 * i + k] = sat16(v * gain);
    }
}

/* ------------------------------------------------------------------------------------------ */
/* JNI                                                                                         */

JNIEXPORT void JNICALL Java_garberex_music_NSF2_Open(JNIEnv *env, jclass cls, jstring name) {
    const char *path;
    (void)cls;
    pthread_mutex_lock(&lock);
    close_all();
    if (name && (path = (*env)->GetStringUTFChars(env, name, NULL)) != NULL) {
        sf = fopen(path, "rb");
        (*env)->ReleaseStringUTFChars(env, name, path);
        if (sf && !parse()) close_all();
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_garberex_music_NSF2_Close(JNIEnv *env, jclass cls) {
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    close_all();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_garberex_music_NSF2_PresetCount(JNIEnv *env, jclass cls) {
    jint n;
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    n = sf ? npresets : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jstring JNICALL Java_garberex_music_NSF2_PresetName(JNIEnv *env, jclass cls, jint preset) {
    jchar buf[20];
    jsize n = 0;
    (void)cls;
    pthread_mutex_lock(&lock);
    if (sf && preset >= 0 && preset < npresets) {
        const char *s = phdr[order[preset]].name;
        for (n = 0; n < 20 && s[n]; n++) buf[n] = (jchar)(unsigned char)s[n]; /* Latin-1 */
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewString(env, buf, n);
}

JNIEXPORT jint JNICALL Java_garberex_music_NSF2_Voice(JNIEnv *env, jclass cls, jint preset, jint key,
                                                      jshortArray buffer, jint max) {
    layout_t L;
    pool_t pl = {0}, pr = {0};
    jshort *out;
    jsize len;
    int max_frames, k, res = 0;
    (void)cls;
    if (!buffer) return 0;
    len = (*env)->GetArrayLength(env, buffer);
    if (max > len) max = len;
    max_frames = max / 2;
    if (max_frames < 1) return 0;
    pthread_mutex_lock(&lock);
    last_max_frames = max_frames;
    if (make_layout(preset, key, max_frames, &L)) {
        int ok = 1;
        for (k = 0; k < (L.stereo ? 2 : 1); k++) {
            const side_t *sd = &L.side[k];
            if (!pool_load(k == 0 ? &pl : &pr, sd->start, sd->end)) ok = 0;
        }
        out = ok ? malloc(sizeof(jshort) * 2 * (size_t)L.frames) : NULL;
        if (out) {
            if (L.stereo) {
                render_side(&L, 0, &pl, out, L.side[0].gain);
                render_side(&L, 1, &pr, out, L.side[1].gain);
            } else {
                render_side(&L, 0, &pl, out, L.side[0].gain * L.pan_l);
                render_side(&L, 1, &pl, out, L.side[1].gain * L.pan_r);
            }
            (*env)->SetShortArrayRegion(env, buffer, 0, 2 * L.frames, out);
            res = L.frames;
            free(out);
        }
        free(pl.d);
        free(pr.d);
    }
    pthread_mutex_unlock(&lock);
    return res;
}

static int loop_query(int preset, int key, int what) {
    layout_t L;
    int r = 0;
    pthread_mutex_lock(&lock);
    if (make_layout(preset, key, last_max_frames, &L)) {
        if (what == 0) r = L.loop;
        else if (what == 1) r = L.loop ? L.loop_start_out : 0;
        else r = L.loop ? L.loop_end_out : L.frames;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jboolean JNICALL Java_garberex_music_NSF2_VoiceLoop(JNIEnv *env, jclass cls, jint preset, jint key) {
    (void)env;
    (void)cls;
    return loop_query(preset, key, 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_garberex_music_NSF2_VoiceLoopStart(JNIEnv *env, jclass cls, jint preset, jint key) {
    (void)env;
    (void)cls;
    return loop_query(preset, key, 1);
}

JNIEXPORT jint JNICALL Java_garberex_music_NSF2_VoiceLoopEnd(JNIEnv *env, jclass cls, jint preset, jint key) {
    (void)env;
    (void)cls;
    return loop_query(preset, key, 2);
}
