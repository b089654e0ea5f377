package garberex.music;
import android.os.Build;
import android.os.PerformanceHintManager;

import ir.tapsell.plus.ao;
import ir.tapsell.plus.fo;
import ir.tapsell.plus.g71;
import ir.tapsell.plus.hn;
import ir.tapsell.plus.jd0;
import ir.tapsell.plus.nl0;
import ir.tapsell.plus.ol0;
import ir.tapsell.plus.rh;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import garberex.audio.NGVerb;

public class Music extends MusicObject {
    public String fInfoAlbum;

    public int ProcessChannelsCount() {
        int cnt = 0;
        ArrayList<TrackGroup> prl = fTracks.fProcessList;
        for (TrackGroup tgrp : prl) {
            ArrayList<Track> trl = fTracks.TrackList(tgrp.Group);
            for (Track trk : trl) {
                cnt += trk.fChannels.Count(false);
            }
        }
        return cnt;
    }

    public fo fFXMusic, fFXWave, fFXWaveMic, fFXRhythm;
    Instruments fInstruments;
    Systems fSystems;
    Tracks fTracks;

    boolean _isWave;

    public void ProcessIn(int size) {
        //wave mic
        int mfl = fFXWaveMic.e;
        if (mfl != 0) for (int i = 0; i < size; i++) {
            fFXWaveMic.m(fInBuffer, i, fFXWaveMic.e + 100);
        }
        if (fMusic.fPlayMode == 4) fTracks.RecordWave((short) 101, fInBuffer, size, 100);
        if (!fFXWaveMic.l.isEmpty())
            for (int i = 0; i < size; i++) {
                ArrayList<hn> effects = fFXWaveMic.l;
                for (int j = 0, n = effects.size(); j < n; j++) {
                    effects.get(j).g(fInBuffer, i);
                }
            }
        if (fFadeVolume != 1000000000l) for (int i = 0; i < size; i++)
            fFXWaveMic.m(fInBuffer, i, (int) ((fFadeVolume * 100l) / 1000000000l));
    }

    public void ProcessInSafe(int size) {
        fTracks.fProcessLock.lock();
        try {
            ProcessIn(size);
        } catch (Exception e) {
        } finally {
            fTracks.fProcessLock.unlock();
        }
    }

    public long fFadeVolume = 1000000000l, fFadeValue = 0;
    public int fFadeDelay = 0;

    long[] bufML = null;
    long[] bufMR = null;
    long[] bufWL = null;
    long[] bufWR = null;
    long[] bufRL = null;
    long[] bufRR = null;
    long[] bufMDL = null;
    long[] bufMDR = null;
    long[] bufRDL = null;
    long[] bufRDR = null;
    long globalReverb = 0;
    public int fGlobalReverbLevel = 0;

    public long fNow;
    public short[] fInBuffer;
    public short[] fOutBuffer;
    public int fOutBufferSize;

    int fMusicFXQuiet;
    int fRhythmFXQuiet;

    int _count, _count2;
    long _l, _r;
    long _volume, _volumeDiv;
    ArrayList<Track> _trackList;
    Track _track;

    public void ProcessOut(boolean recordMic) {
        long lastWorkStart = System.nanoTime();
        fNow += 10;
        fTracks.PlayNext();
        ao.r = Math.max(30, Math.round(fTempo * 120 / 120.0f));
        Channel.LfoClock += fOutBufferSize;

        Arrays.fill(bufML, 0);
        Arrays.fill(bufMR, 0);
        Arrays.fill(bufWL, 0);
        Arrays.fill(bufWR, 0);
        Arrays.fill(bufRL, 0);
        Arrays.fill(bufRR, 0);
        Arrays.fill(bufMDL, 0);
        Arrays.fill(bufMDR, 0);
        Arrays.fill(bufRDL, 0);
        Arrays.fill(bufRDR, 0);
        _isWave = false;
        for (_count = 0; _count < fTracks.fProcessList.size(); _count++) {
            for (_count2 = 0, _trackList = fTracks.TrackList(fTracks.fProcessList.get(_count).Group); _count2 < _trackList.size(); _count2++) {
                if (!(_track = _trackList.get(_count2)).fChannels.isEmpty() || (!_track.fChannels.fFXs.l.isEmpty() && _track.fChannels.fFXQuiet < _track.fChannels.fFXs.n())) {
                    if ((_track.fChannels.fType == 2) && !_track.fChannels.isEmpty() && !fFXWave.l.isEmpty())
                        _isWave = true;

                    Channels ch = _track.fChannels;
                    ch.fxLevel = _track.fFXLevel;
                    ch.dryL = (ch.fType == 0) ? bufMDL : (ch.fType == 1) ? bufRDL : null;
                    ch.dryR = (ch.fType == 0) ? bufMDR : (ch.fType == 1) ? bufRDR : null;

                    ch.Process();
                }
            }
        }

        fo mfxs = fFXMusic;
        _volume = mfxs.b;
        _volumeDiv = 20000L * 1l;

        if (fFadeValue != 0) _volumeDiv *= 1000l * 1000l * 1000l;
        boolean mc = (!fFXMusic.l.isEmpty() &&
                ((fMusicFXQuiet < fFXMusic.n()) || BusIn(bufML, bufMR))),
                rc = (!fFXRhythm.l.isEmpty() &&
                        ((fRhythmFXQuiet < fFXRhythm.n()) || BusIn(bufRL, bufRR)));
        try {
            if (mc) fFXMusic.l(bufML, bufMR, fOutBufferSize);
            if (_isWave) {
                fFXWave.l(bufWL, bufWR, fOutBufferSize);
            }
            if (rc) fFXRhythm.l(bufRL, bufRR, fOutBufferSize);
        } catch (Exception ignored) {
        }

        long mm, rm;
        for (_count = 0, mm = rm = 0; _count < fOutBufferSize; _count++) {
            if (mc) {
                mm = Math.max(mm, Math.max(Math.abs(bufML[_count]), Math.abs(bufMR[_count])));
            }
            if (rc) {
                rm = Math.max(rm, Math.max(Math.abs(bufRL[_count]), Math.abs(bufRR[_count])));
            }
            if (recordMic) {
                bufWL[_count] += fInBuffer[_count] * 500;
                bufWR[_count] += fInBuffer[_count] * 500;
            }
            if (fFadeValue != 0) {
                if ((fFadeValue < 0) || (fFadeDelay <= 0)) {
                    fFadeVolume += fFadeValue;
                    if (fFadeVolume < 0) fFadeVolume = 0;
                    if (fFadeVolume > 1000000000l) fFadeVolume = 1000000000l;
                }
                _volume = (fFadeVolume * fFXMusic.b);
            }
            _l = (bufML[_count] + bufWL[_count] + bufRL[_count] + bufMDL[_count] + bufRDL[_count]) * _volume / _volumeDiv;
            _r = (bufMR[_count] + bufWR[_count] + bufRR[_count] + bufMDR[_count] + bufRDR[_count]) * _volume / _volumeDiv;
            if (fGlobalReverbLevel != 0 && globalReverb != 0) {
                _l = NGVerb.processStereoLeft(globalReverb, _l, _r, fGlobalReverbLevel);
                _r = NGVerb.processStereoRight();
            }
            // soft clipping curve
            _l -= (_l < 0) ? ((_l * (long) _l) / -128000) : ((_l * (long) _l) / 128000);
            _r -= (_r < 0) ? ((_r * (long) _r) / -128000) : ((_r * (long) _r) / 128000);
            _count2 = _count << 1;
            fOutBuffer[_count2] = (short) _l;
            fOutBuffer[_count2 + 1] = (short) _r;
        }
        if (fPlatform != null) {
            ol0 hint = fPlatform.a;
            if (hint != null) {
                long workDuration = System.nanoTime() - lastWorkStart;
                try {
                    int tid = android.os.Process.myTid();
                    if (tid != hint.c) {
                        // the audio thread changed: move it to the big cores and open a new hint session for it
                        hint.c = tid;
                        try {
                            NMusic.ThreadBigCores();
                        } catch (Throwable ignored) {
                        }
                        if (Build.VERSION.SDK_INT >= 31) {
                            PerformanceHintManager.Session old = hint.b;
                            if (old != null) old.close();
                            hint.b = null;
                            PerformanceHintManager manager = hint.a.getSystemService(PerformanceHintManager.class);
                            if (manager != null) hint.b = nl0.h(manager, new int[]{tid});
                        }
                    }
                    PerformanceHintManager.Session session = hint.b;
                    if (session != null) session.reportActualWorkDuration(Math.max(1L, workDuration));
                } catch (Throwable e) {
                    hint.b = null;
                }
            }
        }
        if (mc) fMusicFXQuiet = (mm < 64) ? fMusicFXQuiet + 1 : 0;
        if (rc) fRhythmFXQuiet = (rm < 64) ? fRhythmFXQuiet + 1 : 0;
        if (fFadeValue != 0) {
            if (fFadeValue < 0) {
                if (fFadeVolume == 0) {
                    if (fFadeDelay > 0) fFadeDelay -= 10;
                    else {
                        Cut();
                        Stop(0);
                        fFadeValue = 0;
                        fFadeVolume = 1000000000l;
                    }
                }
            } else {
                fFadeDelay -= 10;
                if (fFadeVolume == 1000000000l) fFadeValue = 0;
            }
        }
    }

    public void ProcessOutSafe(boolean recordMic) {
        fTracks.fProcessLock.lock();
        try {
            ProcessOut(recordMic);
        } catch (Exception e) {
        } finally {
            fTracks.fProcessLock.unlock();
        }
    }


    public String fInfoType;
    public short fInfoReserved;
    public String fInfoCopyright;
    public String fInfoPassword = "";
    public String[] fInfoUser = null;
    public boolean fPasswordOk = true;

    public void ProtectionClear() {
        fProtIterations = 0;
        fProtKpin = null;
        fProtKc = null;
        fProtKcByPw = null;
        fProtCheck = null;
        fProtSalt = null;
        fProtOldPins = false;
        fProtExposed = false;
        fProtExposedHash = null;
        fProtOldLength = fProtOldSum = 0;
    }

    public int fProtIterations;
    public byte[] fProtSalt;
    public byte[] fProtCheck;
    public byte[] fProtKcByPw;
    public byte[] fProtKc;
    public byte[] fProtKpin;
    public boolean fProtOldPins;
    public boolean fProtExposed;
    byte[] fProtExposedHash;
    public int fProtOldSum;
    public int fProtOldLength;
    public int fStereoMode = 0;
    public int fTempo = 120;
    int fRecordCounter = 0;
    public boolean fTempoLock = false;
    byte[] fReserved = new byte[115];
    boolean nativeMem = true;
    int[] WaveListLength = null;
    short[][] WaveAList = null;
    ByteBuffer[] WaveBList = null;
    boolean WaveListIsEnable = false;
    boolean[] WaveListFLAC = null;

    public void ReadBody(rh fs, boolean leq, boolean xr, int xm0, int xm1)
            throws IOException {
        fInfoReserved = fs.c();
        fStereoMode = fs.b();
        fTempo = fs.b();
        if (fVersion.compareToIgnoreCase("1.3.0") < 0) fTempo = fTempo * 120 / 100;
        fRecordCounter = fs.b();
        fTempoLock = fs.readBoolean();
        fs.read(fReserved, 0, fReserved.length);
        int wl = fs.b();
        if (xr) wl ^= xm0;
        int i = fs.b();
        if (xr) i ^= xm1;
        int j;
        WaveListClear();
        if ((fVersion.compareToIgnoreCase("1.2.7") >= 0) && (wl > 0)) {
            WaveListLength = new int[wl];
            Arrays.fill(WaveListLength, 0);
            if (nativeMem) {
                WaveBList = new ByteBuffer[wl];
                Arrays.fill(WaveBList, null);
            } else {
                WaveAList = new short[wl][];
                Arrays.fill(WaveAList, null);
            }
            WaveListFLAC = new boolean[wl];
            for (j = 0; j < i; j++) {
                int in = fs.b();
                int iv = fs.b();
                if ((in < 0) || (in >= wl)) throw new IOException("Invalid wave index: " + in);
                if (iv == Integer.MIN_VALUE) throw new IOException("Invalid wave length: " + iv);
                ByteBuffer bb;
                if (iv < 0) {
                    int bLen = -iv;
                    byte[] flacData = new byte[bLen];
                    fs.readFully(flacData);
                    short[] decoded = g71.c(flacData, bLen);
                    if (decoded == null) decoded = new short[0];
                    iv = decoded.length * 2;
                    bb = ByteBuffer.allocate(iv);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    bb.asShortBuffer().put(decoded);
                    WaveListFLAC[in] = true;
                } else {
                    bb = ByteBuffer.allocate(iv);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    fs.read(bb.array(), 0, iv);
                }
                WaveListLength[in] = iv;
                if (nativeMem) {
                    WaveBList[in] = NMusic.GetMemSafe(iv);
                    WaveBList[in].put(bb);
                } else {
                    WaveAList[in] = new short[iv / 2];
                    bb.asShortBuffer().get(WaveAList[in]);
                }
                bb.clear();
            }
        }
        if (fVersion.compareToIgnoreCase("1.2.1") < 0) {
            Channels tch = new Channels(this);
            tch.ReadFromStream(fs, fVersion);
            fo mfxs = fFXMusic, tfxs = tch.fFXs;
            mfxs.b = tfxs.b;
            mfxs.c = tfxs.c;
            mfxs.d = tfxs.d;
            mfxs.f = tfxs.f;
            mfxs.g = tfxs.g;
        } else {
            fFXMusic.o(fs);
            fFXWave.o(fs);
            fFXRhythm.o(fs);
        }
        fInstruments.ReadFromStream(fs, leq);
        fSystems.ReadFromStream(fs, leq);
        fTracks.ReadFromStream(fs, leq);
        if (fVersion.compareToIgnoreCase("1.4.2") < 0)
            fTracks.Group(0).fxs.e(fFXRhythm);
        if (fVersion.compareToIgnoreCase("1.4.7") >= 0) {
            String ns = fs.i();
            String[] xs = ns.split(";");
            System.arraycopy(InstrumentFamily.NameListDefault, 1, InstrumentFamily.NameList, 1, InstrumentFamily.NameList.length - 1);
            for (j = 0; j < xs.length; j++)
                if (j + 1 < InstrumentFamily.NameList.length)
                    if (!xs[j].isEmpty())
                        InstrumentFamily.NameList[j + 1] = xs[j];
        }
    }

    @Override
    public void ReadFromStream(rh fs, boolean leq) throws IOException {
        WaveListIsEnable = true;
        super.ReadFromStream(fs, leq);
        fInfoAlbum = fs.i();
        fInfoType = fs.i();
        fInfoCopyright = fs.i();
        int sz = fs.b();
        if (sz != -2) {
            if (sz < 0) throw new IOException("Invalid info length: " + sz);
            ProtectionClear();
            byte[] buf = new byte[sz];
            int syl = 1;
            byte[] key = new byte[16];
            if ((sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0)) {
                syl = fs.b() ^ 0xD7;
                if ((syl < 1) || (syl > key.length)) throw new IOException("Invalid key length: " + syl);
                fs.read(key, 0, syl);
            }
            fs.read(buf, 0, buf.length);
            if ((sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0)) {
                for (int i = 0; i < buf.length; i++) {
                    buf[i] ^= key[i % syl];
                }
            }

            //decrypt string
            for (int i = 0; i < buf.length; i++) if (buf[i] != 13) buf[i] = (byte) (0xC2 ^ (buf[i] & 0xFF));
            String[] ss = new String(buf).split("\r", -1);
            fInfoPassword = ss[0];
            fPasswordOk = fInfoPassword.isEmpty();
            fInfoUser = new String[ss.length - 1];
            for (int i = 1; i < ss.length; i++) fInfoUser[i - 1] = ss[i];
            fProtOldPins = (fInfoUser.length > 0) && fInfoUser[0].startsWith("@");
            fProtExposed = !fInfoPassword.isEmpty();
            if (fProtExposed) {
                byte[] b = fInfoPassword.getBytes(StandardCharsets.UTF_8);
                MessageDigest sh;
                try {
                    sh = MessageDigest.getInstance("SHA-256");
                } catch (GeneralSecurityException _e) {
                    jd0.g(_e);
                    return;
                }
                fProtExposedHash = sh.digest(b);
            }

            ReadBody(fs, leq, (sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0),
                    ((sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0)) ? (buf[0] & 0xFF) : 0,
                    key[0] & 0xFF);
        } else ReadProtected(fs, leq);
        WaveListIsEnable = false;
    }
}
