package garberex.music;

import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.NoneEffect;
import ir.tapsell.plus.BassBoosterEffect;
import ir.tapsell.plus.EchoDelayEffect;
import ir.tapsell.plus.BillingContext;
import ir.tapsell.plus.Sound3DEffect;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import garberex.audio.AudioFileWriter;
import ir.tapsell.plus.AudioInputStarter;
import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.ReverbEffect;
import java.util.Locale;
import garberex.audio.NOpenSL;
import ir.tapsell.plus.AudioContext;
import ir.tapsell.plus.AudioStateHolder;
import ir.tapsell.plus.AudioState;
import java.io.File;
import java.io.InputStream;
import android.media.AudioTrack;
import ir.tapsell.plus.AudioPlayer;
import garberex.audio.NGVerb;
import android.os.Build;
import android.os.PerformanceHintManager;
import ir.tapsell.plus.SyncDelayEffect;
import ir.tapsell.plus.AudioCodecUtils;
import ir.tapsell.plus.PerformanceHintHolder;
import ir.tapsell.plus.LittleEndianInputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import ir.tapsell.plus.AesCtrCipher;
import ir.tapsell.plus.HmacStream;
import ir.tapsell.plus.CryptoUtils;
import ir.tapsell.plus.LittleEndianOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import ir.tapsell.plus.ConnectionTracker;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.RequestEntry;
import ir.tapsell.plus.ChannelFilter;
import ir.tapsell.plus.SettingsStore;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.GnssCallbackHelper;
import ir.tapsell.plus.ScriptInterpreter;
import java.io.OutputStream;
import ir.tapsell.plus.InputVolumeSetter;
import ir.tapsell.plus.ScriptFormatter;

public class Music extends MusicObject {
	private int _size;
	int _count;
	int _count2;
	Track _track;
	ArrayList<Track> _trackList;
	long _b;
	boolean _isWave;
	long _l;
	long _r;
	long _volume;
	long _volumeDiv;


	public interface Listener {
		boolean func(String Cmd, String Key, double[] Values, boolean Loop);
	}


	static final String KERNEL_SIGNATURE = "Music Studio ";
	static final String KERNEL_VERSION = "1.5.0";
	static final int MaxSampleRate = 48000;
	static final int MaxBufferCount = 16;
	static final int PosDiv = 8192;
	static final int DefBPM = 120;
	static final byte DefBitsPerSample = 16;
	static final byte DefChannels = 2;
	static final int DefSampleRate = 48000;
	private static final long MaxFade = 1000000000L;
	private static final int VoiceListsKept = 32;
	private static final int VoiceListsVoices = 4096;


	boolean MsgVersion = true;


	public static final int MaxChannelCount = 256;
	public static final int MaxKeyCount = 128;
	public static final int MinMem = 32*1024*1024;
	public static final int NoteScale = 2000;
	public static final int RhythmNoteScale = 1000;

	public static final int DefTempo = 120;
	public static final int MinTempo = 6;
	public static final int MaxTempo = 600;

	public static final int LiveStyleGroup = 0x80000000;


	public static int[][] ChordSingleOld = {{145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 532, 1060, 2084},
		{145, 274, 548, 1096, 2192, 545, 1090, 2180, 2308, 529, 1060, 2084},
		{145, 290, 580, 1160, 2320, 545, 1090, 2180, 265, 530, 1060, 2120},
		{137, 274, 548, 1096, 2192, 289, 578, 1156, 2312, 529, 1058, 2116},
		{73, 146, 292, 584, 1168, 2336, 577, 1154, 2308, 521, 1042, 2084},
		{145, 290, 2180, 1096, 529, 2084, 1090, 161, 265, 548, 1096, 2192}};
	/**
	 * Holds 12 entries, so set_ChordSingles takes an index from 0 to 11. Both arrays are static
	 * and shared by every Music instance. The entries are copied as shorts into each STS by STSSet.
	 */
	public static int[] ChordSingles = {145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 532, 1060, 2084};
	/**
	 * Has 4096 entries, so set_ChordDuals takes an index from 0 to 4095.
	 */
	public static int[] ChordDuals = new int[4096];
	public static final String[][] KeyText = {{"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"},
		{"Do", "Do#", "Re", "Mib", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "Sib", "Si"}};
	public static final String[] RhythmSection = {"Manual", "Intro", "Variation", "Fill", "Break", "Ending", "Pad"};
	public static final int[] RhythmSectionCode = {16, 17, 18, 32, 33, 34, 35, 48, 49, 50, 51, 64, 80, 81, 82, 96, 97, 98, 99};
	public static final String[] RhythmSectionCodeName = {"Intro 1", "Intro 2", "Intro 3", "Variation 1", "Variation 2",
		"Variation 3", "Variation 4", "Fill 1", "Fill 2", "Fill 3", "Fill 4", "Break", "Ending 1", "Ending 2",
		"Ending 3", "Pad 1", "Pad 2", "Pad 3", "Pad 4"};
	public static final String[] RhythmTrackName = {"Drum", "Percussion", "Bass", "Acc. 1", "Acc. 2", "Acc. 3",
		"Acc. 4", "Acc. 5"};


	public boolean LiveStyleMix = false; //بطور آمیخته نواختن شود
	public boolean LiveStyleFree = false; //بصورت آزادانه ولی درون مایه و جهتگیری هارمونیک اثر برای کنترل گروه های نواختی
	public boolean LiveStyleAdditive = false; //بصورت افزایشی نواختن شود - فقط افزودنی است - حذفی وجود ندارد و نمی توان مجددا چیزی را حذف کرد
	public int fMaxMusicChannel = 10;
	public int fMaxRhythmChannel = 14;
	int rhythmScale = 1000;
	public int fPitchSpeed = 2;
	public String fInfoPassword = ""; //blank = none
	public String[] fInfoUser = null;
	public boolean fPasswordOk = true;
	public String fInfoAlbum = "";
	public String fInfoCopyright = "";
	public short fInfoReserved;
	public String fInfoType = "";
	

	public int fStereoMode = 0;
	public int fTempo = DefTempo;
	int fRecordCounter = 0;
	public boolean fTempoLock = false;
	int lastTempo; // restored by Stop
	boolean lastTempoLock; // restored by Stop
	byte[] fReserved = new byte[115];


	public String fDirectRecordFileName;
	int fDirectRecordFileType;
	public AudioFileWriter fDirectRecordWriter;
	public int fInBufferSize;
	public int fOutBufferSize;


	boolean nativeMem = true;


	int[] WaveListLength = null;
	short[][] WaveAList = null;
	ByteBuffer[] WaveBList = null;
	boolean WaveListIsEnable = false; //set to true before write in stream and false to after write in to device stream
	boolean[] WaveListFLAC = null;


	public boolean GroupFXTest = false;


	public int fMetronomeVolume = 50;
	public int fMetronomeLevel = 6;
	public int fMetronomeX = 4;
	public int fMetronomeY = 4;


	public boolean fModified = false;
	public boolean[] fKeySet = new boolean[256];
	public boolean[] fChordKeySet = new boolean[256];


	public long fFadeVolume = MaxFade;
	public long fFadeValue = 0;
	public int fFadeDelay = 0;
	Thread fOutThread = null;
	Thread fInThread = null;
	public boolean fIsOpenSL = false;
	public boolean fIsOpenSLRecord = false;
	public String fOpenSL = "CHECKING...";


	public int fOutSampleRate = MaxSampleRate;
	public byte fOutBitsPerSample = 16;
	public byte fOutChannels = 2;
	public int fOutBufferCount = MaxBufferCount;
	public int fInSampleRate = 24000;
	public byte fInBitsPerSample = 16;
	public byte fInChannels = 1;


	public int fMixerMusic = 1;
	/**
	 * All access goes through a lock on this deque, because voice lists are taken and given back
	 * from more than one method.
	 */
	private final ArrayDeque<Channel[]> fVoiceLists = new ArrayDeque<>();
	public int fMixerWave = 1;
	public int fMixerRhythm = 0;
	/** The mixer the single keys of ExportKeyToAudioFile are rendered with (low-latency method 4). */
	public int fMixerKey = 1;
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
	/**
	 * There are 21 flags, indexed by position in STSPut. Index 20 is the last one used.
	 */
	public boolean[] fSTSChanges = {false, false, false, false, false, false, false, true, true, true, true, true, false, true, true, true, true, true, true, true, false};
	public int fLowLatencyMethod = 0;


	long[] bufML = null;
	long[] bufMR = null;
	long[] bufWL = null;
	long[] bufWR = null;
	long[] bufRL = null;
	long[] bufRR = null;
	long[] bufCL = null;
	long[] bufCR = null;
	long[] bufMDL = null;
	long[] bufMDR = null;
	long[] bufRDL = null;
	long[] bufRDR = null;
	

	long globalReverb = 0;
	public int fGlobalReverbLevel = 0;


	int fChordCount = 0;
	String[] fChordName = new String[256];
	short[][] fChordScale = new short[256][12];
	int[] fChordTable = new int[256*12];
	private int volumeLeft;
	private int volumeRight;


	Listener fCallback = null;
	ConnectionTracker fScriptTimer;


	/**
	 * Scales by 2^(adjust/33), so +33 doubles and -33 halves. A positive adjust first raises the
	 * value to at least 10, so 0 with +33 gives 20 instead of staying 0. With -33, 100 becomes 50.
	 */
	public static int EnvAdjust(int _value, int adjust){
		if (adjust > 0)
			return (int)Math.round(Math.max(_value, 10) * Math.pow(2, adjust / 33d));
		if (adjust < 0)
			return (int)Math.round(_value * Math.pow(2, adjust / 33d));
		return _value;
	}
	/**
	 * Maps the value to a cube-root scale of 0..99, shifts it there, then cubes it back. Value
	 * Max/8 gives 49.5. Shift +10 gives 59.5, which returns about 0.217*Max. Negative values count
	 * as 0, and the result is capped at 65000.
	 */
	public static int EnvShift(int _value, int shift, int Max){
		if (shift == 0)
			return _value;
		else{
			double cl = Math.cbrt(((double)Math.max(_value, 0)) / Max) * 99d + shift;
			double resL = Math.max(0, cl);
			return (int)Math.min(65000, Math.round(Max * Math.pow(resL / 99d, 3)));
		}
	}
	/**
	 * Rounds to tenths of value/100, with any positive value giving at least 0.1. 5 gives 0.1,
	 * 1234 gives 12.3, and zero or negative gives 0.
	 */
	public static float EnvUnits(int _value){
		if (_value <= 0){
			return 0;
		}else{
			return Math.max(1, Math.round(_value / 10f)) / 10f ;
		}
	}

	/**
	 * The mode index is clamped first. The choice order is the first mix with a sound and Trigger
	 * 1, then the first mix with a sound, then Mix[0].
	 */
	private InstMix EnvelopeLayer(int seq, int i){
		InstMode InMode = fInstruments.Get(seq).fModeList[TextConstants.clampInt(i, 0, Instrument.MaxModeCount - 1)];
		for(InstMix mix: InMode.Mix){
			if (mix.Sound >= 0 && mix.Trigger == 1){
				return mix;
			}
		}
		for(InstMix mix: InMode.Mix){
			if (mix.Sound >= 0){
				return mix;
			}
		}
		return InMode.Mix[0];
	}
	/**
	 * Only 0..2 select Attack, Decay and Sustain. Every other index falls through to Release.
	 */
	private int EnvelopeGet(InstMix mix, int i){
		switch(i){
			case 0 : return mix.Attack;
			case 1 : return mix.Decay;
			case 2 : return mix.Sustain;
			default : return mix.Release;
		}
	}

	/**
	 * Sets the reference layer to the clamped value and scales the other sounding layers by the
	 * same ratio. With reference 200, another layer at 400 and new value 100, that layer becomes
	 * 200. If either the reference or the layer is 0, the layer gets the value directly.
	 */
	private void EnvelopeSet(int seq, int i, int i2, int _value)
	{
		int c = TextConstants.clampInt(_value, 0, 10000);
		// The reference is read once before the loop, because the loop also overwrites the
		// reference mix itself.
		int layer_v = EnvelopeGet(EnvelopeLayer(seq, i), i2);
		for(InstMix mix : fInstruments.Get(seq).fModeList[TextConstants.clampInt(i, 0, Instrument.MaxModeCount - 1)].Mix){
			if (mix.Sound >= 0){
				int v = EnvelopeGet(mix, i2);
				int u = (layer_v > 0 && v > 0) ? TextConstants.clampInt(Math.round(((float)v) * c / layer_v), 0, 10000) : c;
				switch(i2){
					case 0 : mix.Attack = u; break;
					case 1 : mix.Decay = u; break;
					case 2 : mix.Sustain = u; break;
					default : mix.Release = u;
				}
			}
		}
	}

	/**
	 * Pos is clamped to 0..100. 0 gives 20 Hz, 50 about 632 Hz, and 100 gives 20000 Hz.
	 */
	public static double FilterCutoffHz(double Pos){
		return 20 * Math.pow(1000, Math.max(0, Math.min(100, Pos)) / 100);
	}

	/**
	 * Detune10 is in thousandths of a key, so 500 shifts the pitch by half a key. When LiveStyle
	 * is set, precalc must hold at least 24 entries.
	 */
	public static double KeyToPitchEx(int Key, int BaseKey, int Tuning, int Detune10, double[] precalc, boolean LiveStyle, double Pitch){
		double cl = 0;
		if (LiveStyle) {
			// wrap the key offset into 0..23
			int n = (Key - Tuning) % 24;
			// Java's % keeps the sign of the dividend, so -5 % 24 is -5. This step turns it into
			// 19.
			if (n < 0) n = (n + 24) % 24;
			cl = precalc[n];
		}
		return KeyToPitch(Detune10 / 1000d + cl + Key - BaseKey, Pitch);
	}

	/**
	 * Gives 4096/segment clamped to 4..32. 256 gives 16, 64 gives 32, and 2048 gives 4. A segment
	 * of 0 throws ArithmeticException.
	 */
	private int VoiceListsMax(int segment){
		return Math.max(4, Math.min(VoiceListsKept, VoiceListsVoices / segment));
	}

	/**
	 * Each native buffer is freed before its reference is dropped. Slots are nulled so that a
	 * second call frees nothing twice.
	 */
	private void WaveListClear(){
		if (WaveListLength != null && WaveBList != null){
			for (int i = 0; i < WaveListLength.length; i++){
				ByteBuffer buffer = WaveBList[i];
				if (buffer != null){
					NMusic.FreeMem(buffer);
					WaveBList[i] = null;
				}
			}
		}
		WaveListLength = null;
		WaveAList = null;
		WaveBList = null;
	}

	public static IOException damaged(){
		return new IOException("This set is damaged or was changed (its protection does not match).");
	}

	/**
	 * recOnly limits the reset to recording tracks, and RhythmCopy spares tracks of type 3. After
	 * the clear, fKeySet[255] is the only key flag left set.
	 */
	public synchronized void CloseAllChannels(boolean recOnly, boolean RhythmCopy){
		for (int i=0; i<fTracks.Count(-1); i++){
			if (!recOnly || fTracks.Get(i).fRecord) if (fTracks.Get(i).fType != 3 || !RhythmCopy){
				fTracks.Get(i).fChannels.CloseAll(false);
				fTracks.Get(i).fChannels.fConnectCount = 0;
			}
		}
		Arrays.fill(fKeySet, false);
		Arrays.fill(fChordKeySet, false);
		fKeySet[255] = true;
	}


	/**
	 * Returns true on the first non-zero sample in either side. R must be at least as long as L.
	 */
	public static boolean BusIn(long[] L, long[] R){
		for(int u = 0; u < L.length; u++){
			if ((L[u] != 0) || (R[u] != 0)){
				return true;
			}
		}
		return false;
	}


	public static final int DNCSCBase = 0x10;
	public static final int DNCSCDown = DNCSCBase | 0x04;
	public static final int DNCSCUp = DNCSCBase | 0x08;

	public static boolean PedalHold = false;

	public static boolean SCLikeKorg = false;


	static final int TimePerProcess = 10;
	static final int ProtectedKeyID = 1;
	static final int ProtectedMark = -2;
	static final int ProtectedIterations = 300000;


	/**
	 * fMusic is assigned before the null check, so a null platform still yields an object whose FX
	 * chains and collections are never created. ChordDuals is static and is cleared by every
	 * construction.
	 */
	public Music (OutputSink p, Listener cb) {
		super(p, null, -1);
		fScriptTimer = new ConnectionTracker();
		fScriptTimer.entries = new ArrayList<>();
		fMusic = this;
		if (p == null) return;
		
		fCallback = cb;
		Arrays.fill(ChordDuals, 0);

		p.audio.post(new BillingContext((byte) 0x15));

		fOutActive = false;
		fInActive = false;

		fStereoMode = 0;
		fTempo = DefTempo;

		//		Music Mixer FX #1:
		fFXMusic = new EffectChain();
		AudioEffect e1 = new EchoDelayEffect();
		e1.enabled = true;
		fFXMusic.addEffect(e1);
		AudioEffect e2 = new Sound3DEffect();
		e2.enabled = false;
		fFXMusic.addEffect(e2);

		//		Wave Mixer FX #2:
		fFXWave = new EffectChain();
		fFXWave.active = true;
		e1 = new EchoDelayEffect();
		e1.enabled = true;
		fFXWave.addEffect(e1);
		e1 = new NoneEffect();
		e1.enabled = false;
		fFXWave.addEffect(e1);

		fFXWaveMic = new EffectChain();

		//		Rhythm Mixer FX #3:
		fFXRhythm = new EffectChain();
		e1 = new BassBoosterEffect();
		e1.enabled = true;
		fFXRhythm.addEffect(e1);
		e2 = new Sound3DEffect();
		e2.enabled = false;
		fFXRhythm.addEffect(e2);

		fInstruments = new Instruments(fPlatform, this);
		fSystems = new Systems(fPlatform, this);
		fTracks = new Tracks(fPlatform, this);

		fPlayMode = 0;
		fFileName = "";
		fNow = 0;
		fMetronomeLong = false;
		fMetronomeShort = false;
		fInBuffer = null;
		fOutBuffer = null;
	}


	@Override
	public void Clear(boolean Init) {
		fModified = false;
	}


	/**
	 * The found index is encoded as type*12 + root. Any exception gives an empty name.
	 */
	public String ChordName(int nchord) {
		try {
			nchord = fTracks.ChordFind(nchord);
			if (nchord >= 0) {
				return KeyText[0][nchord%12]+" "+fChordName[nchord/12];
			}
		} catch (Exception e) {}
		return "";
	}


	/**
	 * Each line is a name followed by up to 12 space-separated intervals, and missing intervals
	 * are stored as -1. At most 256 lines are read. A non-numeric interval throws
	 * NumberFormatException.
	 */
	public void ChordTable(String txt) {
		String[] p;
		String[] q;
		int i, k, x, r;

		p = txt.split("\\r?\\n");
		fChordCount = Math.min(p.length, 256);
		for (i = 0; i < fChordCount; i++) {
			q = p[i].split(" ");
			fChordName[i] = q[0];
			for (k = 0; k < 12; k++) {
				if (k+1 >= q.length) {
					fChordScale[i][k] = -1;
				} else {
					fChordScale[i][k] = (short)Integer.parseInt(q[k+1]);
				}
			}
			// Entry i*12+k is a 12-bit mask of chord i transposed to root k. "0 4 7" with k=2 sets
			// bits 2, 6 and 9.
			for (k = 0; k < 12; k++) {
				fChordTable[i*12 + k] = 0;
				for (r = 0; r < 12; r++) {
					if (fChordScale[i][r] == -1) continue;
					x = (fChordScale[i][r] + k) % 12;
					fChordTable[i*12 + k] |= (1 << x);
				}
			}
		}
	}

	
	public String ChordCurrntName() {
		try {
			if (fTracks.fChordNo >= 0) {
				return KeyText[0][fTracks.fChordNo%12]+" "+fChordName[fTracks.fChordNo/12];
			}
		} catch (Exception e) {}
		return "";
	}

	
	public boolean ChordIsPressed() {
		return fTracks.ChordFind(fTracks.ChordGet()) >= 0;
	}


	public boolean ChordMute() {
		return fTracks.fChordMute;
	}


	/**
	 * Every track in the group receives fx before the optional update call on fx itself.
	 */
	public void CopyFXToTracks(int group, EffectChain fx, boolean update) {
		for (Track track : fTracks.TrackList(group)) {
			track.fChannels.fFXs.copySettingsFrom(fx);
		}
		if (update) {
			fx.clearEffects();
		}
	}


	public int CreateEmptyRhythm(String name) {
		return fTracks.CreateEmptyRhythm(name);
	}


	public int CurrentChord() {
		return fTracks.fCurrentChord;
	}


	/**
	 * The mix buffers must already be allocated, because Arrays.fill throws on the initial nulls.
	 */
	public void Cut() {
		for (int i = 0; i < fTracks.fGroupPlayCount; i++) {
			fTracks.fGroupPlayList[i].Clear();
		}
		for (int i = 0; i < fTracks.Count(-1); i++) {
			fTracks.Get(i).fChannels.DeleteAll();
		}
		fFXMusic.reinitializeEffects(false);
		fFXWave.reinitializeEffects(false);
		fFXRhythm.reinitializeEffects(false);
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
	}


	public static double KeyToPitch(double Key, double Pitch){
		// This constant is ln(2)/12, so the result is Pitch * 2^(Key/12). Key 12 doubles Pitch,
		// key -12 halves it, and key 0 returns Pitch unchanged.
		double c = 0.05776226470753258;
		return Math.exp(c * Key) * Pitch;
	}

	public short[] fInBuffer;
	public short[] fOutBuffer;

	public int fProtIterations = 0;
	public byte[] fProtSalt = null;
	public byte[] fProtCheck = null;
	public byte[] fProtKcByPw = null;
	public byte[] fProtKc = null;
	public byte[] fProtKpin = null;
	public boolean fProtOldPins = false;
	public boolean fProtExposed = false;
	byte[] fProtExposedHash = null;  // SHA-256 of the password, checked when fProtIterations is 0
	public int fProtOldSum = 0;
	public int fProtOldLength = 0;

	int fMusicFXQuiet = 0;
	int fRhythmFXQuiet = 0;
	int fReverbQuiet = 0;


	/**
	 * In sound-controller mode, the result starts from the low two bits of fSC on the first
	 * recording track of type 1. The code bit is then set or cleared by DNCState, and DNCSCBase is
	 * added. Low bits 1 with DNCSCDown and state 0 gives 0x15 + 0x10 = 0x25. Otherwise the code is
	 * returned only when ModeState is 0, and 0 is returned in every other case.
	 */
	public int DNCEvent(int rhythm_down_code) {
		int r = 0x00;
		if (DNCSoundController(rhythm_down_code)) {
			int cl;
			for (Track track : fTracks.fTracksMain) {
				if ((track.fRecord == false) || (track.fType != 1)) continue;
				cl = track.fChannels.fSC;
				cl = cl & 3;
				r = cl;
				break;
			}

			if (DNCState(rhythm_down_code) == 0){
				r = r | rhythm_down_code;
			} else {
				r = r & ~rhythm_down_code;
			}
			r += DNCSCBase;
		} else {
			if (ModeState(rhythm_down_code) == 0){
				r = rhythm_down_code;
			}
		}
		return r;
	}


	//Master and main effect chains
	public EffectChain fFXMusic;
	public EffectChain fFXWave;
	public EffectChain fFXWaveMic;
	public EffectChain fFXRhythm;
	EffectChain lastFXMusic; // restored by Stop
	EffectChain lastFXRhythm; // restored by Stop
	EffectChain lastFXWave; // restored by Stop


	// MAIN FILE OBJECTS
	Instruments fInstruments;
	Systems fSystems;
	Tracks fTracks;
	// common settings
	public int fPlayMode;
	public String fFileName;
	public long fNow;
	public boolean fMetronomeLong;
	public boolean fMetronomeShort;


	public boolean fDirectRecordPaused;
	public boolean fOutActive;
	public boolean fInActive;

    public boolean DNCExists(int DNC) {
        if (!DNCSoundController(DNC)) return ModeExists(DNC);
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {
                int iMode = track.fChannels.fMode;
                // The mode index is range-checked before fModeList is read. DNC 1 looks for
                // trigger 4 or 20, any other value for 5 or 21.
                if (
                        iMode >= 0 && iMode < fInstruments.Get(track.fInstrument).fModeCount &&
                                (
                                        fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(DNC == 1 ? 4 : 5)
                                                ||
                                                fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(DNC == 1 ? 20 : 21)
                                )
                ) return true;
            }
        }
        return false;
    }

    public boolean DNCSoundController(int DNC) {
        // Only DNC 1 and 2 count as sound controllers, and only when no mode of that number
        // exists.
        return (DNC == 1 || DNC == 2) && !ModeExists(DNC);
    }

    /**
     * Over recording tracks of type 1, this returns 0 when none has the DNC bit in fSC, 1 when all
     * do and 2 when they differ. With no such tracks the result is 0.
     */
    public int DNCState(int DNC) {
        if (!DNCSoundController(DNC)) return ModeState(DNC);
        boolean vAll1 = true, vAll0 = true;
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {
                if ((track.fChannels.fSC & DNC) != 0) vAll0 = false;
                else vAll1 = false;
            }
        }
        if (vAll0) return 0;
        if (vAll1) return 1;
        return 2;
    }

    public void DataClear() {
        for (Track track : fTracks.fTracksMain) {
            track.DataClear();
        }
        GoFirst();
        fTracks.fEndTime = 0;
        fModified = false;
    }

    public boolean DirectRecordIs() {
        return fDirectRecordWriter != null;
    }

    public void DirectRecordPause(boolean vPause) {
        fDirectRecordPaused = vPause;
    }

    synchronized public void DirectRecordStart(String AFileName, int AFileType, int GUID1, int GUID2, int GUID3, int GUID4) {
        fDirectRecordFileName = AFileName;
        fDirectRecordFileType = AFileType;
        fDirectRecordPaused = false;
        try {
            // If the writer cannot be created it stays null, so DirectRecordIs reports false.
            fDirectRecordWriter = new AudioFileWriter(AFileName, AFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample, GUID1, GUID2, GUID3, GUID4);
        } catch (Exception e) {
            fDirectRecordWriter = null;
        }
    }

    synchronized public void DirectRecordStop() {
        // Errors while finishing are ignored, including when no writer exists. The writer is
        // cleared either way.
        try {
            fDirectRecordWriter.finish();
        } catch (Exception e) {
        }
        fDirectRecordWriter = null;
    }

    // Synchronized with DirectRecordStop: the output thread's block is written whole before the
    // header is, and none after it.
    synchronized public void DirectRecordWrite() throws IOException {
        if (fDirectRecordWriter != null && !fDirectRecordPaused) {
            fDirectRecordWriter.writeSamples(fOutBuffer, fOutBufferSize);
        }
    }

    public boolean DrumMute() {
        return fTracks.fDrumMute;
    }

    public Effect[] Effects(Track track) {
        return track.fChannels.fEffects;
    }

    public void ExportKeyToAudioFile(String AName, int AFileType, int ADrum, int AKey, int AOctave, int[] ATimes,
                                     int AAttack, int ARelease) {
        long[] tempL = new long[fOutSampleRate / 100];
        long[] tempR = new long[fOutSampleRate / 100];
        // One buffer is a hundredth of a second, for example 480 frames at 48000 Hz. The output
        // buffer holds it as interleaved left and right samples.
        fOutBufferSize = fOutSampleRate / 100;
        Channels NC = new Channels(this);
        NC.fType = 6;
        NC.size = fOutBufferSize;
        NC.mixer = fMixerKey;
        NC.bufL = tempL;
        NC.bufR = tempR;
        NC.fMode = ADrum;

        for (int i = 0; i < ATimes.length; i++) {
            if (ATimes[i] > 0) {

                NC.OpenKey(i, AOctave * 12 + AKey, 100, false, -1, ATimes[i], AAttack, 100, 0, 0, 0, 0, 1000, ARelease, ARelease, false, -1, 0);

                try {
                    Channel C = NC.fList[i];
                    // The release is capped at 5. Any exception from a missing channel slot is
                    // ignored so the other keys still open.
                    if (C.Release > 5f) C.Release = 5f;
                } catch (Exception e) {
                }
            }
        }

        try {
            long t1;
            short[] buffer = new short[fOutBufferSize * 2];
            AudioFileWriter w = new AudioFileWriter(AName, AFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample);
            try {
                int z = 0;
                while (!NC.isEmpty()) {
                    Arrays.fill(tempL, 0);
                    Arrays.fill(tempR, 0);
                    NC.Process();
                    for (int i = 0; i < fOutBufferSize; i++) {
                        // scale down and soft-clip both channels
                        t1 = tempL[i] /= 100 * 2;
                        // Soft clip: subtract t1 squared over 128000 with the sign of the sample.
                        // A scaled sample of 32000 loses 8000 and becomes 24000, while small
                        // samples barely change.
                        tempL[i] -= tempL[i] < 0 ? (t1 * t1 / -128000) : (t1 * t1 / 128000);
                        t1 = tempR[i] /= 100 * 2;
                        // t1 takes the final right sample here, because the left sample is read
                        // back from tempL below.
                        t1 = (tempR[i] -= tempR[i] < 0 ? (t1 * t1 / -128000) : (t1 * t1 / 128000));
                        buffer[i * 2] = (short) tempL[i];
                        buffer[i * 2 + 1] = (short) t1;
                    }
                    w.writeSamples(buffer, fOutBufferSize);
                    // release the keys after the first buffers so only their tails remain
                    if (z++ < 4) {
                        // Because z is counted up before the test, the keys are closed during the
                        // first four buffers (z 0 to 3). The loop then runs until every channel
                        // has finished its release.
                        for (int i = 0; i < ATimes.length; i++) {
                            if (ATimes[i] > 0) {
                                NC.Close(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            w.finish();
        } catch (Exception e1) {
        }
    }

    public void ExportToAudioFile(String vFileName, int vFileType, int GUID1, int GUID2, int GUID3, int GUID4) {
        // The output device is stopped so only this loop calls ProcessOut. It is restarted
        // afterwards, even when writing failed.
        OutDeviceStop();
        try {
            AudioFileWriter w = new AudioFileWriter(vFileName, vFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample, GUID1, GUID2, GUID3, GUID4);
            PlayRecord(0, 3, true);
            // The global reverb starts empty, so the file holds no tail of what played before it.
            if (globalReverb != 0) NGVerb.flush(globalReverb);
            // Rendering continues after playback stops until no channel and no effect tail is
            // still sounding, so release, echo and reverb tails reach the file.
            while (fPlayMode != 0 || ProcessChannelsCount() != 0 || EffectTailsSounding()) {
                try {
                    ProcessOut(false);
                    w.writeSamples(fOutBuffer, fOutBufferSize);
                } catch (Exception e) {
                }
            }
            w.finish();
            Stop(0);
            Cut();
        } catch (Exception e) {
        }
        OutDeviceStart();
    }

    /**
     * The effects of the first recording track are returned, or those of track 0 if none is
     * recording.
     */
    public EffectChain FXs() {
        for (final Track track : fTracks.fTracksMain) {
            if (track.fRecord) return track.fChannels.fFXs;
        }
        return fTracks.Get(0).fChannels.fFXs;
    }

    public void FadeCancel() {
        fFadeValue = 0;
        fFadeVolume = 1000000000;
        fFadeDelay = 0;
    }

    public void FadeStart(int vTime, int vDelay) {
        // A zero or negative time or buffer size leaves the current fade untouched.
        if (fOutBufferSize * vTime > 0) {
            int count = GroupPlayState();
            if (count == 0) {
                for (int i = 0; i < fTracks.Count(-1); i++) {
                    count += fTracks.Get(i).fChannels.Count(false);
                }
            }
            if (count == 0) {
                // Full volume is 1000000000, and the step spreads it over vTime * fOutBufferSize /
                // 10 samples. With vTime 100 and a 480-sample buffer that is 4800, so each step is
                // 208333. With nothing playing the fade goes up from silence, otherwise down from
                // full volume.
                fFadeValue = 1000000000L / ((long) vTime * fOutBufferSize / 10L);
                fFadeVolume = 0;
            } else {
                fFadeValue = -(1000000000L / ((long) vTime * fOutBufferSize / 10L));
                fFadeVolume = 1000000000;
            }
            fFadeDelay = vDelay;
        }
    }

    public int FadeState() {
        // 0 means no fade, 1 fading out (negative step) and 2 fading in.
        return fFadeValue == 0 ? 0 : (fFadeValue < 0 ? 1 : 2);
    }

    public void GoEnd() {
        fTracks.GoEnd(0);
    }
    
    public void GoFF() {
        // The step is a twentieth of the end time, but at least 1. An end time of 2000 gives a
        // step of 100, and inside the last step the position jumps to the end.
        int i = fTracks.EndTime(0) / 20;
        if (i < 1) i = 1;
        if (TimeNow() >= fTracks.EndTime(0) - i) GoEnd();
        else GoTime(TimeNow() + i);
    }
    
    public void GoFirst() {
        fTracks.GoFirst(0);
    }
    
    public void GoRew() {
        // This works like GoFF, but with a minimum step of 2, and inside the first step the
        // position goes back to the start.
        int i = fTracks.EndTime(0) / 20;
        if (i < 2) i = 2;
        if (TimeNow() <= i) GoFirst();
        else GoTime(TimeNow() - i);
    }

    public void GoTime(int AValue) {
        fTracks.GoTime(AValue, 0);
    }
    
    public TrackGroup Group(int index) {
        // An index out of range falls back to group 0.
        return fTracks.fGroupList.get(index < 0 || index >= fTracks.fGroupList.size() ? 0 : index);
    }
    
    public void GroupAdd(int parent, int group, String name, byte type, byte mastery, boolean showGroupView, boolean showEffectView, int vol, int tempo, int pitch, int slope, int view_start, int view_second, byte hScroll, byte vScroll, byte vScale) {
        fTracks.GroupAdd(parent, group, name, type, mastery, showGroupView, showEffectView, vol, tempo, pitch, slope, view_start, view_second, hScroll, vScroll, vScale);
    }
    
    public int GroupCount() {
        return fTracks.fGroupList.size();
    }
    
    public int GroupIndex(int group) {
        return fTracks.GroupIndex(group);
    }
    
    /**
     * fGroupListGroup and fGroupList are parallel lists, so both are swapped to keep them aligned.
     */
    public void GroupIndexExchange(int source, int destination) {
        TrackGroup srcg;
        int src;
        src = fTracks.fGroupListGroup.get(destination);
        srcg = fTracks.fGroupList.get(destination);
        fTracks.fGroupListGroup.set(destination, fTracks.fGroupListGroup.get(source));
        fTracks.fGroupList.set(destination, fTracks.fGroupList.get(source));
        fTracks.fGroupListGroup.set(source, src);
        fTracks.fGroupList.set(source, srcg);
    }
    
    public int GroupIndexOf(String AName) {
        for (int result = 0; result < fTracks.fGroupList.size(); result++) {
            if (fTracks.fGroupList.get(result).Name.equals(AName)) return result;
        }
        return -1;
    }
    
    /**
     * Any exception while loading is reported as -1.
     */
    public int GroupLoadFromFile(int parent, byte mode, String fileName) {
        try {
            return fTracks.GroupLoadFromFile(parent, mode, fileName);
        } catch (Exception e) {
            return -1;
        }
    }
    
    public String GroupName(int AGroup) {
        TrackGroup gr = fTracks.Group(AGroup);
        // An unknown group gives the name "empty" rather than null.
        return gr == null ? "empty" : gr.Name;
    }
    
    public void GroupNameExchange(String IndexA, String IndexB) {
        int src = GroupIndexOf(IndexA), dst = GroupIndexOf(IndexB);
        if (src >= 0 && dst >= 0) {
            GroupIndexExchange(src, dst);
        }
    }

    public void GroupNameSet(int group, String group_name) {
        TrackGroup gr = fTracks.Group(group);
        if (gr != null) gr.Name = group_name;
    }
    
    public TrackGroup GroupOf(int track) {
        final int g = fTracks.GroupIndex(track);
        return fTracks.fGroupList.get(g < 0 || g >= fTracks.fGroupList.size() ? 0 : g);
    }
    
    public int GroupPlayCurrent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++) {
            TrackGroup gr = fTracks.fGroupPlayList[i].Current;
            if (gr != null) return gr.Group;
        }
        return 0;
    }
    
    public int GroupPlayCurrentParent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++) {
            TrackGroup gr = fTracks.fGroupPlayList[i].Current;
            if (gr != null) return gr.Parent;
        }
        return 0;
    }
    
    public TrackGroup GroupPlayGroup(int Track) {
        TrackGroup result;
        if (fTracks.fGroupPlayCount <= Track || (result = fTracks.fGroupPlayList[Track].Current) == null) result = null;
        return result;
    }
    
    public boolean GroupPlayIsEmpty(int Track) {
        return fTracks.GroupPlayIsEmpty(Track);
    }
    
    public boolean GroupPlayIsLastGroup(int Track, TrackGroup group) {
        synchronized (this) {
            return fTracks.fGroupPlayCount > Track && (fTracks.fGroupPlayList[Track].Current == group || (!fTracks.fGroupPlayList[Track].List.isEmpty() && fTracks.fGroupPlayList[Track].List.get(fTracks.fGroupPlayList[Track].List.size() - 1) == group));
        }
    }
    
    public int GroupPlayState() {
        return fTracks.GroupPlayState();
    }
    
    public int GroupPlayTime() {
        // fGroupPlay100Time is counted in units that are divided by 120 here. For example, 12000
        // gives 100.
        return (int) (fTracks.fGroupPlay100Time / 120L);
    }

    public void GroupPlayTimeReset() {
        fTracks.fGroupPlay100Time = 0;
    }
    
    public void GroupRemove(int AGroup) {
        fTracks.GroupRemove(AGroup, true, true);
    }
    
    public void GroupSaveToFile(int AGroup, String fileName) {
        try {
            fTracks.GroupSaveToFile(AGroup, fileName);
        } catch (Exception e) {
        }
    }
    
    public TrackGroup GroupSection(int a, int b) {
        return fTracks.GroupSection(null, a, b);
    }

    public void InDeviceStart(final int vNotifications, final int vChannels) {
        if (!fInActive) {
            // The OpenSL path records at the output rate with the output buffer size, so no rate
            // probing is needed.
            if (fIsOpenSL && fIsOpenSLRecord) {
                fPlatform.audio.post(new BillingContext((byte) 20));
                try {
                    NOpenSL.RecordStart();
                } catch (Exception e) {
                }
                fFXWaveMic.sampleRate = fOutSampleRate;
                fFXWaveMic.rebuildActiveEffects();
                fFXWaveMic.copySettingsFrom(fFXWave);
                fInChannels = (byte) vChannels;
                fInSampleRate = fOutSampleRate;
                fInBufferSize = fOutBufferSize;
                fInBuffer = new short[fInBufferSize];
                Arrays.fill(fInBuffer, (short) 0);
                setInAudioTrackVolume();
                fInActive = true;
            } else {
                int[] sampleRates = {48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};

                fInChannels = (byte) vChannels;

                fInSampleRate = 0;
                // The output rate is tried first. Then comes the fixed list, and last every rate
                // from 8000 to 48000 in 100 Hz steps. The first rate with a positive result is
                // used, and that result goes on to AudioInputStarter.
                int r = fPlatform.inputBufferSize(fOutSampleRate, vChannels);
                if (r > 0) fInSampleRate = fOutSampleRate;
                if (fInSampleRate == 0) {
                    for (int i = 0; i < 9; i++) {
                        int SampleRate = sampleRates[i];
                        r = fPlatform.inputBufferSize(SampleRate, vChannels);
                        if (r > 0) {
                            fInSampleRate = SampleRate;
                            break;
                        }
                    }
                }
                if (fInSampleRate == 0) {
                    for (int i = 8000; i <= 48000; i += 100) {
                        r = fPlatform.inputBufferSize(i, vChannels);
                        if (r > 0) {
                            fInSampleRate = i;
                            break;
                        }
                    }
                }

                // When no rate was accepted nothing is started and fInActive stays false.
                if (fInSampleRate != 0) {
                    try {
                        fFXWaveMic.sampleRate = fInSampleRate;
                        fFXWaveMic.rebuildActiveEffects();
                        fFXWaveMic.copySettingsFrom(fFXWave);
                        // The input buffer also holds a hundredth of a second, so 441 samples at
                        // 44100 Hz.
                        fInBufferSize = fInSampleRate / 100;
                        fInBuffer = new short[fInBufferSize];
                        Arrays.fill(fInBuffer, (short) 0);
                        final int r1 = r;
                        fPlatform.audio.post(new AudioInputStarter(fMusic, this.fInSampleRate, vNotifications, vChannels, r1));
                        setInAudioTrackVolume();
                        fInActive = true;
                        // While fInActive is set, this thread keeps posting message 19, and posts
                        // 20 once it ends. It is only started when fPlatform.audioThreadsAllowed() is true.
                        fInThread = new Thread() {
                            @Override
                            public void run() {
                                while (fInActive) {
                                    fPlatform.audio.post(new BillingContext((byte) 19));
                                }
                                fPlatform.audio.post(new BillingContext((byte) 20));
                            }
                        };
                        if (fPlatform.audioThreadsAllowed()) fInThread.start();
                    } catch (Throwable e) {
                        fPlatform.audio.post(new BillingContext((byte) 20));
                    }
                }
            }
        }
    }

    public void InDeviceStop() {
        if (fInActive) {
            fInActive = false;
            if (fIsOpenSL) {
                try {
                    NOpenSL.RecordStop();
                } catch (Exception e) {
                }
            }
            // Without the input thread, nothing else posts message 20, so it is posted here.
            if (!fPlatform.audioThreadsAllowed()) fPlatform.audio.post(new BillingContext((byte) 20));
        }
    }

    public boolean InstrumentAdd(String AFileName) {
        try {
            return fInstruments.Add(-1).LoadFromFile(AFileName, false);
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean InstrumentAddFromAudioFile(int exportMode, String AFileName, byte fileKind) {
        try {
            Instrument i = fInstruments.Add(-1);
            return i.LoadFromAudioFile((byte) 0, exportMode, AFileName, fileKind);
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean InstrumentAddFromSF2File(String AFileName) {
        try {
            Instrument i;
            NSF2.Open(AFileName);
            try {
                int count = NSF2.PresetCount();
                // Room for 192000 stereo frames is used as the largest voice that can be read.
                short[] temp = new short[2 * 192000];
                Arrays.fill(temp, (short) 0);
                for (int z = 0; z < count; z++) {
                    i = fInstruments.Add(-1);
                    i.fName = NSF2.PresetName(z);
                    if (i.fName.isEmpty()) {
                        // A preset with no name is named after the file plus its 1-based position.
                        i.fName = CommonUtils2.getFileName(AFileName, false) + " " + (z + 1);
                    }
                    i.fVolume = 150;
                    i.fPan = 0;
                    i.fType = 0;
                    // Every preset gets attack 100 on its first mix unless its name contains
                    // "piano" in any letter case.
                    if (!i.fName.toLowerCase(Locale.ROOT).contains("piano")) {
                        i.fModeList[0].Mix[0].Attack = 100;
                    }
                    i.fModeCount = 1;
                    i.fModeList[0].FXs.clearEffects();
                    i.fModeList[0].FXs.active = true;
                    ReverbEffect fx = new ReverbEffect();
                    i.fModeList[0].FXs.addEffect(fx);
                    ((ReverbEffect) (i.fModeList[0].FXs.effects.get(0))).values[6] = 5;
                    // only every octave's first key is sampled
                    for (int v = 0; v < 128; v++) {
                        // That gives keys 0, 12, 24 and so on up to 120, 11 in all, loaded as
                        // 48000 Hz 16-bit stereo.
                        if (v % 12 == 0) {
                            int bytesRead = NSF2.Voice(z, v, temp, 2 * 192000);
                            if (bytesRead > 0) {
                                if (i.fSndList[0].fList[v] == null) {
                                    i.fSndList[0].fList[v] = new InstSec();
                                }
                                i.fSndList[0].fList[v].LoadFromBuffer("#" + v, 48000, (byte) 16, (byte) 2, temp, bytesRead, NSF2.VoiceLoopStart(z, v), NSF2.VoiceLoopEnd(z, v), NSF2.VoiceLoop(z, v) ? (byte) 2 : (byte) 0, this);
                            }
                        }
                    }
                }
                // A file with no presets gives false. NSF2 is closed on every path.
                return count > 0;
            } finally {
                NSF2.Close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Envelope times are stored at 100 times the byte value, and the getter divides back. Setting
     * 25 stores 2500, which reads back as 25.
     */
    public byte InstrumentAttackGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Attack / 100);
    }

    public void InstrumentAttackSet(int inst, int mode, byte value) {
        // Index 0 is the attack slot of the envelope. Decay, sustain and release use 1, 2 and 3.
        EnvelopeSet(inst, mode, 0, value * 100);
    }

    public boolean InstrumentAutoReleaseGet(int index, int mode) {
        return EnvelopeLayer(index, mode).AutoRelease;
    }

    /**
     * Only mix entries with a non-negative Sound are changed. The mode passes through TextConstants.clampInt with
     * bounds 0 and MaxModeCount - 1 before it indexes fModeList.
     */
    public void InstrumentAutoReleaseSet(int index, int mode, boolean value) {
        Instrument inst = fInstruments.Get(index);
        for (InstMix env : inst.fModeList[TextConstants.clampInt(mode, 0, Instrument.MaxModeCount - 1)].Mix)
            if (env.Sound >= 0)
                env.AutoRelease = value;
    }

    public int InstrumentCount() {
        return fInstruments.Count(-1);
    }

    public byte InstrumentDecayGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Decay / 100);
    }

    public void InstrumentDecaySet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 1, value * 100);
    }

    /**
     * Swaps two instrument slots and remaps every track and STS reference. Each reference keeps
     * pointing to the same instrument object after the swap.
     */
    public void InstrumentExchange(int a, int b) {
        Instrument tmp;
        tmp = fInstruments.Get(a);
        fInstruments.Set(a, fInstruments.Get(b));
        fInstruments.Set(b, tmp);

        for (int i = 0; i < fTracks.Count(-1); i++) {
            // The else-if keeps a track just moved from a to b from being moved straight back.
            if (fTracks.Get(i).fInstrument == a)
                fTracks.Get(i).fInstrument = b;
            else if (fTracks.Get(i).fInstrument == b)
                fTracks.Get(i).fInstrument = a;
        }

        for (int j = 0; j < fTracks.fTracksMain.size(); j++) {
            for (int k = 0; k < fTracks.fTracksMain.get(j).fSTSList.size(); k++) {
                if (fTracks.fTracksMain.get(j).STS(k).Instrument == a)
                    fTracks.fTracksMain.get(j).STS(k).Instrument = b;
                else if (fTracks.fTracksMain.get(j).STS(k).Instrument == b)
                    fTracks.fTracksMain.get(j).STS(k).Instrument = a;
            }
        }
    }

    /**
     * Returns the family of the first recording track whose instrument has a non-zero family, or 0
     * if there is none.
     */
    public byte InstrumentFamily() {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && fInstruments.Get(track.fInstrument).fFamily != 0)
                return fInstruments.Get(track.fInstrument).fFamily;
        }
        return 0;
    }

    public boolean InstrumentLoad(int inst, String fileName, boolean effectsOverWrite) {
        // Any exception during loading is reported as false, not rethrown.
        try {
            return fInstruments.Get(inst).LoadFromFile(fileName, effectsOverWrite);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadFromAsset(int inst, InputStream s, boolean effectsOverWrite) {
        try {
            return fInstruments.Get(inst).LoadFromAsset(s, effectsOverWrite);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadFromAudioFile(int index, int mode, String fileName, byte loop) {
        try {
            return fInstruments.Get(index).LoadFromAudioFile((byte) 0, mode, fileName, loop);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean InstrumentLoadSectionFromAudioFile(int inst, int index, String fileName, byte loop) {
        try {
            // A section slot may be empty, so one is created before loading into it. Only sound
            // list 0 is used.
            if (!fInstruments.Get(inst).fSndList[0].SectionExists(index))
                fInstruments.Get(inst).fSndList[0].fList[index] = new InstSec();

            return fInstruments.Get(inst).fSndList[0].fList[index].LoadFromAudioFile(fileName, loop, fPlatform);
        } catch (Exception er) {
            return false;
        }
    }

    public String InstrumentModeName(int inst, int mode) {
        // An out-of-range instrument or mode gives an empty name rather than an exception.
        if (inst >= 0 && inst < fInstruments.Count(-1))
            if (mode >= 0 && mode < fInstruments.Get(inst).fModeCount)
                return fInstruments.Get(inst).fModeList[mode].Name;
        return "";
    }

    public String InstrumentName(int index) {
        if (index >= 0 && index < fInstruments.Count(-1))
            return fInstruments.Get(index).fName;
        return "";
    }

    public void InstrumentNameSet(int index, String name) {
        fInstruments.Get(index).fName = name;
    }

    public byte InstrumentReleaseGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Release / 100);
    }

    public void InstrumentReleaseSet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 3, value * 100);
    }

    /**
     * References above the removed index are shifted down before the delete, so they still name
     * the same instrument. Pass rewave false when removing many, then clean the waves once.
     */
    public void InstrumentRemove(int index, boolean rewave) {
        for (int i = 0; i < fTracks.Count(-1); i++)
            if (fTracks.Get(i).fInstrument > index)
                fTracks.Get(i).fInstrument--;
        for (int j = 0; j < fTracks.fTracksMain.size(); j++) {
            for (int k = 0; k < fTracks.fTracksMain.get(j).fSTSList.size(); k++)
                if (fTracks.fTracksMain.get(j).STS(k).Instrument > index)
                    fTracks.fTracksMain.get(j).STS(k).Instrument--;
        }
        fInstruments.Delete(index);
        if (rewave)
            WaveListRemoveUnUsed();
    }

    public void InstrumentRemoveUnused(int family) {
        //Remove unused instruments
        boolean use;

        // The loop starts at 1, so instrument 0 is never removed here.
        for (int i = 1; i < fInstruments.Count(-1); i++) {
            use = false;
            for (int j = 0; j < fTracks.Count(-1); j++)
                if (fTracks.Get(j).fInstrument == i) {
                    use = true;
                    break;
                }

            for (int j1 = 0; j1 < fTracks.fTracksMain.size(); j1++) {
                for (int j2 = 0; j2 < fTracks.fTracksMain.get(j1).fSTSList.size(); j2++)
                    if (fTracks.fTracksMain.get(j1).STS(j2).Instrument == i) {
                        use = true;
                        break;
                    }

                // The inner break only leaves the STS loop. This break ends the scan over the main
                // tracks.
                if (use == true)
                    break;
            }

            // A family of -1 removes unused instruments of any fType.
            if ((use == false) && ((family == -1) || (fInstruments.Get(i).fType == family))) {
                InstrumentRemove(i, false);
                i--; // the next instrument moved into this index
            }
        }

        //Remove unused waves
        WaveListRemoveUnUsed();
    }

    public void InstrumentSave(int index, String name, String fileName) {
        //do Saving
        String tmp;
        // An empty name saves under the current name. A given name is used only while writing the
        // file, and the old name is then put back. Errors are swallowed.
        try {
            // Keep the current name
            tmp = fInstruments.Get(index).fName;
            //write file
            if (!name.isEmpty())
                fInstruments.Get(index).fName = name;
            fInstruments.Get(index).SaveToFile(fileName);

            fInstruments.Get(index).fName = tmp;
        } catch (Exception e) {
        }
    }

    public void InstrumentSaveSectionToAudioFile(int inst, int index, String fileName) {
        try {
            // Nothing is written when the section does not exist, and errors are swallowed.
            if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
                fInstruments.Get(inst).fSndList[0].fList[index].SaveToAudioFile(fileName);
        } catch (Exception er) {
        }
    }

    public boolean InstrumentSectionExists(int inst, int index) {
        return fInstruments.Get(inst).fSndList[0].SectionExists(index);
    }

    /**
     * Section getters return 0 or an empty name for a missing section, and the setters do nothing.
     */
    public byte InstrumentSectionLoopGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Loop;
        return 0;
    }

    public void InstrumentSectionLoopSet(int inst, int index, byte value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Loop = value;
    }

    public String InstrumentSectionName(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Name;
        return "";
    }

    public void InstrumentSectionNameSet(int inst, int index, String name) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Name = name;
    }

    public int InstrumentSectionPanGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Pan;
        return 0;
    }

    public void InstrumentSectionPanSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Pan = value;
    }

    public int InstrumentSectionTuneGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Tune;
        return 0;
    }

    public void InstrumentSectionTuneSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Tune = value;
    }

    public int InstrumentSectionVolumeGet(int inst, int index) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            return fInstruments.Get(inst).fSndList[0].fList[index].Volume;
        return 0;
    }

    public void InstrumentSectionVolumeSet(int inst, int index, int value) {
        if (fInstruments.Get(inst).fSndList[0].SectionExists(index))
            fInstruments.Get(inst).fSndList[0].fList[index].Volume = value;
    }

    public byte InstrumentSelected(int inst, int index) {
        return fInstruments.Get(inst).fSelected[index];
    }

    public void InstrumentSelectedSet(int inst, int index, byte value) {
        fInstruments.Get(inst).fSelected[index] = value;
    }

    public byte InstrumentSustainGet(int inst, int mode) {
        return (byte) (EnvelopeLayer(inst, mode).Sustain / 100);
    }

    public void InstrumentSustainSet(int inst, int mode, byte value) {
        EnvelopeSet(inst, mode, 2, value * 100);
    }

    public int InstrumentType(int index) {
        if (index >= 0 && index < fInstruments.Count(-1))
            return fInstruments.Get(index).fType;
        return 0;
    }

    public void InstrumentTypeSet(int index, byte value) {
        if (index >= 0 && index < fInstruments.Count(-1))
            fInstruments.Get(index).fType = value;
    }

    public int InstrumentUsage(int index) {
        return fInstruments.Get(index).usage;
    }

    /**
     * Usage 1 is set only for in-range instruments of the tracks in the count list. The main-track
     * pass runs afterwards, so any instrument a main track uses ends with usage 0. Nothing is
     * reset beforehand.
     */
    public void InstrumentUsageCheck() {
        for (int i = 0; i < fTracks.Count(-1); i++)
            if (fTracks.Get(i).fInstrument < fInstruments.Count(-1))
                fInstruments.Get(fTracks.Get(i).fInstrument).usage = 1;
        for (Track tracks : fTracks.fTracksMain) {
            fInstruments.Get(tracks.fInstrument).usage = 0;
        }
    }

    public int InstrumentVolumeGet(int inst) {
        if (inst >= 0 && inst < fInstruments.Count(-1))
            return fInstruments.Get(inst).fVolume;
        return 0;
    }

    public void InstrumentVolumeSet(int index, int value) {
        if (index >= 0 && index < fInstruments.Count(-1))
            fInstruments.Get(index).fVolume = value;
    }

    /**
     * A foot with an empty track list counts as empty.
     */
    public boolean IsEmpty(int foot) {
        ArrayList<Track> mTracks = fTracks.TrackList(foot);
        for (Track track : mTracks)
            if (!track.IsEmpty())
                return false;

        return true;
    }

    /**
     * Only the first 128 of the 256 key flags are counted.
     */
    public int KeyCount(boolean chord) {
        int tmp;

        tmp = 0;
        if (chord) {
            for (int i = 0; i < 128; i++) {
                if (this.fChordKeySet[i])
                    tmp++;
            }
        } else {
            for (int i = 0; i < 128; i++) {
                if (this.fKeySet[i])
                    tmp++;
            }
        }

        return tmp;
    }

    /**
     * An empty file name keeps the stored one. Output is stopped for the load and restarted only
     * if it was active on entry. fModified is cleared even when the load fails.
     */
    public boolean LoadFromAsset(String filename, InputStream s, boolean effectsOnly) throws IOException {
        boolean res;

        if (!filename.isEmpty())
            fFileName = filename;

        res = true;

        boolean outActive = fOutActive;
        if (outActive)
            OutDeviceStop();
        if (!super.LoadFromAsset(s, effectsOnly)) {
            res = false;
        } else {
            // Scripts are prepared only after a successful load.
            ScriptsPrepare();
        }
        if (outActive)
            OutDeviceStart();

        fModified = false;
        return res;
    }

    @Override
    public boolean LoadFromFile(String fileName, boolean effectsOnly) throws IOException {

        // An empty name reloads the last file.
        if (fileName.isEmpty())
            fileName = fFileName;
        else
            fFileName = fileName;

        // A missing file returns before output is stopped and leaves fModified as it was.
        if (new File(fileName).exists() == false)
            return false;

        boolean res;

        res = true;

        boolean outActive = fOutActive;
        if (outActive)
            OutDeviceStop();
        if (!super.LoadFromFile(fileName, effectsOnly))
            res = false;

        // A load that leaves no instruments, no systems or no tracks counts as failed.
        if ((fInstruments.Count(-1) == 0) || (fSystems.Count(-1) == 0) || (fTracks.Count(-1) == 0))
            res = false;

        if (res) {
            ScriptsPrepare();
        }
        if (outActive)
            OutDeviceStart();

        fModified = false;
        return res;
    }

    public void MetronomePlay(int index) {
        // Volume 0 to 200 maps to 0.0 to 1.0, and the default 50 gives 0.25. The same value goes
        // to both channels.
        float volume = fMetronomeVolume / 200f;
        // The loop iterates over a copy of the player list.
        ArrayList<AudioContext> players = new ArrayList<>(fPlatform.audio.contexts);
        for (AudioContext player : players) {
            AudioState sounds = ((AudioStateHolder) player).state;
            ArrayList<Integer> soundIds = sounds.sounds;
            // A player holding index or fewer sounds skips this sound.
            if (index < soundIds.size())
                sounds.soundPool.play(soundIds.get(index), volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * Extends the instrument of each recording instrument track so it has modes 0 through mode.
     * Out-of-range modes are ignored, and instruments that already have enough modes are left
     * alone.
     */
    public void ModeAdd(int mode) {

        if (mode < 0 || mode >= Instrument.MaxModeCount)
            return;

        for (Track track : fTracks.fTracksMain) {
            if (!track.fRecord || track.fType != 1) //Only Instruments
                continue;

            Instrument inst = fInstruments.Get(track.fInstrument);
            InstMode mod;
            InstMix im;
            int j;

            if (mode < inst.fModeCount)
                continue;

            // This is taken before the loop, so it reflects the count on entry and not the modes
            // added in this call.
            boolean hasModes = inst.fModeCount > 0;

            // Add new modes up to the requested one
            for (j = inst.fModeCount; j <= mode; j++) {
                mod = inst.fModeList[j];
                // Every new mode first takes the FX and effects of the track channel. Its mix is
                // rebuilt afterwards.
                mod.CopyFrom(track.fChannels.fFXs, track.fChannels.fEffects);
                if (j > 0)
                    inst.fModeList[j].Name = "Mode " + j;

                if (hasModes) { // Copy the first mode's mix
                    mod.MixClear();
                    for (InstMix inst2 : inst.fModeList[0].Mix) {
                        if (inst2.Sound >= 0) {
                            im = new InstMix();
                            im.CopyFrom(inst2);
                            mod.MixAdd(im);
                        }
                    }
                } else if (j == 0) {  //-- Create first mode
                    // Initialize First mode
                    inst.ModeInit(0);
                } else {        // Create other modes
                    mod.MixClear();
                    // At least one mix entry is made even when the instrument has no sounds. Each
                    // entry copies the envelope of sound z, with its trigger, volume, pan, key
                    // move and tune zeroed.
                    for (int z = 0, z_end = Math.max(1, inst.fSndCount); z < z_end; z++) {
                        im = new InstMix();
                        im.CopyFrom(inst.SndEnvelope(z, 0));
                        im.Sound = z; //from 0
                        im.Trigger = 0;
                        im.Vol = 0;
                        im.Pan = 0;
                        im.KeyMove = 0;
                        im.Tune = 0;
                        mod.MixAdd(im);
                    }
                }
            }

            // mode is below MaxModeCount here, so mode + 1 is the new count.
            inst.fModeCount = (byte) (mode + 1);
        }
    }

    public boolean ModeAftertouchExists() {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {

                // Only the currently selected mode of each recording instrument track is checked,
                // and only if the instrument has that mode.
                if (track.fChannels.fMode >= 0)
                    if (fInstruments.Get(track.fInstrument).fModeCount > track.fChannels.fMode) {
                        if (fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(2)) //Aftertouch
                            return true;
                    }
            }
        }
        return false;
    }

    public Effect ModeEffect(int mode, int index) {
        // Returns null when no recording instrument track exists.
        Effect[] effects = ModeEffects(mode);
        return effects != null ? effects[index] : null;
    }

    /**
     * Prefers the mode's effects from the first recording instrument track that has that mode.
     * Otherwise, or for a negative mode, it falls back to the channel effects of the first such
     * track. Returns null when there is none.
     */
    public Effect[] ModeEffects(int mode) {
        if (mode >= 0) {
            for (Track tracks : fTracks.fTracksMain) {
                if (tracks.fRecord && tracks.fType == 1)
                    if (mode < fInstruments.Get(tracks.fInstrument).fModeCount)
                        return fInstruments.Get(tracks.fInstrument).fModeList[mode].Effects;
            }
        }
        for (Track tracks : fTracks.fTracksMain) {
            if (tracks.fRecord && tracks.fType == 1)
                return tracks.fChannels.fEffects; //Find any one
        }
        return null;
    }

    /**
     * True if the instrument of any recording instrument track has more than mode modes.
     */
    public boolean ModeExists(int mode) {
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1)
                if (mode < fInstruments.Get(track.fInstrument).fModeCount)
                    return true;
        }
        return false;
    }

    /**
     * Uses the same lookup order as ModeEffects but returns the FX set.
     */
    public EffectChain ModeFXs(int mode) {
        if (mode >= 0) {
            for (Track tracks : fTracks.fTracksMain) {
                if (tracks.fRecord && tracks.fType == 1)
                    if (mode < fInstruments.Get(tracks.fInstrument).fModeCount)
                        return fInstruments.Get(tracks.fInstrument).fModeList[mode].FXs;
            }
        }
        for (Track tracks : fTracks.fTracksMain) {
            if (tracks.fRecord && tracks.fType == 1)
                return tracks.fChannels.fFXs; // Find any one
        }
        return null;
    }


    /**
     * Returns the mode of the first recording type-1 track, or -1 when there is none.
     */
    public int ModeGet() {
        int Result = -1;
        for (Track track : fTracks.fTracksMain) {
            if ((track.fRecord) && (track.fType == 1)) {
                Result = track.fChannels.fMode;
                break;
            }
        }
        return Result;
    }


    public String ModeName(int koy_tarkhilList) {
        String Result;
        if (koy_tarkhilList < 0) {
            Result = "None";
        } else if (koy_tarkhilList == 0) {
            Result = "Default mode";
        }
        else {
            Result = "";
            for (Track track : fTracks.fTracksMain) {
                if ((track.fRecord) && (track.fType == 1)) {
                    Instrument instrument = fInstruments.Get(track.fInstrument);
                    if (koy_tarkhilList < instrument.fModeCount) {
                        if (!Result.isEmpty()) Result = "Mode " + koy_tarkhilList;
                        else Result = instrument.fModeList[koy_tarkhilList].Name;
                    }
                }
            }
        }
        return Result;
    }


    /**
     * A negative mode is ignored.
     */
    public void ModeSet(int M) {
        if (M >= 0) {
            for (Track track : fTracks.fTracksMain) {
                if ((track.fRecord) && (track.fType == 1)) {
                    track.fChannels.ModeSet(track.fInstrument,M);
                }
            }
        }
    }


    /**
     * Returns 0 when no recording type-1 track uses mode p (including when there are no such
     * tracks), 1 when all of them do, and 2 when only some do.
     */
    public int ModeState(int p) {
        boolean OK = true, NO = true;
        for (Track t : fTracks.fTracksMain) {
            if ((t.fRecord) && (t.fType == 1)) {
                if (t.fChannels.fMode == p) NO = false;
                else OK = false;
            }
        }
        return ((NO) ? 0 : ((OK) ? 1 : 2));
    }


    public void New() {
        fFileName = "";
        DataClear();
    }


    public boolean[] OpenKeys(boolean UseForPlay) {
        return fTracks.OpenKeys(UseForPlay);
    }


    public void OutDeviceRebuild(boolean First) {
        if (First) {
            // The output block is 10 ms of frames, so 48000 Hz gives 480 frames, and every mix
            // buffer below gets that length.
            fOutBufferSize = fOutSampleRate / 100;
            fFXMusic.sampleRate = fOutSampleRate;
            fFXMusic.rebuildActiveEffects();
            fFXWave.sampleRate = fOutSampleRate;
            fFXWave.rebuildActiveEffects();
            fFXRhythm.sampleRate = fOutSampleRate;
            fFXRhythm.rebuildActiveEffects();
            // Left and right samples are interleaved, so this holds twice the frame count: 960
            // shorts at 48000 Hz.
            fOutBuffer = new short[fOutBufferSize << 1];
            bufML = new long[fOutBufferSize];
            bufMR = new long[fOutBufferSize];
            bufWL = new long[fOutBufferSize];
            bufWR = new long[fOutBufferSize];
            bufRL = new long[fOutBufferSize];
            bufRR = new long[fOutBufferSize];
            bufCL = new long[fOutBufferSize];
            bufCR = new long[fOutBufferSize];
            bufMDL = new long[fOutBufferSize];
            bufMDR = new long[fOutBufferSize];
            bufRDL = new long[fOutBufferSize];
            bufRDR = new long[fOutBufferSize];
        }
        // This runs on every rebuild, not only the first, so groups and tracks added since the
        // last rebuild also get the current sample rate.
        for (int g = 0; g < fTracks.fGroupList.size(); g++) {
            fTracks.fGroupList.get(g).fxs.sampleRate = fOutSampleRate;
            fTracks.fGroupList.get(g).fxs.rebuildActiveEffects();
        }
        // Each track's channels share the mix buffers of their type (0 music, 1 rhythm, 2 wave),
        // so the buffers must be allocated before this loop runs. Any other type keeps its old
        // buffers and mixer.
        for (int t = 0; t < fTracks.Count(-1); t++) {
            fTracks.Get(t).fChannels.size = fOutBufferSize;
            fTracks.Get(t).fChannels.fFXs.sampleRate = fOutSampleRate;
            switch (fTracks.Get(t).fChannels.fType) {
                case 0:
                    fTracks.Get(t).fChannels.mixer = fMixerMusic;
                    fTracks.Get(t).fChannels.bufL = bufML;
                    fTracks.Get(t).fChannels.bufR = bufMR;
                    break;
                case 1:
                    fTracks.Get(t).fChannels.mixer = fMixerRhythm;
                    fTracks.Get(t).fChannels.bufL = bufRL;
                    fTracks.Get(t).fChannels.bufR = bufRR;
                    break;
                case 2:
                    fTracks.Get(t).fChannels.mixer = fMixerWave;
                    fTracks.Get(t).fChannels.bufL = bufWL;
                    fTracks.Get(t).fChannels.bufR = bufWR;
                    break;
            }

            fTracks.Get(t).fChannels.fFXs.rebuildActiveEffects();
        }
        // The play clocks are reset only on a first build, so a later rebuild keeps the current
        // position.
        if (First) {
            fNow = 0;
            fTracks.fNow100Time1 = 0;
            fTracks.fLast100Time1 = 0;
            fTracks.fTimeNow1 = 0;
            fTracks.fNow100Time2 = 0;
            fTracks.fLast100Time2 = 0;
            fTracks.fTimeNow2 = 0;
            fTracks.fGroupPlay100Time = 0;
        }
    }


    public void OutDeviceStart() {
        if (!fOutActive) {
            fTracks.ProcessListClear();
            VoiceListsFill();
            // minimum AudioTrack buffer size (stereo, 16-bit PCM), taken once per output device
            for (Object device : new ArrayList<>(fPlatform.audio.contexts)) {
                fPlatform.minBufferSize = AudioTrack.getMinBufferSize(fOutSampleRate, 12, 2);
            }
            int _size = fPlatform.minBufferSize;
            fIsOpenSL = false;
            if ((fLowLatencyMethod == 1) || (fLowLatencyMethod == 2)) {
                // OpenSL is used only when both platform strings are non-empty.
                fIsOpenSL = (!fPlatform.nativeSampleRate.isEmpty()) && (!fPlatform.nativeFramesPerBuffer.isEmpty());
                if (fIsOpenSL) {
                    try {
                        // If the value does not parse, the current sample rate is kept.
                        fOutSampleRate = Integer.parseInt(fPlatform.nativeSampleRate);
                    } catch (NumberFormatException ex) {
                    }
                    // _size is in bytes, and a 16-bit stereo frame is 4 bytes. This frame count is
                    // the fallback when fPlatform.nativeFramesPerBuffer does not parse.
                    int frames = _size / 4;
                    try {
                        frames = Integer.parseInt(fPlatform.nativeFramesPerBuffer);
                    } catch (NumberFormatException ex) {
                    }
                    // Converts the frame count back to bytes.
                    _size = frames << 2;
                }
            }
            OutDeviceRebuild(true);
            fOutActive = true;
            fOutThread = new Thread() {
                @Override
                public void run() {
                    TextConstants.forceGc();
                    currentThread().setPriority(MAX_PRIORITY);
                    // This is a count of shorts, not bytes: one interleaved stereo block, 960 at
                    // 48000 Hz.
                    int _size = fOutBufferSize << 1;
                    // Exceptions are swallowed so that one failed block does not end playback. The
                    // loop ends only when OutDeviceStop clears fOutActive.
                    if (fIsOpenSL)
                        while (fOutActive) {
                            try {
                                ProcessOutSafe(false);
                                if ((fInActive) && (fIsOpenSLRecord)) {
                                    ProcessIn(fInBufferSize);
                                    NOpenSL.MixWrite(fOutBuffer, fInBuffer, _size, volumeLeft, volumeRight);
                                } else {
                                    NOpenSL.Write(fOutBuffer, _size);
                                }
                                DirectRecordWrite();
                            } catch (Exception ex) {
                            }
                        }
                    else
                        while (fOutActive) {
                            // Iterating a copy lets the device list change while this loop runs.
                            for (Object item : new ArrayList<>(fPlatform.audio.contexts)) {
                                AudioState device = ((AudioStateHolder) item).state;
                                try {
                                    device.music.ProcessOutSafe(false);
                                    device.audioTrack.write(device.music.fOutBuffer, 0, device.music.fOutBufferSize << 1);
                                    device.music.DirectRecordWrite();
                                } catch (Exception e) {
                                }
                            }
                        }
                    fNow = 0;
                    currentThread().setPriority(NORM_PRIORITY);
                    fPlatform.outputChanged();
                }
            };
            fPlatform.outputChanged();
            // frames per buffer and buffer count for the low-latency output
            int framesize = _size / 4, x = fOutBufferCount + 2;
            while (framesize >= 960) {
                framesize /= 2;
            }
            // A buffer count of 0 means automatic: 5 periods below 512 frames, otherwise 4, and
            // one more on a 32-bit system.
            if (fOutBufferCount == 0) {
                x = (framesize < 512) ? 5 : 4;
                if (NMusic.SysBits() == 32) {
                    x++;
                }
            }
            // Adds periods until together they cover the minimum buffer. For 480 frames and 5
            // periods that is 2400 frames, which covers 1920.
            while (framesize * x < _size / 4) {
                x++;
            }
            // Period count is kept within 3..8, with at least 4 for periods of 150 frames or less.
            // The cap of 8 applies after the coverage loop above, so it can leave less than the
            // minimum buffer.
            if (x < 3) {
                x = 3;
            }
            if ((x < 4) && (framesize <= 150)) {
                x = 4;
            }
            if (x > 8) {
                x = 8;
            }
            if (framesize < 64) {
                framesize = 64;
            } else if (framesize > 4096) {
                framesize = 4096;
            }
            boolean Ok = false;
            if (fIsOpenSL) {
                try {
                    Ok = NOpenSL.Start((fLowLatencyMethod == 1) ? this : null, fOutSampleRate, framesize, x, fIsOpenSLRecord);
                } catch (Exception ex) {
                }
            }
            if (Ok) {
                // The status text records the rate, period size, period count and the minimum
                // frames per buffer.
                fOpenSL = fOutSampleRate + " Hz, " + framesize + " x " + x + " (" + (_size / 4) + " fpb)";
            } else {
                fIsOpenSL = false;
                fOpenSL = "OFF";
                // When OpenSL is off or fails to start, output falls back to a device built with
                // the current rate and byte size.
                fPlatform.audio.post(new AudioPlayer(fMusic, fOutSampleRate, _size));
            }
            try {
                // With method 1 and a running OpenSL stream, this object is handed to
                // NOpenSL.Start, and the output thread is not started.
                if ((fPlatform.audioThreadsAllowed()) && ((fLowLatencyMethod != 1) || (!fIsOpenSL))) {
                    fOutThread.start();
                }
            } catch (Exception ex) {
            }
        }
    }


    public void OutDeviceStop() {
        if (fOutActive) {
            // Stop and Cut run while fOutActive is still true. Clearing it afterwards ends the
            // output thread's loop, which is waited for: its last block and its exit (fNow = 0)
            // must be done before the caller renders, frees or goes on.
            Stop(0);
            Cut();
            fOutActive = false;
            if (fOutThread != Thread.currentThread()) {
                try {
                    fOutThread.join();
                } catch (InterruptedException ex) {
                }
            }
            if (fIsOpenSL) {
                try {
                    NOpenSL.Stop();
                    // Spins until the native stream reports it has stopped, before the process
                    // list is cleared.
                    while (!NOpenSL.Stoped())
                        ;
                } catch (Exception ex) {
                }
            }
            if ((!fPlatform.audioThreadsAllowed()) && (fLowLatencyMethod != 1)) {
                fPlatform.outputChanged();
            }
            fTracks.ProcessListClear();
        }
    }


    /**
     * Output is stopped before the format changes and restarted in the finally block, so the new
     * format is applied even if the reverb fails.
     */
    public void OutFormatSet(int _samplerate, int _bitspersample, int _channels, int _buffercount) {
        boolean Started = fOutActive;
        if (Started) {
            OutDeviceStop();
        }
        try {
            // The reverb is reopened only when there is none or the sample rate changes. A failure
            // leaves 0, so the next call retries.
            if ((globalReverb == 0) || (fOutSampleRate != _samplerate)) {
                try {
                    globalReverb = NGVerb.open(globalReverb, _samplerate, 41, 40, 7, 0.8f, 0.5f, 0.5f, 0.5f, 0.5f);
                } catch (Exception ex) {
                    globalReverb = 0;
                }
            }
        } finally {
            fOutSampleRate = _samplerate;
            fOutBitsPerSample = (byte) _bitspersample;
            fOutChannels = (byte) _channels;
            fOutBufferCount = _buffercount;
            if (Started) {
                OutDeviceStart();
            }
        }
    }


    /**
     * Modes 1 and 3 swap, and so do 2 and 4. Playing() is true only for 3 and 4. Other modes stay
     * as they are, but all channels are closed either way.
     */
    public void Pause() {
        switch (fPlayMode) {
            case 1:
                fPlayMode = 3;
                break;
            case 2:
                fPlayMode = 4;
                break;
            case 3:
                fPlayMode = 1;
                break;
            case 4:
                fPlayMode = 2;
                break;
        }
        for (int i = 0; i < fTracks.Count(-1); i++) {
            fTracks.Get(i).fChannels.CloseAll(true);
        }
    }


    public int PedalState() {
        boolean OK = true, NO = true;
        int P;
        for (Track track : fTracks.fTracksMain) {
            if ((track.fRecord) && (track.fType == 1)) {
                // A pedal mode of -1 means the track's own fPedal value is used.
                P = (track.fPedalMode == -1) ? track.fPedal : track.fPedalMode;
                if (P == 1) NO = false;
                else OK = false;
            }
        }
        return ((NO) ? 0 : ((OK) ? 1 : 2));
    }


    /**
     * Playback starts only for play mode 4 or when the line has a positive end time.
     */
    public void PlayRecord(int line, int playmode, boolean reord) {
        if (reord) {
            fNow = 0;
            fTracks.fNow100Time1 = 0;
            fTracks.fLast100Time1 = 0;
            fTracks.fTimeNow1 = 0;
            fTracks.fNow100Time2 = 0;
            fTracks.fLast100Time2 = 0;
            fTracks.fTimeNow2 = 0;
            fTracks.fGroupPlay100Time = 0;
        }
        fTracks.fCurrentChord = 0;
        fTracks.fChordNo = -1;
        fTracks.fEndTime = fTracks.EndTime(line);
        if ((playmode == 4) || (fTracks.fEndTime > 0)) {
            for (int i = 0; i < fTracks.fGroupPlayList.length; i++) {
                fTracks.fGroupPlayList[i].Clear();
            }
            // The snapshot of tempo, effects and per-track settings is taken only when starting
            // from line 0 out of mode 0. The holders are created on first use and reused on later
            // starts.
            if ((line == 0) && (fPlayMode == 0)) {
                lastTempo = fTempo;
                lastTempoLock = fTempoLock;
                if (lastFXMusic == null) {
                    lastFXMusic = new EffectChain();
                }
                lastFXMusic.copySettingsFrom(fFXMusic);
                if (lastFXWave == null) {
                    lastFXWave = new EffectChain();
                }
                lastFXWave.copySettingsFrom(fFXWave);
                if (lastFXRhythm == null) {
                    lastFXRhythm = new EffectChain();
                }
                lastFXRhythm.copySettingsFrom(fFXRhythm);
                for (int t = 0; t < fTracks.Count(-1); t++) {
                    Track last = fTracks.Get(t);
                    last.lastSystem = last.fSystem;
                    last.lastInstrument = last.fInstrument;
                    last.lastMIDIInst = last.fMIDIInst;
                    last.lastSolo = last.fSolo;
                    last.lastMute = last.fMute;
                    last.lastPedal = last.fPedal;
                    if (last.lastFXs == null) {
                        last.lastFXs = new EffectChain();
                    }
                    last.lastFXs.copySettingsFrom(last.fChannels.fFXs);
                    for (int effi = 0; effi < last.lastEffects.length; effi++) {
                        if (last.lastEffects[effi] == null) {
                            last.lastEffects[effi] = new Effect(effi);
                        }
                        last.lastEffects[effi].CopyFrom(last.fChannels.fEffects[effi]);
                    }
                }
            }
            for (int i = 0; i < fTracks.Count(-1); i++) {
                fTracks.Get(i).Start(0);
            }
            int time = 0;
            // Playback resumes at fTimeNow1 unless it is at or past the end, in which case it
            // restarts from 0. Recording (mode 4) goes on from the end, so it appends there.
            if (playmode != 4 && fTracks.fTimeNow1 >= fTracks.fEndTime) {
                fTracks.fTimeNow1 = 0;
            } else {
                time = fTracks.fTimeNow1;
            }
            fPlayMode = playmode;
            fTracks.GoTime(time, line);
        }
    }


    public void PlayTrack(Track track, int line1, int line2, int key1, int key2) {
        fTracks.PlayTrack(track, line1, line2, key1, key2);
    }


    public boolean Playing() {
        return (fPlayMode == 3) || (fPlayMode == 4);
    }

    /**
     * _size is set even when output is inactive. Any Throwable is swallowed, so a failure drops
     * only this block.
     */
    public void Process() {// needs 'OutDeviceRebuild(..)'
        _size = fOutBufferSize << 1;
        if (!fOutActive)
            return;
        try {
            ProcessOutSafe(false);
            if ((fInActive) && (fIsOpenSLRecord)) {
                ProcessIn(fInBufferSize);
                NOpenSL.MixPut(fOutBuffer, fInBuffer, _size, volumeLeft, volumeRight);
            } else {
                NOpenSL.Put(fOutBuffer, _size);
            }
            DirectRecordWrite();
        } catch (Throwable e) {
        }
    }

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

    /**
     * Whether an effect chain still rings after its input stopped: a processed track's chain, or
     * the music or rhythm chain, that has not yet had the quiet blocks of its tail; or the global
     * reverb, until its output has been quiet for 10 blocks.
     */
    public boolean EffectTailsSounding() {
        for (TrackGroup tgrp : fTracks.fProcessList) {
            for (Track trk : fTracks.TrackList(tgrp.Group)) {
                Channels ch = trk.fChannels;
                if (!ch.fFXs.activeEffects.isEmpty() && ch.fFXQuiet < ch.fFXs.getTailSize()) return true;
            }
        }
        return (!fFXMusic.activeEffects.isEmpty() && fMusicFXQuiet < fFXMusic.getTailSize())
                || (!fFXRhythm.activeEffects.isEmpty() && fRhythmFXQuiet < fFXRhythm.getTailSize())
                || (fGlobalReverbLevel != 0 && globalReverb != 0 && fReverbQuiet < 10);
    }

    public void ProcessIn(int size) {
        //wave mic
        int mfl = fFXWaveMic.outputLevel;
        if (mfl != 100) for (int i = 0; i < size; i++) {
            fFXWaveMic.scaleSample(fInBuffer, i, mfl);
        }
        if (fMusic.fPlayMode == 4) fTracks.RecordWave((short) 101, fInBuffer, size, 100);
        if (!fFXWaveMic.activeEffects.isEmpty())
            for (int i = 0; i < size; i++) {
                ArrayList<AudioEffect> effects = fFXWaveMic.activeEffects;
                for (int j = 0, n = effects.size(); j < n; j++) {
                    effects.get(j).processMono(fInBuffer, i);
                }
            }
        if (fFadeVolume != 1000000000l) for (int i = 0; i < size; i++)
            fFXWaveMic.scaleSample(fInBuffer, i, (int) ((fFadeVolume * 100l) / 1000000000l));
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

    public void ProcessOut(boolean recordMic) {
        long lastWorkStart = System.nanoTime();
        fNow += 10;
        fTracks.PlayNext();
        SyncDelayEffect.defaultBpm = Math.max(30, Math.round(fTempo * 120 / 120.0f));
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
                if (!(_track = _trackList.get(_count2)).fChannels.isEmpty() || (!_track.fChannels.fFXs.activeEffects.isEmpty() && _track.fChannels.fFXQuiet < _track.fChannels.fFXs.getTailSize())) {
                    if ((_track.fChannels.fType == 2) && !_track.fChannels.isEmpty() && !fFXWave.activeEffects.isEmpty())
                        _isWave = true;

                    Channels ch = _track.fChannels;
                    ch.fxLevel = _track.fFXLevel;
                    ch.dryL = (ch.fType == 0) ? bufMDL : (ch.fType == 1) ? bufRDL : null;
                    ch.dryR = (ch.fType == 0) ? bufMDR : (ch.fType == 1) ? bufRDR : null;

                    ch.Process();
                }
            }
        }

        EffectChain mfxs = fFXMusic;
        _volume = mfxs.volume;
        _volumeDiv = 20000L * 1l;

        if (fFadeValue != 0) _volumeDiv *= 1000l * 1000l * 1000l;
        boolean mc = (!fFXMusic.activeEffects.isEmpty() &&
                ((fMusicFXQuiet < fFXMusic.getTailSize()) || BusIn(bufML, bufMR))),
                rc = (!fFXRhythm.activeEffects.isEmpty() &&
                        ((fRhythmFXQuiet < fFXRhythm.getTailSize()) || BusIn(bufRL, bufRR)));
        try {
            if (mc) fFXMusic.processSamples(bufML, bufMR, fOutBufferSize);
            if (_isWave) {
                fFXWave.processSamples(bufWL, bufWR, fOutBufferSize);
            }
            if (rc) fFXRhythm.processSamples(bufRL, bufRR, fOutBufferSize);
        } catch (Exception ignored) {
        }

        long mm, rm, om;
        for (_count = 0, mm = rm = om = 0; _count < fOutBufferSize; _count++) {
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
                _volume = (fFadeVolume * fFXMusic.volume);
            }
            _l = (bufML[_count] + bufWL[_count] + bufRL[_count] + bufMDL[_count] + bufRDL[_count]) * _volume / _volumeDiv;
            _r = (bufMR[_count] + bufWR[_count] + bufRR[_count] + bufMDR[_count] + bufRDR[_count]) * _volume / _volumeDiv;
            if (fGlobalReverbLevel != 0 && globalReverb != 0) {
                _l = NGVerb.processStereoLeft(globalReverb, _l, _r, fGlobalReverbLevel);
                _r = NGVerb.processStereoRight();
                om = Math.max(om, Math.max(Math.abs(_l), Math.abs(_r)));
            }
            // soft clipping curve
            _l -= (_l < 0) ? ((_l * (long) _l) / -128000) : ((_l * (long) _l) / 128000);
            _r -= (_r < 0) ? ((_r * (long) _r) / -128000) : ((_r * (long) _r) / 128000);
            _count2 = _count << 1;
            fOutBuffer[_count2] = (short) _l;
            fOutBuffer[_count2 + 1] = (short) _r;
        }
        if (fPlatform != null) {
            PerformanceHintHolder hint = fPlatform.hintHolder;
            if (hint != null) {
                long workDuration = System.nanoTime() - lastWorkStart;
                try {
                    int tid = android.os.Process.myTid();
                    if (tid != hint.targetDuration) {
                        // the audio thread changed: move it to the big cores and open a new hint session for it
                        hint.targetDuration = tid;
                        try {
                            NMusic.ThreadBigCores();
                        } catch (Throwable ignored) {
                        }
                        if (Build.VERSION.SDK_INT >= 31) {
                            PerformanceHintManager.Session old = hint.hintSession;
                            if (old != null) old.close();
                            hint.hintSession = null;
                            PerformanceHintManager manager = hint.activity.getSystemService(PerformanceHintManager.class);
                            if (manager != null) hint.hintSession = manager.createHintSession(new int[]{tid}, fOutBufferSize * 1000000000L / Math.max(1, fOutSampleRate));
                        }
                    }
                    PerformanceHintManager.Session session = hint.hintSession;
                    if (session != null) session.reportActualWorkDuration(Math.max(1L, workDuration));
                } catch (Throwable e) {
                    hint.hintSession = null;
                }
            }
        }
        if (mc) fMusicFXQuiet = (mm < 64) ? fMusicFXQuiet + 1 : 0;
        if (rc) fRhythmFXQuiet = (rm < 64) ? fRhythmFXQuiet + 1 : 0;
        fReverbQuiet = (om < 64) ? fReverbQuiet + 1 : 0;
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

    public void ReadBody(LittleEndianInputStream fs, boolean leq, boolean xr, int xm0, int xm1)
            throws IOException {
        fInfoReserved = fs.readLittleEndianShort();
        fStereoMode = fs.readLittleEndianInt();
        fTempo = fs.readLittleEndianInt();
        if (fVersion.compareToIgnoreCase("1.3.0") < 0) fTempo = fTempo * 120 / 100;
        fRecordCounter = fs.readLittleEndianInt();
        fTempoLock = fs.readBoolean();
        fs.readFully(fReserved);
        int wl = fs.readLittleEndianInt();
        if (xr) wl ^= xm0;
        int i = fs.readLittleEndianInt();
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
                int in = fs.readLittleEndianInt();
                int iv = fs.readLittleEndianInt();
                if ((in < 0) || (in >= wl)) throw new IOException("Invalid wave index: " + in);
                if (iv == Integer.MIN_VALUE) throw new IOException("Invalid wave length: " + iv);
                ByteBuffer bb;
                if (iv < 0) {
                    int bLen = -iv;
                    byte[] flacData = new byte[bLen];
                    fs.readFully(flacData);
                    short[] decoded = AudioCodecUtils.decodeFlacSamples(flacData, bLen);
                    if (decoded == null) decoded = new short[0];
                    iv = decoded.length * 2;
                    bb = ByteBuffer.allocate(iv);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    bb.asShortBuffer().put(decoded);
                    WaveListFLAC[in] = true;
                } else {
                    bb = ByteBuffer.allocate(iv);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    fs.readFully(bb.array());
                }
                WaveListLength[in] = iv;
                if (nativeMem) {
                    WaveBList[in] = NMusic.GetMemSafe(iv);
                    if (WaveBList[in] != null) WaveBList[in].put(bb);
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
            EffectChain mfxs = fFXMusic, tfxs = tch.fFXs;
            mfxs.volume = tfxs.volume;
            mfxs.bassLevel = tfxs.bassLevel;
            mfxs.virtualizerLevel = tfxs.virtualizerLevel;
            mfxs.loudnessLevel = tfxs.loudnessLevel;
            mfxs.stereoWidth = tfxs.stereoWidth;
        } else {
            fFXMusic.readFromStream(fs);
            fFXWave.readFromStream(fs);
            fFXRhythm.readFromStream(fs);
        }
        fInstruments.ReadFromStream(fs, leq);
        fSystems.ReadFromStream(fs, leq);
        fTracks.ReadFromStream(fs, leq);
        if (fVersion.compareToIgnoreCase("1.4.2") < 0)
            fTracks.Group(0).fxs.copySettingsFrom(fFXRhythm);
        if (fVersion.compareToIgnoreCase("1.4.7") >= 0) {
            String ns = fs.readLengthPrefixedString();
            String[] xs = ns.split(";");
            System.arraycopy(InstrumentFamily.NameListDefault, 1, InstrumentFamily.NameList, 1, InstrumentFamily.NameList.length - 1);
            for (j = 0; j < xs.length; j++)
                if (j + 1 < InstrumentFamily.NameList.length)
                    if (!xs[j].isEmpty())
                        InstrumentFamily.NameList[j + 1] = xs[j];
        }
    }

    @Override
    public void ReadFromStream(LittleEndianInputStream fs, boolean leq) throws IOException {
        WaveListIsEnable = true;
        super.ReadFromStream(fs, leq);
        fInfoAlbum = fs.readLengthPrefixedString();
        fInfoType = fs.readLengthPrefixedString();
        fInfoCopyright = fs.readLengthPrefixedString();
        int sz = fs.readLittleEndianInt();
        if (sz != -2) {
            if (sz < 0) throw new IOException("Invalid info length: " + sz);
            ProtectionClear();
            byte[] buf = new byte[sz];
            int syl = 1;
            byte[] key = new byte[16];
            if ((sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0)) {
                syl = fs.readLittleEndianInt() ^ 0xD7;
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
                    throw new IllegalStateException(_e);
                }
                fProtExposedHash = sh.digest(b);
            }

            ReadBody(fs, leq, (sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0),
                    ((sz > 0) && (fVersion.compareToIgnoreCase("1.3.2") >= 0)) ? (buf[0] & 0xFF) : 0,
                    key[0] & 0xFF);
        } else ReadProtected(fs, leq);
        WaveListIsEnable = false;
    }

	public void ReadProtected(LittleEndianInputStream in, boolean ExceptTracks)
			throws IOException
	{
		// This runs before the header is read, so every protection field below is reassigned from
		// this file.
		ProtectionClear();

		byte[] id = new byte[4];
		in.readFully(id);
		if (!new String(id, StandardCharsets.US_ASCII).equals("MSP2"))
			throw damaged();

		int flags = in.readLittleEndianInt();
		fProtExposed = (flags & 0x10) != 0;
		int D = in.readLittleEndianInt();
		fProtIterations = in.readLittleEndianInt();
		fProtSalt = new byte[16]; in.readFully(fProtSalt);
		fProtCheck = new byte[32]; in.readFully(fProtCheck);
		fProtKcByPw = new byte[64]; in.readFully(fProtKcByPw);
		byte[] wrapped = new byte[64]; in.readFully(wrapped);

		byte[] pk = CryptoUtils.keyPart(D);
		byte[] Kw = CryptoUtils.deriveKey(pk, fProtSalt, "MS-set");
		fProtKc = CryptoUtils.unwrapKey(Kw, wrapped);
		if (fProtKc == null)
			throw damaged();

		int clen = in.readLittleEndianInt();
		byte[] iv = new byte[16]; in.readFully(iv);
		byte[] cipher = new byte[clen]; in.readFully(cipher);
		byte[] mac = new byte[16]; in.readFully(mac);

		// the info block is authenticated over IV + ciphertext before it is decrypted
		byte[] tk = CryptoUtils.hmacOfString("MS-mac", fProtKc);
		// The MAC input is the 16-byte IV followed by the ciphertext. With clen = 40 the buffer is
		// 56 bytes: the IV fills 0..15 and the ciphertext fills 16..55.
		byte[] ivct = Arrays.copyOf(iv, 16 + clen);
		System.arraycopy(cipher, 0, ivct, 16, clen);
		// Only the first 16 bytes of the tag are kept, to match the 16-byte mac read from the
		// stream. isEqual compares them without stopping early.
		byte[] check = Arrays.copyOf(CryptoUtils.hmac(tk, ivct), 16);
		if (!MessageDigest.isEqual(mac, check))
			throw damaged();

		byte[] ek = CryptoUtils.hmacOfString("MS-enc", fProtKc);
		// Decryption happens in place, and only after the tag has matched, so the info parser
		// never sees bytes that failed the check.
		new AesCtrCipher(ek, iv).transform(cipher, 0, clen);
		LittleEndianInputStream cin =
				new LittleEndianInputStream(new ByteArrayInputStream(cipher));

		int n = cin.readLittleEndianInt();
		fInfoUser = new String[n];
		for (int i = 0; i < n; i++) fInfoUser[i] = cin.readLengthPrefixedString();
		boolean hasPin = cin.readByte() != 0;
		// The 32 pin bytes are always present and always read, even when hasPin is false, so the
		// fields after them stay aligned.
		byte[] kpin = new byte[32]; cin.readFully(kpin);
		fProtKpin = hasPin ? kpin : null;
		fProtOldPins = cin.readByte() != 0;
		fProtOldSum = cin.readLittleEndianInt();
		fProtOldLength = cin.readLittleEndianInt();

		fInfoPassword = CryptoUtils.verifierString(fProtIterations, fProtSalt,
				fProtCheck, fProtKpin, fProtOldPins, fProtOldSum, fProtOldLength);
		// The password is taken from the file's protection data, so it counts as not yet
		// confirmed.
		fPasswordOk = false;

		byte[] bodyIv = new byte[16]; in.readFully(bodyIv);
		// The length is stored in the reverse byte order of what readLong returns, so it is
		// swapped back here.
		long bodyLen = Long.reverseBytes(in.readLong());
		// the body is decrypted while it is read; its MAC is checked before it is parsed
		HmacStream bodyMac = new HmacStream(CryptoUtils.hmacOfString("MS-mac", fProtKc));
		// The body MAC is fed the body IV before any body bytes, so a change to the IV also
		// changes the tag.
		bodyMac.update(bodyIv);
		CtrInputStream bodyIn = new CtrInputStream(
				in, CryptoUtils.hmacOfString("MS-enc", fProtKc), bodyIv, bodyLen,
				bodyMac);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int r;
		while ((r = bodyIn.read(buf, 0, buf.length)) > 0)
			plain.write(buf, 0, r);
		// finish must run before the stored MAC is read, because those 32 bytes follow the body in
		// the stream.
		bodyIn.finish();

		byte[] storedMac = new byte[32];
		in.readFully(storedMac);
		if (!MessageDigest.isEqual(storedMac, bodyMac.doFinal()))
			throw damaged();

		// The whole body is buffered in memory and parsed only after its 32-byte MAC has matched.
		LittleEndianInputStream folderIn = new LittleEndianInputStream(new ByteArrayInputStream(plain.toByteArray()));
		ReadBody(folderIn, ExceptTracks, false, 0, 0);
	}
	public void RecordChord(int Chord)
	{
		fTracks.RecordChord(Chord);
	}
	public void RecordChordStop()
	{
		fTracks.RecordChordStop();
	}
	public void RecordController(int Ctrl, int Param)
	{
		fTracks.RecordController(Ctrl, Param);
	}
	public void RecordMusic(short Command, int Data1, int Data2, int Data3)
	{
		fTracks.RecordMusic(Command, Data1, Data2, Data3);
	}
	public void RecordRhythm(short Command, int Data1, int Data2)
	{
		fTracks.RecordRhythm(Command, Data1, Data2);
	}
	public int RecordRhythmMode()
	{
		return fTracks.RecordRhythmMode;
	}
	public void RecordRhythmModeSet(int Mode)
	{
		fTracks.RecordRhythmMode = Mode;
	}
	public boolean RecordRhythmSet(int Group, int Index, int Device)
	{
		return fTracks.RecordRhythmSet(Group, Index, Device);
	}
	public void RecordRhythmStart()
	{
		fTracks.RecordRhythmStart();
	}
	public void RecordRhythmStop(int Group)
	{
		fTracks.RecordRhythmStop(Group);
	}
	public boolean RecordRhythmTrack(int Group, int Index, int Device, short Command, int Data1, int Data2, int Data3)
	{
		return fTracks.RecordRhythmTrack(Group, Index, Device, Command, Data1, Data2, Data3, true);
	}
	public void RecordTrack(Track Track, short Command, int Data1, int Data2, int Data3)
	{
		fTracks.RecordTrack(Track, Command, Data1, Data2, Data3);
	}
	public void RemoveStartBlank()
	{
		fTracks.RemoveStartBlank(0);
	}
	public int RhythmCreate(String Name, int Section, int DeviceGroup)
	{
		return fTracks.RhythmCreate(Name, Section, DeviceGroup);
	}
	public void RhythmFit(int Group)
	{
		fTracks.RhythmFit(Group);
	}
	public boolean RhythmHasSections(int Group, byte[] Section, boolean ExceptManual)
	{
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				int S = Item.Section;
				// Masking clears the low four bits, so 0x23 compares as 0x20.
				if (ExceptManual) S = S & 0xF0;
				for (int I = 0; I < Section.length; I++)
				{
					if (Section[I] == S) return true;
				}
			}
		}
		return false;
	}
	public int RhythmLoadFromAudioFile(String FileName, int Section, int DeviceGroup, boolean Dynamic)
	{
		try
		{
			return fTracks.RhythmLoadFromAudioFile(FileName, Section, DeviceGroup, Dynamic);
		}
		catch(Exception E)
		{
		}
		// Any failure while loading is reported as -1.
		return -1;
	}
	public int RhythmLoadFromFile(String FileName)
	{
		return RhythmLoadFromFile(FileName, false);
	}
	public int RhythmLoadFromFile(String FileName, boolean Copy)
	{
		try
		{
			return fTracks.RhythmLoadFromFile(FileName, Copy);
		}
		catch(Exception E)
		{
		}
		return -1;
	}
	public void RhythmSaveToFile(int Group, String Name, String FileName)
	{
		try
		{
			String S = fTracks.Group(Group).Name;
			// An empty Name keeps the current name. The saved original is put back after writing.
			if (!Name.isEmpty()) fTracks.Group(Group).Name = Name;
			fTracks.RhythmSaveToFile(Group, FileName);
			fTracks.Group(Group).Name = S;
		}
		catch(Exception E)
		{
		}
	}
	public TrackGroup RhythmSection(int Group, int Section)
	{
		return fTracks.RhythmSection(Group, Section);
	}
	public void RhythmSectionChordRoot(int Group, byte ChordRoot)
	{
		for (Track Item : fTracks.TrackList(Group))
		{
			Item.fChordRoot = ChordRoot;
		}
	}
	public long RhythmTimePercent(int Group, int Section)
	{
		return fTracks.RhythmTimePercent(Group, Section);
	}
	public Track RhythmTrack(int Group, int Section, int Index)
	{
		return fTracks.RhythmTrack(Group, Section, Index);
	}
	public void RhythmTrackClear(int Group, int Section, int Index)
	{
		fTracks.RhythmTrackClear(Group, Section, Index);
	}
	public boolean RhythmTrackExists(int Group, String Name)
	{
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				if (Item.Name.equalsIgnoreCase(Name))
				{
					return true;
				}
				else
				{
					for (Track T : fTracks.TrackList(Item.Group))
					{
						if (T.fName.equalsIgnoreCase(Name)) return true;
					}
				}
			}
		}
		// If nothing matches under Group, "Default " + Name is looked up under group 0. Group 0
		// never recurses, so the lookup ends there.
		if (Group != 0) return RhythmTrackExists(0, "Default " + Name);
		return false;
	}
	public boolean RhythmTrackMuteGet(int Group, String Name)
	{
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				// A group-name match returns the first track's mute. An empty group falls through
				// to the next group. The comparison is case-sensitive, unlike the volume and
				// exists lookups.
				if (Item.Name.equals(Name))
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						return Track.fMute;
					}
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equals(Name)) return Track.fMute;
					}
				}
			}
		}
		if (Group != 0) return RhythmTrackMuteGet(0, "Default " + Name);
		// Not found counts as muted.
		return true;
	}
	public void RhythmTrackMuteSet(int Group, String Name, boolean Value)
	{
		boolean Set = false;
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				if (Item.Name.equals(Name))
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						RecordTrack(Track, Value ? (short) 13 : (short) 14);
					}
					Set = true;
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equals(Name))
						{
							RecordTrack(Track, Value ? (short) 13 : (short) 14);
							Set = true;
						}
					}
				}
			}
		}
		// The default group is tried only if nothing under Group was changed.
		if ((Group != 0) && !Set) RhythmTrackMuteSet(0, "Default " + Name, Value);
	}
	public int RhythmTrackVolumeGet(int Group, String Name)
	{
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				if (Item.Name.equalsIgnoreCase(Name))
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						return Track.fChannels.fFXs.volume;
					}
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equalsIgnoreCase(Name)) return Track.fChannels.fFXs.volume;
					}
				}
			}
		}
		if (Group != 0) return RhythmTrackVolumeGet(0, "Default " + Name);
		// -1 means no group or track with that name was found.
		return -1;
	}
	public void RhythmTrackVolumeSet(int Group, String Name, int Volume)
	{
		boolean Set = false;
		for (TrackGroup Item : fTracks.fGroupList)
		{
			if (Item.Parent == Group)
			{
				if (Item.Name.equalsIgnoreCase(Name))
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						Track.fChannels.fFXs.volume = Volume;
					}
					Set = true;
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equalsIgnoreCase(Name))
						{
							Track.fChannels.fFXs.volume = Volume;
							Set = true;
						}
					}
				}
			}
		}
		if ((Group != 0) && !Set) RhythmTrackVolumeSet(0, "Default " + Name, Volume);
	}
	public int STSCount()
	{
		return fTracks.Get(0).fSTSList.size();
	}
	public boolean STSExists(int Slot)
	{
		return fTracks.Get(0).STS(Slot).Enable;
	}
	public boolean STSLoadFromFile(int Slot, String FileName)
	{
		byte[] S = new byte[32];
		boolean result = false;
		try (LittleEndianInputStream in = new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(FileName), 131072)))
		{
			in.read(S);
			// Only the first 25 characters of the 32-byte header are compared. The save side pads
			// the text with zero bytes.
			if (new String(S, 0, "Music Studio Keyboard Set".length()).equalsIgnoreCase("Music Studio Keyboard Set"))
			{
				ArrayList<Track> L = fTracks.fTracksMain;
				// Index 0 is skipped; that track holds the slot's name and enable flag and carries
				// the slot commands.
				for (int I = 1; I < L.size(); I++)
				{
					STS sts = L.get(I).STS(Slot);
					// Each main track's setting is followed by an instrument record only when
					// Instrument > 0, and by a system record only when System > 0, which mirrors
					// STSSaveToFile.
					sts.ReadFromStream(in, "1.5.0");
					sts.Enable = true;
					if (sts.Instrument > 0)
					{
						fInstruments.Add(0).ReadFromStream(in, false);
						// If the name already exists at an earlier position, the copy just
						// appended is deleted and the setting points at the existing entry.
						int Index = fInstruments.Index(-1, fInstruments.Get(fInstruments.Count(-1) - 1).fName);
						if (Index != (fInstruments.Count(-1) - 1)) fInstruments.Delete(fInstruments.Count(-1) - 1);
						sts.Instrument = Index;
					}
					if (sts.System > 0)
					{
						fSystems.Add(0).ReadFromStream(in, false);
						int Index = fSystems.Index(-1, fSystems.Get(fSystems.Count(-1) - 1).fName);
						if (Index != (fSystems.Count(-1) - 1)) fSystems.Delete(fSystems.Count(-1) - 1);
						sts.System = Index;
					}
				}
				fTracks.Get(0).STS(Slot).Enable = true;
				result = true;
			}
			else
			{
				Error("Error", "Wrong file format for Keyboard Set!");
			}
		}
		catch (Exception E)
		{
		}
		// Any exception, including one thrown partway through reading tracks, gives false, but
		// settings already read stay applied.
		return result;
	}
	public String STSName(int Slot)
	{
		if (Slot <= 0) return "My Setting";
		if (fTracks.Get(0).STS(Slot).Enable && !fTracks.Get(0).STS(Slot).Name.isEmpty())
		{
			return fTracks.Get(0).STS(Slot).Name;
		}
		else
		{
			if (fTracks.Get(0).STS(Slot).Enable)
			{
				ArrayList<Track> L = fTracks.fTracksMain;
				for (int I = 1; I < L.size(); I++)
				{
					Track Track = L.get(I);
					// The name falls back to the first enabled, recorded track whose instrument
					// index is in range. If none qualifies the result is "empty".
					if ((Track.STS(Slot).Instrument < fInstruments.Count(-1)) && Track.STS(Slot).Enable && Track.STS(Slot).Record)
					{
						return fInstruments.Get(Track.STS(Slot).Instrument).fName;
					}
				}
			}
			return "empty";
		}
	}
	public void STSPut(int Slot)
	{
		if (fTracks.Get(0).STS(Slot).Enable)
		{
			Track CMD = fTracks.Get(0);
			if (fSTSChanges[0]) fTracks.RecordTrack(CMD, (short) 222, CMD.STS(Slot).Data1);
			if (fSTSChanges[1]) fTracks.RecordTrack(CMD, (short) 223, CMD.STS(Slot).System);
			// Command 224 is always recorded. The others depend on the fSTSChanges flags.
			fTracks.RecordTrack(CMD, (short) 224, Slot);
			if (fSTSChanges[20]) fTracks.RecordTrack(CMD, (short) 225, Slot);
			ArrayList<Track> L = fTracks.fTracksMain;
			for (int I = 1; I < L.size(); I++)
			{
				Track Track = L.get(I);
				if (fSTSChanges[8]) Track.fRecord = Track.STS(Slot).Record;
				if (fSTSChanges[9] && (Track.fInstrument != Track.STS(Slot).Instrument))
				{
					// Tracks after the fourth always pass 0 here; the first four pass -1 unless
					// flag 11 is set.
					RecordTrack(Track, (short) 62, (fSTSChanges[11]||(I>4)) ? 0 : -1, Track.STS(Slot).Instrument, -1);
				}
				if (fSTSChanges[12] && (Track.fSystem != Track.STS(Slot).System))
				{
					RecordTrack(Track, (short) 63, Track.STS(Slot).System);
				}
				if (fSTSChanges[10])
				{
					if (Track.STS(Slot).Pedal == 0)
					{
						RecordTrack(Track, (short) 11);
					}
					else
					{
						RecordTrack(Track, (short) 12);
					}
				}
				if (Track.fType == 0 || Track.fType == 1)
				{
					if (fSTSChanges[11]) RecordTrack(Track, (short) 61, (fSTSChanges[18]||(I>4)) ? 0 : -1, Track.STS(Slot).Mode, -1);
					// Only tracks 1..4 of type 0 or 1 get command 64.
					if (I<=4) RecordTrack(Track, (short) 64, Slot);
				}
			}
		}
	}
	public int STSReset(int Slot)
	{
		fTracks.Get(0).STS(Slot).Enable = false;
		fTracks.Get(0).STS(Slot).Name = "";
		ArrayList<Track> L = fTracks.fTracksMain;
		for (int I = 1; I < L.size(); I++)
		{
			L.get(I).STS(Slot).Enable = false;
		}
		// Only the last slot, and never slot 0, is removed from every track. The caller gets the
		// slot that is now current. With slots 0..4, resetting 4 removes it and returns 3;
		// resetting 2 only disables it and returns 2.
		if (Slot > 0 && Slot == fTracks.Get(0).fSTSList.size() - 1)
		{
			fTracks.Get(0).fSTSList.remove(Slot);
			for (int I = 1; I < L.size(); I++)
			{
				L.get(I).fSTSList.remove(Slot);
			}
			Slot--;
		}
		return Slot;
	}
	public void STSSaveToFile(int Slot, String FileName)
	{
		try (LittleEndianOutputStream out =new LittleEndianOutputStream(new BufferedOutputStream(new FileOutputStream(FileName), 128*1024)))
		{
			byte[] S = Arrays.copyOf("Music Studio Keyboard Set".getBytes(), 32);
			out.write(S, 0, S.length);
			ArrayList<Track> L = fTracks.fTracksMain;
			for (int I = 1; I < L.size(); I++)
			{
				STS sts = L.get(I).STS(Slot);
				if (sts.Instrument < 0 || sts.Instrument >= fInstruments.Count(-1))
					sts.Instrument = 0;
				sts.WriteToStream(out);
				if (sts.Instrument > 0)
				{
					fInstruments.Get(sts.Instrument).WriteToStream(out);
				}
				if (sts.System > 0)
				{
					fSystems.Get(sts.System).WriteToStream(out);
				}
			}
		}
		catch (Exception E)
		{
		}
	}

	public int STSSet(int STSIndex) {
		Track song_main = fTracks.Get(0);
		song_main.STS(STSIndex).Enable = true;
		// The tempo is narrowed to a short.
		song_main.STS(STSIndex).Data1 = (short) fTempo;
		// System
		for (int i = 1; i < fMusic.fSystems.Count(-1); i++) {
			// STS keeps the first system from index 1 whose table matches system 0. If none
			// matches, the STS system stays as it was.
			if (fMusic.fSystems.Get(0).Compare(fMusic.fSystems.Get(i))) {
				song_main.STS(STSIndex).System = i;
				break;
			}
		}
		// FX
		song_main.STS(STSIndex).FXs.copySettingsFrom(fFXMusic);
		song_main.STS(STSIndex).ChordType = (byte) fChordType;
		for (int i = 0; i < ChordSingles.length; i++)
			song_main.STS(STSIndex).ChordSingle[i] = (short) ChordSingles[i];
		// song_checked
		ArrayList<Track> fTracksMain = fTracks.fTracksMain;
		// Main track 0 gets the global tempo, system and FX above, so the per-track snapshot
		// starts at 1.
		for (int i = 1; i < fTracksMain.size(); i++) {
			Track song_checked_i = fTracksMain.get(i);
			song_checked_i.STS(STSIndex).Enable = true;
			song_checked_i.STS(STSIndex).Record = song_checked_i.fRecord;
			song_checked_i.STS(STSIndex).Instrument = song_checked_i.fInstrument;
			song_checked_i.STS(STSIndex).System = song_checked_i.fSystem;
			song_checked_i.STS(STSIndex).Pedal = (short) song_checked_i.fPedal;
			song_checked_i.STS(STSIndex).Mode = (short) song_checked_i.fChannels.fMode;
			song_checked_i.STS(STSIndex).FXs.copySettingsFrom(song_checked_i.fChannels.fFXs);
			// Loops over the STS effect count, so the channel effect array must be at least that
			// long.
			for (int j = 0; j < song_checked_i.STS(STSIndex).Effects.length; j++)
				song_checked_i.STS(STSIndex).Effects[j].CopyFrom(song_checked_i.fChannels.fEffects[j]);
		}
		return STSIndex;
	}

	@Override
	public void SaveToFile(String FileName) throws IOException {
		// An empty name re-saves to the stored file name. Any other name becomes the stored one.
		if (FileName.isEmpty())
			FileName = fFileName;
		else
			fFileName = FileName;
		super.SaveToFile(FileName);
		// Set only after the save returns. A thrown IOException leaves the flag set.
		fModified = false;
	}

	// ScriptEvent
	public boolean ScriptEvent(String event, String[] variables, int[] values) {
		boolean result = false;
		for (Track t : fTracks.fTracksMain)
			if (t.fRecord) {
				// The call is not short-circuited, so every record track receives the event even
				// after one has handled it.
				if (t.ScriptEvent(event, variables, values))
					result = true;
			}
		return result;
	}

	// ScriptPrint
	public String ScriptPrint(int InstrumentID, int InstModeID) {
		if (InstrumentID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrumentID).fModeCount) {
			ScriptInterpreter script = fInstruments.Get(InstrumentID).fModeList[InstModeID].Script;
			return script != null ? script.output : "";
		}
		return "";
	}

	// ScriptSetting
	public SettingsStore ScriptSetting(int InstrumentID, int InstModeID) {
		if (InstrumentID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrumentID).fModeCount) {
			InstMode instMode = fInstruments.Get(InstrumentID).fModeList[InstModeID];
			if (instMode.ScriptSetting == null)
				instMode.ScriptSetting = new SettingsStore();
			// The interpreter is created, loaded and run only on first access. Later calls return
			// the same settings.
			if (instMode.Script == null) {
				instMode.Script = new ScriptInterpreter();
				instMode.Script.load(instMode.ScriptText, instMode.ScriptCallback, fScriptTimer, fPlatform);
				instMode.Script.run();
			}
			return instMode.ScriptSetting;
		}
		return null;
	}

	// ScriptText
	public String ScriptText(int InstrementID, int InstModeID) {
		if (InstrementID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrementID).fModeCount) {
			return fInstruments.Get(InstrementID).fModeList[InstModeID].ScriptText;
		}
		return "";
	}

	// ScriptTextSet
	public void ScriptTextSet(int InstrementID, int InstModeID, String Text, boolean run) {
		if (InstrementID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrementID).fModeCount) {
			InstMode instrMode = fInstruments.Get(InstrementID).fModeList[InstModeID];
			instrMode.ScriptText = Text;
			// Old settings are cleared even when the new script is not run.
			if (instrMode.ScriptSetting != null)
				instrMode.ScriptSetting.clear();
			if (run && !Text.isEmpty()) {
				if (instrMode.ScriptSetting == null)
					instrMode.ScriptSetting = new SettingsStore();
				if (instrMode.Script == null)
					instrMode.Script = new ScriptInterpreter();
				instrMode.Script.load(instrMode.ScriptText, instrMode.ScriptCallback, fScriptTimer, fPlatform);
				instrMode.Script.run();
			}
		}
	}

	// ScriptTimer - runs every due timer block, keeping the interpreter's own position and variables
	public void ScriptTimer() {
		ConnectionTracker scriptTimer = fScriptTimer;
		ArrayList<RequestEntry> entries = scriptTimer.entries;
		// The size is re-read on every pass, so entries appended while a block runs are visited in
		// the same sweep.
		for (int i = 0; i < entries.size(); i++) {
			scriptTimer.current = entries.get(i);
			// Only entries with a positive saved position run, and only once their interval in
			// milliseconds has passed since the last run.
			if (scriptTimer.current.position > 0 && System.currentTimeMillis() - scriptTimer.current.lastRun >= scriptTimer.current.interval) {
				// The start time is stamped before the block runs, so the interval is measured
				// from start to start.
				scriptTimer.current.lastRun = System.currentTimeMillis();
				ScriptInterpreter script = scriptTimer.current.script;
				// The interpreter's own position and locals are parked here so the timer block can
				// run on the entry's saved state and the interpreter can resume afterwards.
				scriptTimer.count = script.position;
				scriptTimer.stats = script.localVariables;
				script.position = scriptTimer.current.position;
				script.localVariables = scriptTimer.current.variables;
				script.exitFlag = false;
				script.executeBlock(false);
				RequestEntry entry = scriptTimer.current;
				ScriptInterpreter entryScript = entry.script;
				// A block that exits sets the position to 0, which keeps this entry from running
				// again.
				if (entryScript.exitFlag)
					entry.position = 0;
				entryScript.localVariables = scriptTimer.stats;
				entryScript.position = scriptTimer.count;
			}
		}
	}

	// ScriptVariable
	public SettingsStore ScriptVariable(int index1, int index2) {
		return (index1 < fInstruments.Count(-1) && index2 >= 0 && index2 < fInstruments.Get(index1).fModeCount && fInstruments.Get(index1).fModeList[index2].Script != null) ? fInstruments.Get(index1).fModeList[index2].Script.variables : null;
	}

	// ScriptsPrepare - prepares the scripts of all instrument modes.
	public void ScriptsPrepare() {
		int InstModeCount;
		for (int i = 0; i < fInstruments.Count(-1); i++) {
			Instrument Instrument = fInstruments.Get(i);
			if (Instrument == null)
				continue;
			InstModeCount = Instrument.fModeCount;
			for (int j = 0; j < InstModeCount; j++) {
				// The loop stops at the array length even if the mode count claims more.
				if (j >= Instrument.fModeList.length)
					break;
				InstMode mode = Instrument.fModeList[j];
				if (mode == null)
					continue;
				try {
					mode.ScriptPrepare(this);
				} catch (Exception e) { }
			}
		}
	}

	public void SetNativeMemMode(boolean bNative) {
		nativeMem = bNative;
	}

	// Signature
	@Override
	public String Signature() {
		// A non-empty info password switches the signature to lowercase.
		return fInfoPassword != null && !fInfoPassword.isEmpty() ? "music" : "Music";
	}

	// Stop
	public void Stop(int force) {
		if (fPlayMode == 4 || fPlayMode == 2 ) {
			// The counter only grows when recording or playback in mode 4 or 2 has passed 6000
			// time units.
			if (fTracks.fTimeNow1 > 6000)
				fRecordCounter++ ;
		}
		// Saved settings are restored only on a non-forced stop of an active play mode.
		if (force == 0 && fPlayMode != 0) {

			fPlayMode = 0;
			fTempo = lastTempo;
			fTempoLock = lastTempoLock;
			if (lastFXMusic != null)
				fFXMusic.copySettingsFrom(lastFXMusic);
			if (lastFXWave != null)
				fFXWave.copySettingsFrom(lastFXWave);
			if (lastFXRhythm != null)
				fFXRhythm.copySettingsFrom(lastFXRhythm);
			for (int i = 0; i < fTracks.Count(-1); i++) {
				Track song_checked_i = fTracks.Get(i);
				song_checked_i.fSystem = song_checked_i.lastSystem;
				song_checked_i.fInstrument = song_checked_i.lastInstrument;
				song_checked_i.fMIDIInst = song_checked_i.lastMIDIInst;
				song_checked_i.fSolo = song_checked_i.lastSolo;
				song_checked_i.fMute = song_checked_i.lastMute;
				song_checked_i.fPedal = song_checked_i.lastPedal;
				if (song_checked_i.lastFXs != null)
					song_checked_i.fChannels.fFXs.copySettingsFrom(song_checked_i.lastFXs);
				// The loop runs over the saved effects, so the channel effect array must be at
				// least as long.
				for (int j = 0;j < song_checked_i.lastEffects.length; j++)
					if (song_checked_i.lastEffects[j] != null)
						song_checked_i.fChannels.fEffects[j].CopyFrom(song_checked_i.lastEffects[j]);
			}
		}
		fPlayMode = 0;
		fTracks.fEndTime=fTracks.EndTime(force);
		for (int i = 0; i < fTracks.Count(-1); i++)
			fTracks.Get(i).Stop();
	}

	// SystemAdd
	public void SystemAdd() {
		String name = "System " + TextConstants.randomInt(1000, 9999);
		fSystems.Add(-1).fName = name;
	}

	// SystemArrayGet
	public double[] SystemArrayGet(int SysteemID) {
		// Always returns exactly 24 values.
		double[] Values = new double[24];
		for (int i = 0; i < 24; i++) {
			Values[i] = fSystems.Get(SysteemID).fTable.Table[i];
		}
		return Values;
	}

	// SystemArraySet
	public void SystemArraySet(int SystemID, double[] Values) {
		// Copies the full input length, so the table must hold at least as many entries.
		for (int i = 0; i < Values.length; i++)
			fSystems.Get(SystemID).fTable.Table[i] = Values[i];
	}

	// SystemCount
	public int SystemCount() {
		return fSystems.Count(-1);
	}

	// SystemExchange
	public void SystemExchange(int fromSystem, int ToSystem) {
		System_ Temp1 = fSystems.Get(fromSystem);
		System_ Temp2 = fSystems.Get(ToSystem);
		// After the swap, track and STS references are remapped so each track keeps the same
		// system object.
		fSystems.Set(fromSystem, Temp2);
		fSystems.Set(ToSystem, Temp1);
		for (int i = 0; i < fTracks.Count(-1); i++) {
			if (fTracks.Get(i).fSystem == fromSystem)
				fTracks.Get(i).fSystem = ToSystem;
			else if (fTracks.Get(i).fSystem == ToSystem)
				fTracks.Get(i).fSystem = fromSystem;
		}
		for (int i = 0; i < fTracks.fTracksMain.size(); i++)
			for (int j = 0; j < fTracks.fTracksMain.get(i).fSTSList.size(); j++) {
				if (fTracks.fTracksMain.get(i).STS(j).System == fromSystem)
					fTracks.fTracksMain.get(i).STS(j).System = ToSystem;
				else if (fTracks.fTracksMain.get(i).STS(j).System == ToSystem)
					fTracks.fTracksMain.get(i).STS(j).System = fromSystem;
			}
	}

	// SystemLoad
	public boolean SystemLoad(int SystemIndex, String FileName) {
		try {
			return fSystems.Get(SystemIndex).LoadFromFile(FileName,false);
		} catch (Exception e) {
			return false;
		}
	}

	// SystemName
	public String SystemName(int systemIndex) {
		if ((systemIndex >= 0) && (systemIndex < fSystems.Count(-1))) {
			return fSystems.Get(systemIndex).fName;
		}
		return "";
	}

	// SystemNameSet
	public void SystemNameSet(int systemIndex, String name) {
		fSystems.Get(systemIndex).fName = name;
	}

	// SystemRemove
	public boolean SystemRemove(int Index) {
		return fSystems.Delete(Index);
	}

	public void SystemSave(int fromSystem, String TuningFile, String FileName) {
		try {
			String Temp = fSystems.Get(fromSystem).fName;
			// The system is renamed for the duration of the save only. An empty tuning name keeps
			// the current one.
			if (!TuningFile.isEmpty())
				fSystems.Get(fromSystem).fName = TuningFile;
			fSystems.Get(fromSystem).SaveToFile(FileName);
			fSystems.Get(fromSystem).fName = Temp;
		} catch (Exception e) { }
	}

	// SystemSet
	public void SystemSet(int SystemIndex) {
		for (int i = 0; i < fTracks.Count(-1); i++)
			if (fInstruments.Get(fTracks.Get(i).fInstrument).fType == 0)
				fTracks.Get(i).fSystem = SystemIndex;
	}

	// TimeEnd
	public int TimeEnd() {
		return fTracks.fEndTime;
	}

	// TimeNow
	public int TimeNow() {
		return fTracks.fTimeNow1;
	}

	// Track
	public Track Track(int Type, String Instrument) {
		ArrayList<Track> list_result = fTracks.TrackList(Type);
		if (list_result != null) {
			// Returns an exact name match, else the first track of that type, else null.
			for (Track t : list_result)
				if (t.fName.equals(Instrument)) {
					return t;
				}
			if (!list_result.isEmpty())
				return list_result.get(0);
		}
		return null;
	}

	// TrackAdd
	public Track TrackAdd(int Type, byte instrumentType) {
		int Index = Type;
		Track Result = fTracks.Add(Index);
		Result.fType = instrumentType;
		// Other instrument types leave the channel type unchanged. Type 1 changes it only for
		// track type 0.
		switch (instrumentType) {
			case 1:
				if (Type == 0)
					Result.fChannels.fType = 0;
				break;
			case 2:
				Result.fChannels.fType = 2;
				break;
			case 3:
				Result.fChannels.fType = 1;
				break;
		}
		return Result;
	}

	// TrackChannelsCount
	public int TrackChannelsCount(Track track) {
		return track.fChannels.Count(false);
	}

	// TrackChannelsIDExistsAndOpen
	public boolean TrackChannelsIDExistsAndOpen(Track track, int id) {
		return track.fChannels.Exists(id, true);
	}

	// TrackCount
	public int TrackCount(int Type) {
		return fTracks.Count(Type);
	}

	// TrackIndex
	public int TrackIndex(int Type, String instrument) {
		return fTracks.Index(Type, instrument);
	}

	// TrackInstrumentLoad
	public boolean TrackInstrumentLoad(Track track, String FileName, boolean rewrite) {
		try {
			for (Track t : fTracks.fTracksMain) {
				// If another main track shares this instrument, a new instrument is appended and
				// this track switched to it, so loading does not change the other track.
				if (t != track && t.fInstrument == track.fInstrument) {
					fInstruments.Add(-1);
					track.fInstrument = fInstruments.Count(-1) - 1;
					break;
				}
			}
			boolean result = fInstruments.Get(track.fInstrument).LoadFromFile(FileName, rewrite);
			track.InstrumentChange(track.fInstrument);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	// TrackInstrumentLoadFromAudioFile
	public boolean TrackInstrumentLoadFromAudioFile(Track track, int InputDevice, String FileName, byte Quality) {
		try {
			for (Track trk : fTracks.fTracksMain) {
				if ((trk != track) && (trk.fInstrument == track.fInstrument)) {
					fInstruments.Add(-1);
					track.fInstrument = fInstruments.Count(-1) - 1;
					break;
				}
			}
			return fInstruments.Get(track.fInstrument).LoadFromAudioFile((byte) 0, InputDevice, FileName, Quality);
		} catch (Exception e) {
			return false;
		}
	}

	// TrackKeyAreaSet
	public void TrackKeyAreaSet(Track track, int fromKey, int toKey, int octaveSplitKey, int organ) {
		if (track != null) {
			track.fKeyAreaFromKey = fromKey;
			track.fKeyAreaToKey = toKey;
			track.fChannels.tempOctaveMove = 0;
			if (octaveSplitKey >= 0) {
				// The octave shift is the split key minus the start octave. For a split key of 5
				// and a fromKey of 36: 5 - 36/12 = 2. With no positive fromKey, the organ key is
				// used instead.
				if (fromKey > 0)
					track.fChannels.tempOctaveMove = (byte) (octaveSplitKey - fromKey / 12);
				else
					track.fChannels.tempOctaveMove = (byte) (octaveSplitKey - organ / 12);
			}
		}
	}

	// TrackRecord
	public Track TrackRecord() {
		for (Track track : fTracks.fTracksMain)
			if (track.fRecord && track.fType == 1)
				return track;
		return null;
	}

	// TrackRecordIndex
	public int TrackRecordIndex() {
		// Only main tracks 1 to 4 are checked, so at least five main tracks must exist. A result
		// of 0 means none of them is recording.
		for (int i = 1; i <= 4; i++)
			if (fTracks.fTracksMain.get(i).fRecord)
				return i;
		return 0;
	}

	// TrackRecordReverse
	public void TrackRecordReverse(Track track) {
		TrackRecordSet(track, !track.fRecord);
	}

	// TrackRecordSet
	public void TrackRecordSet(Track track, boolean value) {
		if (track != null) {
			track.fRecord = value;
			// Turning recording off also calls RecordTrack with 3.
			if (!value)
				RecordTrack(track, (short) 3);
		}
	}

	// TrackTypeKeyAreaSet
	public void TrackTypeKeyAreaSet(int Type, int fromKey, int toKey) {
		for (Track track : fTracks.fTracksMain)
			if (Type == -1 || track.fType == Type) {
				track.fKeyAreaFromKey = fromKey;
				track.fKeyAreaToKey = toKey;
				track.fChannels.tempOctaveMove = 0;
			}
	}

	// Version
	public String Version() {
		return fVersion;
	}

	// VoiceListGive - resets a voice list and returns it to the pool if it matches the current list length and pool capacity.
	public void VoiceListGive(Channel[] voices) {
		if (voices == null) return;
		// Every voice is reset, even when the list is then dropped instead of pooled.
		for (int i = 0, n = voices.length; i < n; i++) voices[i].idx = 0;
		synchronized (fVoiceLists) {
			// Lists whose length no longer matches the current channel limits are left out of the
			// pool.
			if (voices.length == VoiceListLength() && fVoiceLists.size() < VoiceListsMax(voices.length))
				fVoiceLists.addLast(voices);
		}
	}

	// VoiceListLength
	public int VoiceListLength() {
		// Lists hold eight slots per channel of the larger channel limit, plus one, and never
		// fewer than nine. With the defaults of 10 and 14 channels: 14 << 3 = 112, plus 1 gives
		// 113.
		return (Math.max(1, Math.max(fMaxMusicChannel, fMaxRhythmChannel)) << 3) + 1;
	}

	// VoiceListTake - takes pooled lists until one of the given length is found
	public Channel[] VoiceListTake(int length) {
		synchronized (fVoiceLists) {
			while (true) {
				// Lists of another length are removed and dropped, not put back. Null means the
				// pool is empty.
				Channel[] voices = fVoiceLists.pollFirst();
				if (voices == null) return null;
				if (voices.length == length) return voices;
			}
		}
	}

	// VoiceListsFill - filters the pooled voice lists by the current VoiceListLength(),
	// then adds new voice lists until the pool reaches VoiceListsMax().
	public void VoiceListsFill() {
		int length = VoiceListLength();
		synchronized (fVoiceLists) {
			GnssCallbackHelper.removeMatching(fVoiceLists, new ChannelFilter(length));
			while (fVoiceLists.size() < VoiceListsMax(length)) {
				Channel[] voices = new Channel[length];
				for (int i = 0; i < length; i++) {
					voices[i] = new Channel();
					voices[i].idx = 0;
				}
				fVoiceLists.addLast(voices);
			}
		}
	}

	// true when a pooled voice list does not have the given length (ChannelFilter drops those)
	public static boolean voiceListMismatch(int length, Channel[] v) {
		return v.length != length;
	}

	// Volume
	public void Volume(int value, boolean changeValue) {
		for (Track track : fTracks.fTracksMain)
			if (track.fRecord && track.fType == 1) {
				EffectChain fxs = track.fChannels.fFXs;
				int volume = fxs.volume;
				// The volume is kept between 0 and 200. In relative mode, 190 + 20 gives 200.
				fxs.volume = TextConstants.clampInt(changeValue ? (volume + value) : value, 0, 200);
			}
	}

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

    public void WriteBody(LittleEndianOutputStream stream, boolean scramble, int p1, int p2) throws java.io.IOException {
        int i, j;

        stream.writeShortLittleEndian(fInfoReserved);

        stream.writeIntLittleEndian(fStereoMode);

        stream.writeIntLittleEndian(fTempo);

        stream.writeIntLittleEndian(fRecordCounter);

        stream.writeBoolean(fTempoLock);

        stream.write(fReserved, 0, fReserved.length);

        //--------------------------------------------------
        if (WaveListLength != null) {
            stream.writeIntLittleEndian(scramble? (WaveListLength.length ^ p1) : WaveListLength.length);
            { //count of filled
                int counter2 = 0;
                for (j = 0; j < WaveListLength.length; j++) {
                    if (WaveListLength[j] > 0) {
                        counter2++ ;
                    }
                }
                stream.writeIntLittleEndian(scramble? (counter2 ^ p2) : counter2);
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
                    stream.writeIntLittleEndian(j);
                    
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
                        byte[] encBytes = AudioCodecUtils.encodeFlac(
                                sWave, Math.min(sWave.length, WaveListLength[j] / 2), fc);
                        if (encBytes != null) {
                            stream.writeIntLittleEndian(-encBytes.length);
                            stream.write(encBytes, 0, encBytes.length);
                            wroteFlac = true;
                        }
                    }

                    // Raw little-endian samples when no encoded data was written.
                    if (!wroteFlac) {
                        stream.writeIntLittleEndian(WaveListLength[j]);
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
            stream.writeIntLittleEndian(_count);
            i = _count = 0;
            if (scramble) {
                _count = p2;
            }
            stream.writeIntLittleEndian(_count);
        }
        //--------------------------------------------------

        fFXMusic.writeToStream(stream) ;
        fFXWave.writeToStream(stream) ;
        fFXRhythm.writeToStream(stream) ;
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
        stream.writeLengthPrefixedString(nameList.toString());
    }

    public void WriteMusic(int optTrackCode, int optWithStep, short optWithCut, int optWithDur, int optWithDt, int optWithSound)  {
        fTracks.WriteMusic(optTrackCode, optWithStep, optWithCut, optWithDur, optWithDt, optWithSound) ;
    }

    /* Writes a password-protected set: a key block, the encrypted and
       authenticated user list, then the body encrypted in CTR mode and
       followed by its MAC. */
    public void WriteProtected(LittleEndianOutputStream out) throws java.io.IOException {
        String[] pins = protectedUsers();
        int usersByte = 0;
        if (fInfoPassword != null && fInfoPassword.startsWith("\u0001MSP2|")) {
            if (fProtKc == null) {
                throw new IOException("A protected set without its key cannot be saved.");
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
                        throw new IllegalStateException(e);
                    }
                    same = Arrays.equals(md.digest(lb), fProtExposedHash);
                } else {
                    same = Arrays.equals(
                            CryptoUtils.hmacOfString("MS-check",
                                    CryptoUtils.pbkdf2(fInfoPassword,
                                            fProtIterations, fProtSalt)),
                            fProtCheck);
                }
                fProtExposed = same;
            }
            // Fresh salt and check for the current password; an existing Kc is kept.
            fProtIterations = 300000;
            fProtSalt = CryptoUtils.randomBytes(16);
            byte[] kek = CryptoUtils.pbkdf2(fInfoPassword,
                    fProtIterations, fProtSalt);
            fProtCheck = CryptoUtils.hmacOfString("MS-check", kek);
            byte[] kc = fProtKc != null ? fProtKc
                    : (fProtKc = CryptoUtils.randomBytes(32));
            fProtKcByPw = CryptoUtils.wrapKey(kek, kc,
                    CryptoUtils.randomBytes(16));
            // A pin key only when the first user starts with '@'.
            fProtKpin = pins.length > 0 && pins[0].startsWith("@")
                    ? CryptoUtils.pbkdf2(fInfoPassword, 200000,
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
        byte[] parts = CryptoUtils.keyPart(1);
        byte[] kps = CryptoUtils.deriveKey(parts, fProtSalt, "MS-set");

        byte[] kcByPin = CryptoUtils.wrapKey(kps, fProtKc,
                CryptoUtils.randomBytes(16));

        out.writeIntLittleEndian(-2);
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
        out.writeIntLittleEndian(usersByte);
        out.writeIntLittleEndian(1);
        out.writeIntLittleEndian(fProtIterations);
        out.write(fProtSalt, 0, 16);
        out.write(fProtCheck, 0, 32);
        out.write(fProtKcByPw, 0, 64);
        out.write(kcByPin, 0, 64);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        LittleEndianOutputStream bo = new LittleEndianOutputStream(body);
        bo.writeIntLittleEndian(pins.length);
        for (String pin : pins) {
            bo.writeLengthPrefixedString(pin);
        }
        bo.writeByte(fam);
        bo.write(fam != 0 ? fProtKpin : new byte[32], 0, 32);
        bo.writeByte(fProtOldPins ? 1 : 0);
        bo.writeIntLittleEndian(fProtOldSum);
        bo.writeIntLittleEndian(fProtOldLength);
        bo.flush();
        byte[] bodyBytes = body.toByteArray();
        byte[] bodyIv = CryptoUtils.randomBytes(16);
        new AesCtrCipher(
                CryptoUtils.hmacOfString("MS-enc", fProtKc), bodyIv).transform(bodyBytes, 0, bodyBytes.length);
        byte[] macKey = CryptoUtils.hmacOfString("MS-mac", fProtKc);
        byte[] bodyMacData = java.util.Arrays.copyOf(bodyIv, bodyIv.length + bodyBytes.length);
        System.arraycopy(bodyBytes, 0, bodyMacData, bodyIv.length, bodyBytes.length);
        byte[] bodyTag = CryptoUtils.hmac(macKey, bodyMacData);
        out.writeIntLittleEndian(bodyBytes.length);
        out.write(bodyIv, 0, 16);
        out.write(bodyBytes, 0, bodyBytes.length);
        out.write(bodyTag, 0, 16);

        // The content is measured and encrypted straight into the stream.
        CountingOutputStream cOut = new CountingOutputStream();
        LittleEndianOutputStream measure = new LittleEndianOutputStream(cOut);
        WriteBody(measure, false, 0, 0);
        measure.flush();
        byte[] iv = CryptoUtils.randomBytes(16);
        out.write(iv, 0, 16);
        out.writeLong(Long.reverseBytes(cOut.count));
        HmacStream mac = new HmacStream(
                CryptoUtils.hmacOfString("MS-mac", fProtKc));
        mac.update(iv);
        CtrOutputStream ctrOut = new CtrOutputStream(out,
                CryptoUtils.hmacOfString("MS-enc", fProtKc), iv, mac);
        LittleEndianOutputStream encrypt = new LittleEndianOutputStream(ctrOut);
        WriteBody(encrypt, false, 0, 0);
        encrypt.flush();
        if (ctrOut.count != cOut.count) {
            throw new IOException("The set's size changed while it was saved.");
        }
        out.write(mac.doFinal(), 0, 32);
    }

    @Override
    public void WriteToStream(LittleEndianOutputStream stream) throws java.io.IOException {
        WaveListIsEnable = true;
        super.WriteToStream(stream);
        stream.writeLengthPrefixedString(fInfoAlbum);
        stream.writeLengthPrefixedString(fInfoType);
        stream.writeLengthPrefixedString(fInfoCopyright);
        // A set with a password is written encrypted instead of scrambled.
        if (fInfoPassword != null && !fInfoPassword.isEmpty()) {
            WriteProtected(stream);
            WaveListIsEnable = false;
            return;
        }
        String sL = fInfoPassword;

        for (int i = 0; fInfoUser != null && i < fInfoUser.length; i++) {
            sL = sL + "\r" + fInfoUser[i];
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
        stream.writeIntLittleEndian(l);
        byte[] sl = new byte[16];
        int xr = 0;

        xr = TextConstants.randomInt(1, sl.length);
        if (sL.length() > 0) {
            for (int i = 0; i < xr; i++) {
                sl[i] = (byte) TextConstants.randomInt(0, 255);
            }
            for (int i = 0; i < ba.length; i++) {
                ba[i] ^= sl[i % xr];
            }
            stream.writeIntLittleEndian(xr ^ ((int) 0xD7));
            stream.write(sl, 0, xr);
        }
        stream.write(ba, 0, l);
        WriteBody(stream, sL.length() > 0, curr1 & 0xFF, sl[0] & 0xFF);

        WaveListIsEnable = false;
    }

    public void add_fInfoUser(String s) {
        fInfoUser[fInfoUser.length - 1] = s + "\r" + fInfoUser[fInfoUser.length - 1];
    }

    public EffectChain fFXRhythmDefault() {
        return fTracks.Group(0).fxs ;
    }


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
            fPlatform.releaseAudio();
        } catch (Exception e) {
        }
    }
    
    public double get_System(int comp, int effectCode) {
        return fSystems.Get(comp).fTable.Table[effectCode];
    }


    public boolean get_OpenKey(boolean OpenKeyOfWave, int out) {
        return fTracks.OpenKeys(OpenKeyOfWave)[out];
    }

    public EffectChain get_fFXMusic() {
        return fFXMusic ;
    }

    public EffectChain get_fFXWave() {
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

    public EffectChain get_fFXWaveMic() {
        return fFXWaveMic ;
    }

    public EffectChain get_fFXRhythm() {
        return fFXRhythm ;
    }

    public EffectChain get_fFXRhythmDefault() {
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

    public int get_fMaxRhythmChannel() {
        return this.fMaxRhythmChannel;
    }

    public int get_fMetronomeLevel() {
        return this.fMetronomeLevel;
    }

    public boolean get_fMetronomeLong() {
        return this.fMetronomeLong;
    }

    public boolean get_fMetronomeShort() {
        return this.fMetronomeShort;
    }

    public int get_fMetronomeVolume() {
        return this.fMetronomeVolume;
    }

    public int get_fMetronomeX() {
        return this.fMetronomeX;
    }

    public int get_fMetronomeY() {
        return this.fMetronomeY;
    }

    public int get_fMixerMusic() {
        return this.fMixerMusic;
    }

    public int get_fMixerRhythm() {
        return this.fMixerRhythm;
    }

    public int get_fMixerWave() {
        return this.fMixerWave;
    }

    public boolean get_fModified() {
        return this.fModified;
    }

    public long get_fNow() {
        return this.fNow;
    }

    public boolean get_fOutActive() {
        return this.fOutActive;
    }

    public short[] get_fOutBuffer() {
        return this.fOutBuffer;
    }

    public int get_fOutBufferCount() {
        return this.fOutBufferCount;
    }

    public int get_fOutBufferSize() {
        return this.fOutBufferSize;
    }

    public boolean get_fPasswordOk() {
        return this.fPasswordOk;
    }

    public int get_fPitchSpeed() {
        return this.fPitchSpeed;
    }

    public int get_fPlayMode() {
        return this.fPlayMode;
    }

    public boolean get_fProtExposed() {
        return this.fProtExposed;
    }

    public int get_fSTSChanges() {
        return TextConstants.bitsToInt(this.fSTSChanges);
    }

    public int get_fTempo() {
        return this.fTempo;
    }

    public boolean get_fTempoLock() {
        return this.fTempoLock;
    }

    /**
     * Returns the Section of the first current group in the play list that has tempLoop set.
     * Groups with no current entry are skipped, and -1 means no group matched.
     */
    public int groupPlayTempLoop() {
        for (int i = 0; i < this.fTracks.fGroupPlayList.length; ++i) {
            TrackGroup group = this.fTracks.fGroupPlayList[i].Current;
            if (group == null || !group.tempLoop) continue;
            return group.Section;
        }
        return -1;
    }

    /**
     * Only methods 3 and 4 do anything; any other value returns without effect.
     */
    public void lowLatencyInstruments(final int[] instruments, final int mode, final String path) {
        switch (this.fLowLatencyMethod) {
            case 3: {
                this.fPlatform.audio.post(new BillingContext((byte) 22));
                break;
            }
            case 4: {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        // Runs seven times, for i = 3..9, and each message gets a zero-based a of
                        // 0..6. Each file gets a random numeric name under path.
                        for (int i = 3; i < 10; ++i) {
                            String s = Integer.toString(TextConstants.randomInt(0, Integer.MAX_VALUE));
                            Music.this.ExportKeyToAudioFile(path + File.separator + s + ".wav", 1, mode, 0, i, instruments, 0, 1);
                            try {
                                OutputSink platform = Music.this.fPlatform;
                                String fileName = path + File.separator + s + ".wav";
                                ScriptFormatter message = new ScriptFormatter();
                                message.position = i - 3;
                                message.text = fileName;
                                platform.audio.post(message);
                            } catch (Exception exception) { }

                        }
                    }
                };
                thread.start();
                break;
            }
        }
    }

    /**
     * Splits each stored entry on "\r" and drops empty pieces. An entry starting with "@" is then
     * moved to the front; only the first such entry is moved, and index 0 is already at the front.
     */
    public String[] protectedUsers() {
        ArrayList<String> result = new ArrayList<String>();
        if (this.fInfoUser != null) {
            for (String user : this.fInfoUser) {
                for (String curr : user.split("\r"))
                    if (!curr.isEmpty()) result.add(curr);
            }
        }
        for (int i = 1; i < result.size(); ++i) {
            if (!result.get(i).startsWith("@")) continue;
            result.add(0, result.remove(i));
            break;
        }
        return result.toArray(new String[0]);
    }

    public void setInAudioTrackVolume() {
        // bassLevel acts as a balance: a positive value lowers the left side and a negative one
        // lowers the right. For example, volume = 80 and bassLevel = 20 give left 80*80/100 = 64
        // and right 80*min(100,120)/100 = 80. Integer division truncates.
        this.volumeLeft = this.fFXWave.volume * Math.min(100, 100 - this.fFXWave.bassLevel) / 100;
        this.volumeRight = this.fFXWave.volume * Math.min(100, this.fFXWave.bassLevel + 100) / 100;
        // The message carries the raw volume and balance, not the computed left and right volumes.
        InputVolumeSetter message = new InputVolumeSetter();
        message.volume = this.fFXWave.volume;
        message.balance = this.fFXWave.bassLevel;
        this.fPlatform.audio.post(message);
    }

    public void set_ChordDuals(int n, int n2) {
        Music.ChordDuals[n] = n2;
    }

    public void set_ChordSingles(int n, int n2) {
        Music.ChordSingles[n] = n2;
    }

    public void set_GroupFXTest(boolean bl) {
        this.GroupFXTest = bl;
    }

    public void set_LiveStyleAdditive(boolean bl) {
        this.LiveStyleAdditive = bl;
    }

    public void set_LiveStyleFree(boolean bl) {
        this.LiveStyleFree = bl;
    }

    public void set_LiveStyleMix(boolean bl) {
        this.LiveStyleMix = bl;
    }

    public void set_System(int n, int n2, double d) {
        this.fSystems.Get(n).fTable.Table[n2] = d;
    }

    public void set_fChordControl(int n) {
        this.fChordControl = n;
    }

    public void set_fChordMemory(boolean bl) {
        this.fChordMemory = bl;
    }

    public void set_fChordQuality(int n) {
        this.fChordQuality = n;
    }

    public void set_fChordScan(int n) {
        this.fChordScan = n;
    }

    public void set_fChordSyncStart(boolean bl) {
        this.fChordSyncStart = bl;
    }

    public void set_fChordSyncStop(boolean bl) {
        this.fChordSyncStop = bl;
    }

    public void set_fChordType(int n) {
        this.fChordType = n;
    }

    public void set_fFileName(String string) {
        this.fFileName = string;
    }

    public void set_fGlobalReverbLevel(int n) {
        this.fGlobalReverbLevel = n;
    }

    public void set_fGroupPlayChangeMethod(int n) {
        this.fGroupPlayChangeMethod = n;
    }

    public void set_fInfoAlbum(String string) {
        this.fInfoAlbum = string;
    }

    public void set_fInfoCopyright(String string) {
        this.fInfoCopyright = string;
    }

    public void set_fInfoPassword(String string) {
        this.fInfoPassword = string;
    }

    public void set_fInfoType(String string) {
        this.fInfoType = string;
    }

    public void set_fKeyConnectionMethod(int n) {
        this.fKeyConnectionMethod = n;
    }

    public void set_fLoopTempo(boolean bl) {
        this.fLoopTempo = bl;
    }

    public void set_fLowLatencyMethod(int n) {
        this.fLowLatencyMethod = n;
    }

    public void set_fMaxMusicChannel(int n) {
        this.fMaxMusicChannel = n;
    }

    public void set_fMaxRhythmChannel(int n) {
        this.fMaxRhythmChannel = n;
    }

    public void set_fMetronomeLevel(int n) {
        this.fMetronomeLevel = n;
    }

    public void set_fMetronomeLong(boolean bl) {
        this.fMetronomeLong = bl;
    }

    public void set_fMetronomeShort(boolean bl) {
        this.fMetronomeShort = bl;
    }

    public void set_fMetronomeVolume(int n) {
        this.fMetronomeVolume = n;
    }

    public void set_fMetronomeX(int n) {
        this.fMetronomeX = n;
    }

    public void set_fMetronomeY(int n) {
        this.fMetronomeY = n;
    }

    public void set_fMixerMusic(int n) {
        this.fMixerMusic = n;
    }

    public void set_fMixerRhythm(int n) {
        this.fMixerRhythm = n;
    }

    public void set_fMixerWave(int n) {
        this.fMixerWave = n;
    }

    public void set_fModified(boolean bl) {
        this.fModified = bl;
    }

    public void set_fPasswordOk(boolean bl) {
        this.fPasswordOk = bl;
    }

    public void set_fPitchSpeed(int n) {
        this.fPitchSpeed = n;
    }

    /**
     * Bit i of n sets fSTSChanges[i], so only bits 0..20 are used. For example, n = 5 sets entries
     * 0 and 2 and clears the rest.
     */
    public void set_fSTSChanges(int n) {
        String text = TextConstants.lineSeparator;
        for (int i = 0; i < this.fSTSChanges.length; ++i) {
            this.fSTSChanges[i] = (1 << i & n) != 0;
        }
    }

    public void set_fTempo(int n) {
        this.fTempo = n;
    }

    public void set_fTempoLock(boolean bl) {
        this.fTempoLock = bl;
    }

    public void RecordTrack(Track track, short n, int n2) {
        this.fTracks.RecordTrack(track, n, n2);
    }

    public boolean GroupPlayIsEmpty() {
        return this.fTracks.GroupPlayIsEmpty();
    }

    public void RecordTrack(Track track, short n) {
        this.fTracks.RecordTrack(track, n);
    }

    public int TrackCount(int n, int n2) {
        return this.fTracks.Count(n, n2);
    }

    public void TrackRecordSet(int index, boolean recording) {
        this.TrackRecordSet(this.fTracks.Get(index), recording);
    }

    public boolean RecordRhythmTrack(int n, int n2, short n3, int n4, int n5, int n6) {
        return this.fTracks.RecordRhythmTrack(n, n2, n3, n4, n5, n6);
    }

    /**
     * Any exception during add or load is reported as false.
     */
    public boolean SystemAdd(String name) {
        try {
            return this.fSystems.Add(-1).LoadFromFile(name, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Values are passed on in argument order, as two-element arrays.
     */
    public boolean ScriptEvent(String sender, String value1, String value2, int valueInt1, int valueInt2) {
        String[] values = new String[]{value1, value2};
        int[] valuesInt = new int[]{valueInt1, valueInt2};
        return this.ScriptEvent(sender, values, valuesInt);
    }

    public boolean ScriptEvent(String sender, String value1, String value2, String value3, int valueInt1, int valueInt2, int valueInt3) {
        String[] values = new String[]{value1, value2, value3};
        int[] valuesInt = new int[]{valueInt1, valueInt2, valueInt3};
        return this.ScriptEvent(sender, values, valuesInt);
    }

    public EffectChain FXs(Track track) {
        return track.fChannels.fFXs;
    }

    /**
     * An out-of-range index gives 0, and an instrument of fType 1 gives 1 whatever its fFamily is.
     */
    public int InstrumentFamily(int n) {
        if (n < 0 || n >= this.fInstruments.Count(-1)) {
            return 0;
        }
        if (this.fInstruments.Get(n).fType == 1) {
            return 1;
        }
        return this.fInstruments.Get(n).fFamily;
    }

    /**
     * Returns null when the group has no track list. The index is not checked, so ArrayList.get
     * throws if it is out of range.
     */
    public Track Track(int group, int index) {
        ArrayList<Track> tracks = this.fTracks.TrackList(group);
        if (tracks != null) return tracks.get(index);
        return null;
    }

    public Track Track(int index) {
        return this.fTracks.Get(index);
    }

    public void ExportToAudioFile(final String fileName, final int tempo) {
        this.ExportToAudioFile(fileName, tempo, 7, 2, 128000, 44100);
    }

    /**
     * The connect count is reset only after every channel of that track is closed.
     */
    public void CloseAllChannels(int index) {
        this.fTracks.Get(index).fChannels.CloseAll(true);
        this.fTracks.Get(index).fChannels.fConnectCount = 0;
    }

    public Effect ModeEffects(int mode, int index) {
        return this.ModeEffects(mode)[index];
    }

    /**
     * fType 0 selects wave tracks and any other fType selects the rest. Returns the mute state of
     * the first matching track, or true when none matches.
     */
    public boolean RhythmTrackMuteGet(int instrument, boolean wave) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    return track.fMute;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                return track.fMute;
            }
        }
        return true;
    }

    /**
     * Returns the volume of the first matching track, or 0 when none matches.
     */
    public int RhythmTrackVolumeGet(int instrument, boolean wave) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    return track.fChannels.fFXs.volume;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                return track.fChannels.fFXs.volume;
            }
        }
        return 0;
    }

    /**
     * Unlike the getter, this sets the volume on every matching track, not just the first.
     */
    public void RhythmTrackVolumeSet(int instrument, boolean wave, int value) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    track.fChannels.fFXs.volume = value;
                    continue;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                track.fChannels.fFXs.volume = value;
            }
        }
    }

    /**
     * Records code 13 to mute and 14 to unmute on every matching track.
     */
    public void RhythmTrackMuteSet(int instrument, boolean wave, boolean mute) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    this.RecordTrack(track, mute ? (short) 13 : 14);
                    continue;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                this.RecordTrack(track, mute ? (short) 13 : 14);
            }
        }
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Discards all data and only counts bytes, so it can measure the size of output without
     * storing it.
     */
    static final class CountingOutputStream extends OutputStream {
        long count = 0L;

        public CountingOutputStream() {
        }

        @Override
        public void write(int value) {
            ++this.count;
        }

        @Override
        public void write(byte[] buf, int offs, int len) {
            this.count += (long) len;
        }
    }

    static final class CtrInputStream extends InputStream {
        private final InputStream _in;
        private final AesCtrCipher _ctr;
        private final HmacStream _mac;
        private long _left;

        public CtrInputStream(InputStream in, byte[] aeskey, byte[] iv, long length, HmacStream mac) {
            this._in = in;
            this._ctr = new AesCtrCipher(aeskey, iv);
            this._left = length;
            this._mac = mac;
        }

        /**
         * Reads and discards whatever is left of the declared length in 64 KiB chunks, so the MAC
         * covers every byte even if the caller stopped early.
         */
        public void finish() throws IOException {
            byte[] temp = new byte[65536];
            while (this._left > 0L) {
                this.read(temp, 0, (int) Math.min(65536L, this._left));
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Once length bytes have been consumed this stream reports end of stream, whatever _in
            // still holds.
            if (this._left <= 0L) {
                return -1;
            }
            // Never read past the declared length, even if _in holds more data.
            int actual = (int) Math.min((long) len, this._left);
            int loc = 0;
            // Keep reading until the whole chunk is filled; hitting the end of _in before length
            // bytes is treated as damaged input.
            while (loc < actual) {
                int read = this._in.read(b, off + loc, actual - loc);
                if (read < 0) {
                    throw Music.damaged();
                }
                loc += read;
            }
            // The MAC is fed the bytes exactly as read from _in, before _ctr.transform is applied to them,
            // so the order of these two calls matters.
            this._mac.mac.update(b, off, actual);
            this._ctr.transform(b, off, actual);
            this._left -= (long) actual;
            return actual;
        }

        @Override
        public int read() throws IOException {
            byte[] buf = new byte[1];
            int res = this.read(buf, 0, 1);
            // A result of 0 or -1 both mean nothing was read. Masking with 0xFF returns the byte
            // as 0..255, as InputStream requires.
            if (res <= 0) {
                return -1;
            }
            return buf[0] & 0xFF;
        }
    }

    static final class CtrOutputStream extends OutputStream {
        long count = 0L;
        private final OutputStream _out;
        private final AesCtrCipher _ctr;
        private final HmacStream _mac;

        public CtrOutputStream(OutputStream out, byte[] aeskey, byte[] iv, HmacStream mac) {
            this._out = out;
            this._ctr = new AesCtrCipher(aeskey, iv);
            this._mac = mac;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Work on a copy so that _ctr.transform never alters the caller's array.
            b = Arrays.copyOfRange(b, off, off + len);
            this._ctr.transform(b, 0, len);
            // Unlike the input stream, the MAC here sees the bytes after _ctr.transform, which are the
            // bytes that reach _out. Both streams therefore feed the MAC the same stored bytes.
            this._mac.mac.update(b, 0, len);
            this._out.write(b, 0, len);
            this.count += (long) len;
        }

        @Override
        public void write(int b) throws IOException {
            byte[] buf = new byte[]{(byte) b};
            this.write(buf, 0, 1);
        }
    }
}
