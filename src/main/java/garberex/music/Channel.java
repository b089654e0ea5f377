/*
 * Per-voice state for one playing note: pitch, envelope and volume fields plus a per-note filter
 * and two LFOs. FilterEnvOpen and ModOpen prepare a note. FilterEnvStep and ModStep then advance
 * it by n samples per block, and FilterRun processes that block's samples. ModStep writes
 * ModCutoff, which FilterCutoffNow adds, so ModStep must run before FilterEnvStep for the filter
 * to use this block's LFO value. FilterEnvStep recomputes the coefficients through FilterSet, and
 * FilterRun reads them. FilterSet also reads HP, so ModOpen must run before FilterSet for Filtered
 * to account for the high-pass.
 */
package garberex.music;

import java.util.Arrays;

public class Channel {
  /**
   * Passed to NMusic.ChannelCopy by CopyFrom; it is the only field CopyFrom does not take from the
   * source.
   */
  long Handle = 0L;
  int ID;
  int Event;
  int Key;
  int BaseKey;
  int Length;
  int Pitch;
  int iPitch;
  double dPitch;
  double diPitch;
  double dPitchChangeValue;
  int PitchMove;
  int iKeyRepeatStart;
  int iKeyRepeatCount;
  int iKeyConnectionStart;
  int iKeyConnectionPitch;
  int iKeyConnectionSpeed;
  int iPitchShakeStart;
  int iPitchShakeCount;
  int iVolumeShakeStart;
  int iVolumeShakeCount;
  float VolumeMoveL;
  float VolumeMoveR;

  float Attack, Decay, Sustain, Release;
  // The envelope as Open was given it, for a key repeat to open the note again with.
  int iAttack, iDecay, iSustain, iRelease;
  byte Envelope;
  boolean ReleaseAuto;
  int PedalMode;
  int Pedal;
  boolean Close;
  long Position;
  InstSec InstSec;
  int VolumeL, VolumeR;
  int iFirstVolumeL, iFirstVolumeR;
  float FullVolumeL, FullVolumeR;
  float LiveVolumeL, LiveVolumeR;
  float dVolumeL, dVolumeR;
  float diVolumeL, diVolumeR, dVolumeStarter;
  int iVolumeL, iVolumeR;
  float diMoveL, diMoveR;
  float diLastL = -1, diLastR = -1;
  boolean EffectAllow;
  boolean KeyConnection;
  boolean OneShot;
  boolean ForceLoop;
  boolean PlayOut;
  long idx;
  int Layer = -1;
  static final double AmpVelExp = 2.7;

  boolean Filtered;
  int BaseCutoff = 100; // base filter cutoff in key-tracking offset units
  int BaseResonance = 0; // base resonance 0..100
  final float[] FilterIC = new float[4];  // main filter stage state, two per side
  final float[] FilterIC2 = new float[4]; // second stage state for 4-pole mode
  /**
   * Five envelope levels scaled from 0..99 down to 0..1.
   */
  final float[] FEnvLevel = new float[5];
  /**
   * Stage durations in samples: indices 0..2 are the three ramps and index 3 is the release.
   */
  final int[] FEnvTime = new int[4];
  /**
   * 0..2 are ramps, 3 holds sustain, 4 is release and 5 means idle or finished.
   */
  int FEnvStage = 5;
  int FEnvPos;
  float FEnvFrom;
  float FEnvCur;
  float FEnvKeyOffset;
  float FEnvDepth;
  boolean FEnvFour;
  boolean FilterLP;
  boolean FEnvOn;
  boolean LFOOn;
  boolean CutoffOn;
  boolean HP;
  static long LfoClock;
  final boolean[] LfoOn = new boolean[2];
  final int[] LfoWave = new int[2];
  final int[] LfoWait = new int[2];
  final int[] LfoFade = new int[2];
  final int[] LfoFadePos = new int[2];
  final double[] LfoPhase = new double[2];
  final double[] LfoStep = new double[2]; // cycles per sample
  final float[] LfoOffset = new float[2];
  final float[] LfoRnd0 = new float[2];
  final float[] LfoRnd1 = new float[2];
  final int[] LfoSeed = new int[2];
  final float[] LfoPitchCents = new float[2];
  final float[] LfoCutoff = new float[2];
  final float[] LfoAmp = new float[2];
  final float[] LfoPanInt = new float[2];
  float ModCutoff = 0f;
  /**
   * Pitch ratio from the LFOs, for example 1.0595 for +100 cents.
   */
  float LfoPitch = 1f;
  float LfoGain = 1f;
  float LfoPan = 0f;
  float FilterA1, FilterA2, FilterA3, FilterB1, FilterB2, FilterB3, FilterK;
  final float[] HPIC = new float[4];
  float HPA1, HPA2, HPA3, HPK;
  float AttackStart = 0f;
  boolean ExpRelease = false;
  float ReleaseMul = 1f;
  float ReleaseOff = 0f;
  float DecayMul = 1f;

  // Velocity amp response: a power curve of velocity / 100, capped at 4.
  public static float AmpVelGain(InstMix m, int velocity) {
    if (m.AmpVelInt == 0) return 1f;
    // AmpVelInt of 100 gives exponent -1, so velocity 50 gives a gain of 2. At 199 the exponent is
    // 1.7, so velocity 50 gives about 0.31. Velocity 0 is floored at 0.01, and that can reach the
    // cap of 4.
    int cent = Math.max(-99, Math.min(99, m.AmpVelInt - 100));
    double normalized = Math.max(0.01, Math.min(1.0, velocity / 100.0));
    return (float) Math.min(4.0, Math.pow(normalized, (cent * AmpVelExp / 99.0) - 1.0));
  }

  // Key tracking: gain changes per octave outside the low/high rails, capped at 4.
  public static float AmpKeyTrack(InstMix m, int key) {
    double gain = 1.0;
    if (key < m.AmpKTLow && m.AmpKTRampLow != 0) {
      // Example: key 48, AmpKTLow 60, AmpKTRampLow 50 gives 1.5 raised to the power 1, which is
      // 1.5. A ramp of -100 would make the base 0, so it is floored at 0.01.
      gain = Math.pow(Math.max(0.01, m.AmpKTRampLow / 100.0 + 1.0), (m.AmpKTLow - key) / 12.0);
    } else if (key > m.AmpKTHigh && m.AmpKTRampHigh != 0) {
      gain = Math.pow(Math.max(0.01, m.AmpKTRampHigh / 100.0 + 1.0), (key - m.AmpKTHigh) / 12.0);
    }
    return (float) Math.min(gain, 4.0);
  }

  // Current cutoff including key tracking, filter envelope and LFO modulation.
  public double FilterCutoffNow(int key) {
    return BaseCutoff + key + FEnvKeyOffset + FEnvCur * FEnvDepth + ModCutoff;
  }

  // Sets up the filter envelope and key tracking for a new note.
  public void FilterEnvOpen(InstMix m, int key, int velocity, int sampleRate) {
    FEnvOn = false;
    FEnvFour = false;
    FEnvKeyOffset = 0f;
    FEnvCur = 0f;
    FEnvDepth = 0f;
    FEnvStage = 5;
    FEnvPos = 0;
    // The second-stage state is cleared here, while the main stage state in FilterIC is carried
    // over.
    Arrays.fill(FilterIC2, 0f);
    if (m == null) return;
    FEnvFour = m.FilterSlope == 1;

    // Key tracking: the offset grows with the distance outside the low/high rails.
    if (m.KeyTrackInt != 0) {
      if (key < m.KeyTrackLow) {
        // Example: key 48, KeyTrackLow 60, ramp 99 and KeyTrackInt 50 give 12 * 1 * 1 * 10/12 =
        // 10, so 12 semitones below the rail add 10 cutoff units.
        FEnvKeyOffset = (m.KeyTrackLow - key) * m.KeyTrackRampLow / 99.0f * m.KeyTrackInt / 50.0f * (10.0f / 12.0f);
      } else if (key > m.KeyTrackHigh) {
        FEnvKeyOffset = (key - m.KeyTrackHigh) * m.KeyTrackRampHigh / 99.0f * m.KeyTrackInt / 50.0f * (10.0f / 12.0f);
      }
    }
    // Velocity adds a fifth-power curve scaled by FEGVel.
    FEnvKeyOffset += (float) m.FEGVel * (float) Math.pow(Math.max(1, Math.min(127, velocity)) / 127.0, 5.0);

    // Depth is twice FEGDepth. With depth 0 the envelope stays at stage 5, but the key and
    // velocity offset still apply.
    FEnvDepth = m.FEGDepth << 1;
    if (FEnvDepth == 0) return;

    FEnvOn = true;
    for (int i = 0; i < 5; i++) FEnvLevel[i] = m.FEGLevel[i] / 99.0f;
    // Milliseconds become samples, at least 1, so no stage divides by zero. For example, 10 ms at
    // 44100 Hz is 441 samples.
    for (int i = 0; i < 4; i++) FEnvTime[i] = Math.max(1, (int) (m.FEGTime[i] * (long) sampleRate / 1000));
    FEnvCur = FEnvLevel[0];
    FEnvStage = 0;
  }

  // Advances the filter envelope by n samples and updates the filter coefficients.
  // On note close the envelope moves once to the release stage (4).
  public void FilterEnvStep(int n, int key, int cutoffVar, int sampleRate) {
    // Release starts only once, from the current level. PedalMode -1 with the pedal held keeps the
    // note out of release.
    if (Close && FEnvStage < 4 && (PedalMode != -1 || Pedal == 0)) {
      FEnvFrom = FEnvCur;
      FEnvStage = 4;
      FEnvPos = 0;
    }
    if (FEnvStage < 5) {
      // Leftover samples carry from one stage into the next. Example: in stage 0 with duration 441
      // and position 500, the level reaches FEnvLevel[1], then stage 1 starts at position 59.
      FEnvPos += n;
      for (;;) {
        float from, to;
        int dur;
        if (FEnvStage <= 2) { from = FEnvLevel[FEnvStage]; to = FEnvLevel[FEnvStage + 1]; dur = FEnvTime[FEnvStage]; }
        else if (FEnvStage == 3) { FEnvCur = FEnvLevel[3]; break; } // sustain: hold
        else { from = FEnvFrom; to = FEnvLevel[4]; dur = FEnvTime[3]; } // release
        if (FEnvPos < dur) { FEnvCur = from + (to - from) * FEnvPos / dur; break; }
        FEnvCur = to; FEnvPos -= dur;
        if (FEnvStage == 4) { FEnvStage = 5; break; }
        FEnvStage++;
      }
    }
    // Called on every step, even with no envelope, so key, LFO and resonance changes reach the
    // coefficients. Resonance is BaseResonance plus cutoffVar, clamped to 0..100.
    FilterSet(FilterCutoffNow(key), Math.max(0, Math.min(100, BaseResonance + cutoffVar)), sampleRate);
  }

  // Per side: optional high-pass, optional second low-pass stage, then the low-pass; adds into toL/toR.
  public void FilterRun(long[] l, long[] r, long[] toL, long[] toR, int repeat) {
    // The high-pass runs whenever HP is set, even if the low-pass is off. The second low-pass
    // stage runs only when FilterLP and FEnvFour are both set.
    boolean highPass = HP, bandPass = FilterLP, fourPole = bandPass && FEnvFour;
    float hpa1 = HPA1, hpa2 = HPA2, hpa3 = HPA3, hpk = HPK;
    float a1 = FilterA1, a2 = FilterA2, a3 = FilterA3, b1 = FilterB1, b2 = FilterB2, b3 = FilterB3;
    for (int j = 0; j < 2; j++) {
      long[] wl = j == 0 ? l : r;
      long[] wr = j == 0 ? toL : toR;
      // The left side uses state slots 0 and 1 and the right side uses 2 and 3.
      int a = j << 1, b = a + 1;
      // State is copied into locals and written back after the loop, so the next block continues
      // from where this one ended.
      float hpIc0 = HPIC[a], hpIc1 = HPIC[b];
      float ic2a = FilterIC2[a], ic2b = FilterIC2[b], ica = FilterIC[a], icb = FilterIC[b];
      for (int x = 0; x < repeat; x++) {
        float v = wl[x];
        if (highPass) {
          float d = v - hpIc1;
          float band = hpa2 * d + hpa1 * hpIc0, low = d * hpa3 + (hpa2 * hpIc0 + hpIc1);
          // The high-pass output is the input minus the scaled band and low parts, in trapezoidal
          // state-variable form.
          v = v - hpk * band - low; hpIc1 = 2f * low - hpIc1; hpIc0 = 2f * band - hpIc0;
        }
        if (fourPole) {
          float d = v - ic2b;
          float y = d * b3 + (b2 * ic2a + ic2b); ic2b = 2f * y - ic2b; ic2a = 2f * (b2 * d + b1 * ic2a) - ic2a; v = y;
        }
        if (bandPass) {
          float d = v - icb;
          float y = d * a3 + (a2 * ica + icb); icb = 2f * y - icb; ica = 2f * (a2 * d + a1 * ica) - ica; v = y;
        }
        // Adds into the output buffers instead of overwriting them.
        wr[x] += Math.round(v);
      }
      HPIC[a] = hpIc0; HPIC[b] = hpIc1; FilterIC2[a] = ic2a; FilterIC2[b] = ic2b; FilterIC[a] = ica; FilterIC[b] = icb;
    }
  }

  public void FilterSet(double cutValueD, int resValue, int sampleRate) {
    // A cutoff of 100 or more turns the low-pass off and leaves its coefficients untouched.
    FilterLP = cutValueD < 100;
    Filtered = FilterLP || HP;
    if (!FilterLP) return;
    double wW = Music.FilterCutoffHz(cutValueD), sF = sampleRate;
    // Capped at 0.45 of the sample rate so the tangent stays finite.
    wW = Math.min(wW, 0.45 * sF);
    double wD = Math.tan((wW * Math.PI) / sF); // bilinear pre-warped tangent
    // Q from resonance 0..100.
    double q = 0.707 + Math.max(0, Math.min(100, resValue)) / 100.0 * 11.3;
    FilterK = (float) (1.0 / q);
    FilterA1 = (float) (1.0 / ((FilterK + wD) * wD + 1.0));
    FilterA2 = (float) (FilterA1 * wD); FilterA3 = (float) (FilterA2 * wD);
    if (FEnvFour) {
      // 4-pole: second stage with Q about 0.707
      FilterB1 = (float) (1.0 / ((1.4144271570014144 + wD) * wD + 1.0));
      FilterB2 = (float) (FilterB1 * wD); FilterB3 = (float) (wD * FilterB2);
    }
  }

  /**
   * Shifted by half a cycle, so phase 0 gives 0, the value rises towards 1 at phase 0.5, then
   * jumps to -1.
   */
  private static float saw(double p) { p += 0.5; return (float) ((p - Math.floor(p)) * 2 - 1); }
  /**
   * Rounds to steps of 2/n. With n = 4, a value of 0.6 becomes round(1.2)/2, which is 0.5.
   */
  private static float step(float v, int n) { return Math.round(v * n / 2) / (n / 2f); }
  private static float tri(double p) {
    double v = p - Math.floor(p);
    // Phase 0 gives 0, 0.25 gives 1, 0.5 gives 0 and 0.75 gives -1.
    return (float) (v < 0.25 ? v * 4.0 : v < 0.75 ? 2.0 - v * 4.0 : v * 4.0 - 4.0);
  }

  // Value of LFO i at phase p (cycles); fc draws a new random value first.
  public float LfoValue(int i, double p, boolean fc) {
    if (fc) { // new cycle: shift the random value and draw a new one
      LfoRnd0[i] = LfoRnd1[i];
      // The state steps as a linear congruential generator. Its top 24 bits, divided by 2^23, give
      // a value in [-1, 1).
      LfoRnd1[i] = ((LfoSeed[i] = LfoSeed[i] * 1664525 + 1013904223) >>> 8) / 8388608f - 1f;
    }
    double v = p - Math.floor(p);
    switch (LfoWave[i] & 0x7f) { // bit7 = phase reset flag
      case 0, 2: return tri(p); // triangle
      case 1: return tri(p + 0.25); // triangle shifted a quarter cycle
      case 3: return saw(p); // rising saw
      case 4: return -saw(p); // falling saw
      case 5: return v < 0.5 ? 1f : -1f; // square
      case 6: return (float) Math.sin(p * 2 * Math.PI); // sine
      case 7: return (float) (v < 0.5 ? v * 2 : 2 - v * 2); // ramp up then down, 0..1
      case 8: { float t = tri(p); return Math.signum(t) * t * t; } // squared triangle keeping the sign
      // At the start of the cycle this gives 1, falling to -1 at the end.
      case 9: { v = 1 - v; return (float) (2 * v * v - 1); } // descending parabola
      case 10: return (float) (2 * v * v - 1); // ascending parabola
      case 11: return step(tri(p), 4);
      case 12: return step(tri(p), 6);
      case 13: return step(saw(p), 4);
      case 14: return step(saw(p), 6);
      case 15, 16, 17: return LfoRnd1[i]; // held random value
      case 18, 19, 20: { // random value smoothly interpolated
        float a = LfoRnd0[i]; double d = LfoRnd1[i] - a;
        // Cosine interpolation from the previous random value to the new one over one cycle.
        return (float) (a + d * (0.5 - Math.cos(v * Math.PI) * 0.5));
      }
      default: return 0f;
    }
  }

  // Prepares the two LFOs and the high-pass filter for a new note.
  public void ModOpen(InstMix m, long syncSeed, int sampleRate, long block) {
    LFOOn = false; CutoffOn = false; HP = false;
    ModCutoff = 0f; LfoPitch = 1f; LfoGain = 1f; LfoPan = 0f;
    Arrays.fill(HPIC, 0f);
    for (int i = 0; i < 2; i++) {
      LfoOn[i] = false;
      if (m == null) continue;
      InstLFO l = m.LFO[i];
      // An LFO stays off if its speed is not positive or if all four of its depths are zero.
      if (l.Speed <= 0 || (l.Pitch == 0 && l.Cutoff == 0 && l.Amp == 0 && l.Pan == 0)) continue;
      LfoOn[i] = true; LFOOn = true;
      if (l.Cutoff != 0) CutoffOn = true;
      LfoWave[i] = l.Wave;
      // Speed is in hundredths of a hertz. For example, 500 at 44100 Hz is 5 Hz, or about 0.000113
      // cycles per sample.
      LfoStep[i] = l.Speed / 100.0 / sampleRate;
      // With bit 7 set the phase starts at 0. Otherwise it is derived from block, so notes started
      // in different blocks share one running phase.
      LfoPhase[i] = (l.Wave & 0x80) != 0 ? 0 : (block * LfoStep[i]) % 1.0;
      LfoSeed[i] = (int) (2654435761L * syncSeed + i);
      // Wave 2 starts at a seed-derived phase.
      if ((LfoWave[i] & 0x7f) == 2) LfoPhase[i] = (LfoSeed[i] >>> 16) / 65536.0;
      LfoOffset[i] = l.Offset / 99f;
      // Delay and fade are given in milliseconds.
      LfoWait[i] = (int) (l.Delay * (long) sampleRate / 1000);
      LfoFade[i] = (int) (l.Fade * (long) sampleRate / 1000);
      LfoFadePos[i] = 0;
      // Draws one value and copies it into both slots, so the first interpolated cycle is flat.
      LfoRnd1[i] = 0f; LfoValue(i, LfoPhase[i], true); LfoRnd0[i] = LfoRnd1[i];
      LfoPitchCents[i] = l.Pitch;
      LfoCutoff[i] = l.Cutoff;
      LfoAmp[i] = l.Amp / 99f;
      LfoPanInt[i] = l.Pan / 99f;
    }
    if (m != null && m.HPCutoff > 0) {
      HP = true;
      double wW = Music.FilterCutoffHz(m.HPCutoff), sF = sampleRate;
      wW = Math.min(wW, 0.45 * sF);
      double wD = Math.tan((wW * Math.PI) / sF);
      HPK = 1.4144272f; // Q = 0.707
      // Fixed Q of 0.707, with the same coefficient form as the low-pass.
      HPA1 = (float) (1.0 / ((1.4144272f + wD) * wD + 1.0));
      HPA2 = (float) (HPA1 * wD); HPA3 = (float) (wD * HPA2);
    }
  }

  // Advances the LFOs by n samples and updates the modulation outputs.
  public void ModStep(int n) {
    // Outputs are rebuilt from scratch on each call.
    LfoGain = 1f; LfoPan = 0f; ModCutoff = 0f;
    float pc = 0f;
    for (int i = 0; i < 2; i++) {
      if (!LfoOn[i]) continue;
      // While the delay runs, the phase does not advance and the LFO adds nothing.
      if (LfoWait[i] > 0) { LfoWait[i] -= n; continue; }
      float fd;
      // The fade scales the output linearly from 0 to 1 over LfoFade samples.
      if (LfoFade[i] > 0) { LfoFadePos[i] += n; fd = LfoFadePos[i] < LfoFade[i] ? (float) LfoFadePos[i] / LfoFade[i] : 1f; }
      else fd = 1f;
      double ph = LfoPhase[i] + LfoStep[i] * n;
      // Crossing a whole-cycle boundary draws the next random value.
      boolean fc = Math.floor(ph) != Math.floor(LfoPhase[i]);
      LfoPhase[i] = ph;
      float v = LfoValue(i, ph, fc);
      v = Math.max(-1f, Math.min(1f, v + LfoOffset[i])) * fd;
      pc += LfoPitchCents[i] * v;
      ModCutoff += v * LfoCutoff[i];
      // With LfoAmp 1 the factor swings from 0 at v = -1 to 1 at v = 1. A negative LfoAmp reverses
      // this. The factors from both LFOs multiply.
      if (LfoAmp[i] != 0) LfoGain *= 1f - Math.abs(LfoAmp[i]) / 2f + v * LfoAmp[i] / 2f;
      LfoPan += v * LfoPanInt[i];
    }
    // The summed cents become a frequency ratio, for example 1200 cents gives 2.
    LfoPitch = pc != 0 ? (float) Math.pow(2, pc / 1200.0) : 1f;
    LfoPan = Math.max(-1f, Math.min(1f, LfoPan));
}
  public Channel() {};
  /**
   * Copies the note, pitch, envelope and volume fields and calls NMusic.ChannelCopy on the two
   * handles. Filter, LFO, Layer and idx fields keep this channel's own values.
   */
  public void CopyFrom(Channel a) {
    VolumeL = 1; VolumeR = 1;
    iVolumeL = 1; iVolumeR = 1;
    dVolumeL = 1.0f; dVolumeR = 1.0f;
    diVolumeL = 1.0f; diVolumeR = 1.0f;
    NMusic.ChannelCopy(Handle, a.Handle);
    ID = a.ID;
    Event = a.Event;
    Key = a.Key;
    BaseKey = a.BaseKey;
    Length = a.Length;
    PitchMove = a.PitchMove;
    Pitch = a.Pitch;
    iPitch = a.iPitch;
    dPitch = a.dPitch;
    diPitch = a.diPitch;
    dPitchChangeValue = a.dPitchChangeValue;
    iKeyRepeatStart = a.iKeyRepeatStart;
    iKeyRepeatCount = a.iKeyRepeatCount;
    iKeyConnectionStart = a.iKeyConnectionStart;
    iKeyConnectionPitch = a.iKeyConnectionPitch;
    iKeyConnectionSpeed = a.iKeyConnectionSpeed;
    iPitchShakeStart = a.iPitchShakeStart;
    iPitchShakeCount = a.iPitchShakeCount;
    iVolumeShakeStart = a.iVolumeShakeStart;
    iVolumeShakeCount = a.iVolumeShakeCount;
    Envelope = a.Envelope;
    VolumeMoveL = a.VolumeMoveL;
    VolumeMoveR = a.VolumeMoveR;
    Attack = a.Attack; Decay = a.Decay; Sustain = a.Sustain; Release = a.Release;
    iAttack = a.iAttack; iDecay = a.iDecay; iSustain = a.iSustain; iRelease = a.iRelease;
    ReleaseAuto = a.ReleaseAuto; PedalMode = a.PedalMode; Pedal = a.Pedal;
    InstSec = a.InstSec; Close = a.Close; Position = a.Position; EffectAllow = a.EffectAllow;
    VolumeL = a.VolumeL; VolumeR = a.VolumeR; iFirstVolumeL = a.iFirstVolumeL; iFirstVolumeR = a.iFirstVolumeR;
    FullVolumeL = a.FullVolumeL; FullVolumeR = a.FullVolumeR; LiveVolumeL = a.LiveVolumeL; LiveVolumeR = a.LiveVolumeR;
    iVolumeL = a.iVolumeL; iVolumeR = a.iVolumeR; dVolumeL = a.dVolumeL; dVolumeR = a.dVolumeR; diVolumeL = a.diVolumeL; diVolumeR = a.diVolumeR; dVolumeStarter = a.dVolumeStarter;
  }
}
