package garberex.music;

import ir.tapsell.plus.fo;
import ir.tapsell.plus.g71;
import ir.tapsell.plus.jd0;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.pu0;
import ir.tapsell.plus.qu0;
import ir.tapsell.plus.r0;
import ir.tapsell.plus.ru0;
import ir.tapsell.plus.sh;
import ir.tapsell.plus.zg;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import garberex.audio.NGVerb;

public class Music extends MusicObject { //Music - نواختگر

    public static int[] ChordSingles = {145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 532, 1060, 2084};
    public static int[] ChordDuals = new int[4096];

    public boolean LiveStyleMix = false; //بطور آمیخته نواختن شود
    public boolean LiveStyleFree = false; //بصورت آزادانه ولی درون مایه و جهتگیری هارمونیک اثر برای کنترل گروه های نواختی
    public boolean LiveStyleAdditive = false; //بصورت افزایشی نواختن شود - فقط افزودنی است - حذفی وجود ندارد و نمی توان مجددا چیزی را حذف کرد

    public int fMaxMusicChannel = 10;
    public String fInfoPassword = ""; //blank = none
    public String fInfoUser[] = null;
    public int fStereoMode = 0;
    public int fTempo = 120;
    int fRecordCounter = 0;
    public boolean fTempoLock = false;
    public String fInfoAlbum;
    public String fInfoType;
    public String fInfoCopyright;
    public short fInfoReserved;
    byte fReserved[] = new byte[115];
    public int fInBufferSize;
    public String fDirectRecordFileName;

    boolean nativeMem = true;

    int WaveListLength[] = null;
    short WaveAList[][] = null;
    java.nio.ByteBuffer WaveBList[] = null;
    boolean WaveListIsEnable = false; //set to true before write in stream and false to after write in to device stream

    public void WaveListRemoveUnUsed() {
        if (WaveListLength == null || WaveListLength.length <= 0) {
            return;
        }
        boolean[] u = new boolean[WaveListLength.length];
        Arrays.fill(u, false);
        for (int ins = 0; ins < fInstruments.Count(-1); ins++) {
            int ifs = fInstruments.Get(ins).fSndCount;
            if (ifs == 0) {
                ifs = 1;
            }
            for (int iss = 0; iss < ifs; iss++) {
                for (int ksec = 0; ksec < 128; ksec++) {
                    if ((fInstruments.Get(ins).fSndList[iss].SectionExists(ksec)) && (fInstruments.Get(ins).fSndList[iss].fList[ksec].WaveData.WaveIndex > 0)) {
                        u[fInstruments.Get(ins).fSndList[iss].fList[ksec].WaveData.WaveIndex-1] = true;
                    }
                }
            }
        }

        for (int i = 0; i < u.length; i++) {
            if ((!u[i]) && (WaveListLength[i] > 0)) {

                if (nativeMem) {
                    if (WaveBList[i] != null) {
                        NMusic.FreeMem(WaveBList[i]);
                        WaveBList[i] = null;
                    }
                } else {
                    WaveAList[i] = null;
                }
                WaveListLength[i] = 0;
            }
        }
    }

    int _count;

    public void WriteBody(sh stream, boolean scramble, int p1, int p2) throws java.io.IOException {
        int i, j;

        stream.b(fInfoReserved);

        stream.a(fStereoMode);

        stream.a(fTempo);

        stream.a(fRecordCounter);

        stream.writeBoolean(fTempoLock);

        stream.write(fReserved, 0, fReserved.length);

        //--------------------------------------------------
        if (WaveListLength != null) {
            stream.a(scramble? (WaveListLength.length ^ p1) : WaveListLength.length);
            { //count of filled
                int counter2 = 0;
                for (j = 0; j < WaveListLength.length; j++) {
                    if (WaveListLength[j] > 0) {
                        counter2++ ;
                    }
                }
                stream.a(scramble? (counter2 ^ p2) : counter2);
            }

            byte[] FLACChannels = new byte[WaveListLength.length];
            for (i = 0; i < fInstruments.Count(-1); i++) {
                int ifs = Math.max(fInstruments.Get(i).fSndCount, 1);
                for (int iss = 0; iss < ifs; iss++) {
                    for (int ksec = 0; ksec < 128; ksec++) {
                        if (fInstruments.Get(i).fSndList[iss].SectionExists(ksec)) {
                            WaveData snd = fInstruments.Get(i).fSndList[iss].fList[ksec].WaveData;
                            if (!(snd.FLAC)) {
                                continue;
                            }
                            int snda = snd.WaveIndex;
                            if (snda > 0 && snda <= FLACChannels.length) {
                                FLACChannels[snda - 1] = (byte) Math.max(snd.Channels, 1);
                            }
                        }
                    }
                }
            }
            
            for (j = 0; j < WaveListLength.length; j++) {
                if (WaveListLength[j] > 0) {
                    if ((WaveAList == null || WaveAList[j] == null) && (WaveBList == null || WaveBList[j] == null)) {
                        continue;
                    }
                    stream.a(j);
                    
                    boolean wroteFlac = false;
                    if (FLACChannels[j] > 0) {
                        short[] sWave;
                        if (nativeMem) {
                            byte[] bArray = new byte[WaveListLength[j]];                            
                            NMusic.MemToByteArray(WaveBList[j], bArray);
                            sWave = new short[bArray.length / 2];
                            ByteBuffer.wrap(bArray).order(ByteOrder.LITTLE_ENDIAN)
                                    .asShortBuffer().get(sWave);
                        } else {
                            sWave = WaveAList[j];
                        }

                        byte fc = FLACChannels[j];
                        // Mono when the samples do not split evenly into the channels.
                        if (sWave.length % fc != 0) {
                            fc = 1;
                        }
                        byte[] encBytes = g71.e(
                                sWave, Math.min(sWave.length, WaveListLength[j] / 2), fc);
                        if (encBytes != null) {
                            stream.a(-encBytes.length);
                            stream.write(encBytes, 0, encBytes.length);
                            wroteFlac = true;
                        }
                    }

                    // Raw little-endian samples when no encoded data was written.
                    if (!wroteFlac) {
                        stream.a(WaveListLength[j]);
                        java.nio.ByteBuffer bufferTemp = java.nio.ByteBuffer.allocate(WaveListLength[j]);
                        bufferTemp.order(ByteOrder.LITTLE_ENDIAN);
                        if (nativeMem) {
                            NMusic.MemToByteArray(WaveBList[j], bufferTemp.array());
                        } else {
                            bufferTemp.asShortBuffer().put(WaveAList[j]);
                        }
                        stream.write(bufferTemp.array(), 0, WaveListLength[j]);
                        bufferTemp.clear();
                    }
                }

            }

        } else {
            i = _count = 0;
            if (scramble) {
                _count = p1;
            }
            stream.a(_count);
            i = _count = 0;
            if (scramble) {
                _count = p2;
            }
            stream.a(_count);
        }
        //--------------------------------------------------

        fFXMusic.s(stream) ;
        fFXWave.s(stream) ;
        fFXRhythm.s(stream) ;
        fInstruments.WriteToStream(stream);
        fSystems.WriteToStream(stream);
        fTracks.WriteToStream(stream);
        StringBuilder nameList = new StringBuilder();
        for (i = 1; i < InstrumentFamily.NameList.length; i++) {
            if (nameList.length() > 0) {
                nameList.append(";");
            }
            nameList.append(InstrumentFamily.NameList[i]);
        }
        stream.d(nameList.toString());
    }

    public void WriteMusic(int optTrackCode, int optWithStep, short optWithCut, int optWithDur, int optWithDt, int optWithSound)  {
        fTracks.WriteMusic(optTrackCode, optWithStep, optWithCut, optWithDur, optWithDt, optWithSound) ;
    }

    public int fProtIterations, fProtOldSum, fProtOldLength;
    public byte[] fProtSalt, fProtCheck, fProtKcByPw, fProtKc, fProtKpin;
    public boolean fProtOldPins, fProtExposed;
    byte[] fProtExposedHash;  // SHA-256 of the password, checked when fProtIterations is 0

    /* Writes a password-protected set: a key block, the encrypted and
       authenticated user list, then the body encrypted in CTR mode and
       followed by its MAC. */
    public void WriteProtected(sh out) throws java.io.IOException {
        String[] pins = protectedUsers();
        int usersByte = 0;
        if (fInfoPassword != null && fInfoPassword.startsWith("\u0001MSP2|")) {
            if (fProtKc == null) {
                zg.n("A protected set without its key cannot be saved.");
                return;
            }
        } else {
            // The exposed flag stays only while the password still matches
            // the stored check.
            if (fProtExposed) {
                boolean same;
                if (fProtIterations == 0) {
                    byte[] lb = fInfoPassword.getBytes(StandardCharsets.UTF_8);
                    MessageDigest md;
                    try {
                        md = MessageDigest.getInstance("SHA-256");
                    } catch (GeneralSecurityException e) {
                        jd0.g(e);
                        return;
                    }
                    same = Arrays.equals(md.digest(lb), fProtExposedHash);
                } else {
                    same = Arrays.equals(
                            ru0.g("MS-check",
                                    ru0.i(fInfoPassword,
                                            fProtIterations, fProtSalt)),
                            fProtCheck);
                }
                fProtExposed = same;
            }
            // Fresh salt and check for the current password; an existing Kc is kept.
            fProtIterations = 300000;
            fProtSalt = ru0.m(16);
            byte[] kek = ru0.i(fInfoPassword,
                    fProtIterations, fProtSalt);
            fProtCheck = ru0.g("MS-check", kek);
            byte[] kc = fProtKc != null ? fProtKc
                    : (fProtKc = ru0.m(32));
            fProtKcByPw = ru0.t(kek, kc,
                    ru0.m(16));
            // A pin key only when the first user starts with '@'.
            fProtKpin = pins.length > 0 && pins[0].startsWith("@")
                    ? ru0.i(fInfoPassword, 200000,
                            ("MS-PIN" + pins[0].substring(1)).getBytes(StandardCharsets.UTF_8))
                    : null;
            if (fProtOldPins) {
                int sum = 0;
                byte[] cp = fInfoPassword.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < cp.length; i++) {
                    sum += (cp[i] & 0xFF) * (i + 1);
                }
                fProtOldSum = sum;
                fProtOldLength = cp.length;
            } else {
                fProtOldSum = 0;
                fProtOldLength = 0;
            }
        }
        int fam = fProtKpin != null ? 1 : 0;
        byte[] parts = ru0.a(1);
        byte[] kps = ru0.f(parts, fProtSalt, "MS-set");

        byte[] kcByPin = ru0.t(kps, fProtKc,
                ru0.m(16));

        out.a(-2);
        out.write("MSP2".getBytes(StandardCharsets.UTF_8));
        // flags: bit0 always, bit1/bit2 users without/with a pin key, bit3 old pins, bit4 exposed
        {
            int usersByteBit = pins.length > 0 ? (1 | (fam != 0 ? 4 : 2)) : 1;
            if (fProtOldPins) {
                usersByteBit |= 8;
            }
            if (fProtExposed) {
                usersByteBit |= 16;
            }
            usersByte = usersByteBit;
        }
        out.a(usersByte);
        out.a(1);
        out.a(fProtIterations);
        out.write(fProtSalt, 0, 16);
        out.write(fProtCheck, 0, 32);
        out.write(fProtKcByPw, 0, 64);
        out.write(kcByPin, 0, 64);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        sh bo = new sh(body);
        bo.a(pins.length);
        for (String pin : pins) {
            bo.d(pin);
        }
        bo.writeByte(fam);
        bo.write(fam != 0 ? fProtKpin : new byte[32], 0, 32);
        bo.writeByte(fProtOldPins ? 1 : 0);
        bo.a(fProtOldSum);
        bo.a(fProtOldLength);
        bo.flush();
        byte[] bodyBytes = body.toByteArray();
        byte[] bodyIv = ru0.m(16);
        new pu0(
                ru0.g("MS-enc", fProtKc), bodyIv)
                .a(bodyBytes, 0, bodyBytes.length);
        byte[] macKey = ru0.g("MS-mac", fProtKc);
        byte[] bodyMacData = java.util.Arrays.copyOf(bodyIv, bodyIv.length + bodyBytes.length);
        System.arraycopy(bodyBytes, 0, bodyMacData, bodyIv.length, bodyBytes.length);
        byte[] bodyTag = ru0.h(macKey, bodyMacData);
        out.a(bodyBytes.length);
        out.write(bodyIv, 0, 16);
        out.write(bodyBytes, 0, bodyBytes.length);
        out.write(bodyTag, 0, 16);

        // The content is measured and encrypted straight into the stream.
        CountingOutputStream cOut = new CountingOutputStream();
        sh measure = new sh(cOut);
        WriteBody(measure, false, 0, 0);
        measure.flush();
        byte[] iv = ru0.m(16);
        out.write(iv, 0, 16);
        out.writeLong(Long.reverseBytes(cOut.count));
        qu0 mac = new qu0(
                ru0.g("MS-mac", fProtKc));
        mac.a(iv);
        CtrOutputStream ctrOut = new CtrOutputStream(out,
                ru0.g("MS-enc", fProtKc), iv, mac);
        sh encrypt = new sh(ctrOut);
        WriteBody(encrypt, false, 0, 0);
        encrypt.flush();
        if (ctrOut.count != cOut.count) {
            zg.n("The set's size changed while it was saved.");
            return;
        }
        out.write(mac.b(), 0, 32);
    }

    static final class CountingOutputStream extends OutputStream {
        long count = 0;
        public void write(int b) { count++ ; }
        public void write(byte[] buffer, int offset, int length) { count += length ; }
    }

    static final class CtrOutputStream extends OutputStream {
        private final OutputStream _out;
        private final pu0 _ctr;
        private final qu0 _mac;
        long count = 0;

        public CtrOutputStream(OutputStream out, byte[] key, byte[] iv,
                               qu0 mac) {
            _out = out;
            _ctr = new pu0(key, iv);
            _mac = mac;
        }

        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            byte[] block = Arrays.copyOfRange(buffer, offset, offset + length);
            _ctr.a(block, 0, length);
            _mac.c.update(block, 0, length);
            _out.write(block, 0, length);
            count += length;
        }
    }

    @Override
    public void WriteToStream(sh stream) throws java.io.IOException {
        WaveListIsEnable = true;
        super.WriteToStream(stream);
        stream.d(fInfoAlbum);
        stream.d(fInfoType);
        stream.d(fInfoCopyright);
        // A set with a password is written encrypted instead of scrambled.
        if (fInfoPassword != null && !fInfoPassword.isEmpty()) {
            WriteProtected(stream);
            WaveListIsEnable = false;
            return;
        }
        String sL = fInfoPassword;

        for (int i = 0; i < fInfoUser.length; i++) {
            sL = r0.u(sL, "\r").append(fInfoUser[i]).toString();
        }
        byte[] ba = sL.getBytes();
        byte curr1 = sL.length() > 0 ? ba[0] : 0;
        {
            for (int i = 0; i < ba.length; i++) {
                if (ba[i] != 0xD) {
                    ba[i] ^= 0xC2;
                }
            }
        }
        int l = ba.length;
        stream.a(l);
        byte[] sl = new byte[16];
        int xr = 0;

        xr = m21.e(1, sl.length);
        if (sL.length() > 0) {
            for (int i = 0; i < xr; i++) {
                sl[i] = (byte) m21.e(0, 255);
            }
            for (int i = 0; i < ba.length; i++) {
                ba[i] ^= sl[i % xr];
            }
            stream.a(xr ^ ((int) 0xD7));
            stream.write(sl, 0, xr);
        }
        stream.write(ba, 0, l);
        WriteBody(stream, sL.length() > 0, curr1 & 0xFF, sl[0] & 0xFF);

        WaveListIsEnable = false;
    }

    public void add_fInfoUser(String s) {
        fInfoUser[fInfoUser.length - 1] = r0.u(s, "\r").append(fInfoUser[fInfoUser.length - 1]).toString();
    }

    //Master and main effect chains
    public fo fFXMusic ;
    public fo fFXWave ;
    public fo fFXWaveMic ;
    public fo fFXRhythm ;

    public fo fFXRhythmDefault() {
        return fTracks.Group(0).fxs ;
    }

    Instruments fInstruments;
    Systems fSystems;
    Tracks fTracks;


    public int get_ChordSinglesSize() {
        return ChordSingles.length;
    }

    public int get_ChordDualsSize() {
        return ChordDuals.length;
    }

    public int get_ChordSingles(int i) {
        return ChordSingles[i];
    }

    public int get_ChordDuals(int i) {
        return ChordDuals[i];
    }

    public void free() {
        OutDeviceStop();
        InDeviceStop();
        try {
            fInstruments.Clear(false);
            fSystems.Clear(false);
            fTracks.Clear(false);
            if (globalReverb != 0) {
                NGVerb.close(globalReverb);
            }
        } catch (Exception e) {
        }
        globalReverb = 0;

        try {
            WaveListClear();
            fPlatform.f();
        } catch (Exception e) {
        }
    }

    public short[] fInBuffer ;
    public String fFileName;

    public boolean GroupFXTest = false;

    public boolean[] fKeySet = new boolean[256];

    public boolean fLoopTempo = true;
    public int fChordType = 0;
    public int fChordControl = 0;
    public int fChordQuality = 2;
    public int fChordScan = 3;
    public boolean fChordMemory = true;
    public boolean fChordSyncStart = true;
    public boolean fChordSyncStop = false;
    public int fGroupPlayChangeMethod = 0;
    public int fKeyConnectionMethod = 0;
    public int fLowLatencyMethod = 0;

    long globalReverb = 0;
    public int fGlobalReverbLevel = 0;

    public boolean fInActive;
    
    public double get_System(int comp, int effectCode) {
        return fSystems.Get(comp).fTable.Table[effectCode];
    }


    public boolean get_OpenKey(boolean OpenKeyOfWave, int out) {
        return fTracks.OpenKeys(OpenKeyOfWave)[out];
    }

    public fo get_fFXMusic() {
        return fFXMusic ;
    }

    public fo get_fFXWave() {
        return fFXWave ;
    }

    public boolean get_fInActive() {
        return fInActive;
    }

    

    public Effect get_Effect(Track ch, int comp) {
        return ch.fChannels.fEffects[comp];
    }

    public boolean get_LiveStyleMix() {
        return LiveStyleMix;
    }

  
    public boolean get_LiveStyleFree() {
        return LiveStyleFree;
    }

    public boolean get_GroupFXTest() {
        return GroupFXTest;
    }

    public boolean get_LiveStyleAdditive() {
        return LiveStyleAdditive;
    }

    public fo get_fFXWaveMic() {
        return fFXWaveMic ;
    }

    public fo get_fFXRhythm() {
        return fFXRhythm ;
    }

    public fo get_fFXRhythmDefault() {
        return fFXRhythmDefault() ;
    }

    public int get_fChordControl() {
        return fChordControl;
    }

    public boolean get_fChordMemory() {
        return fChordMemory;
    }

    public int get_fChordQuality() {
        return fChordQuality;
    }

    public int get_fChordScan() {
        return fChordScan;
    }

    public boolean get_fChordSyncStart() {
        return fChordSyncStart;
    }

    public boolean get_fChordSyncStop() {
        return fChordSyncStop;
    }

    public int get_fChordType() {
        return fChordType;
    }

    public String get_fDirectRecordFileName() {
        return fDirectRecordFileName;
    }

    public String get_fFileName() {
        return fFileName;
    }

    public int get_fGlobalReverbLevel() {
        return fGlobalReverbLevel;
    }

    public int get_fGroupPlayChangeMethod() {
        return fGroupPlayChangeMethod;
    }

    public short[] get_fInBuffer() {
        return fInBuffer;
    }

    public int get_fInBufferSize() {
        return fInBufferSize;
    }

    public String get_fInfoAlbum() {
        return fInfoAlbum;
    }

    public String get_fInfoCopyright() {
        return fInfoCopyright;
    }

    public String get_fInfoPassword() {
        return fInfoPassword;
    }

    public String get_fInfoType() {
        return fInfoType;
    }

    public String[] get_fInfoUser() {
        return fInfoUser;
    }

    public int get_fKeyConnectionMethod() {
        return fKeyConnectionMethod;
    }

    public boolean get_fKeySet(int i) {
        return fKeySet[i];
    }

    public boolean get_fLoopTempo() {
        return fLoopTempo;
    }

    public int get_fLowLatencyMethod() {
        return fLowLatencyMethod;
    }

    public int get_fMaxMusicChannel() {
        return fMaxMusicChannel;
    }

}
