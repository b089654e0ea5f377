package garberex.music;

import ir.tapsell.plus.f21;
import ir.tapsell.plus.fo;
import ir.tapsell.plus.gl0;
import ir.tapsell.plus.hn;
import ir.tapsell.plus.jn;
import ir.tapsell.plus.kn;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.pn;
import ir.tapsell.plus.vh;
import ir.tapsell.plus.zn;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import garberex.audio.AudioFileWriter;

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
	public static int[] ChordSingles = {145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 532, 1060, 2084};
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


	public boolean LiveStyleMix = false;
	public boolean LiveStyleFree = false;
	public boolean LiveStyleAdditive = false;
	public int fMaxMusicChannel = 10;
	public int fMaxRhythmChannel = 14;
	int rhythmScale = 1000;
	public int fPitchSpeed = 2;
	public String fInfoPassword = "";
	public String[] fInfoUser = null;
	public boolean fPasswordOk = true;
	public String fInfoAlbum;
	public String fInfoCopyright;
	public short fInfoReserved;
	public String fInfoType;
	

	public int fStereoMode = 0;
	public int fTempo = DefTempo;
	int fRecordCounter = 0;
	public boolean fTempoLock = false;
	int lastTempo;
	boolean lastTempoLock;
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
	boolean WaveListIsEnable = false;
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
	private final ArrayDeque<Channel[]> fVoiceLists = new ArrayDeque<>();
	public int fMixerWave = 1;
	public int fMixerRhythm = 0;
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
	f21 fScriptTimer;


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
		InstMode InMode = fInstruments.Get(seq).fModeList[m21.c(i, 0, Instrument.MaxModeCount - 1)];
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
		int c = m21.c(_value, 0, 10000);
		// The reference is read once before the loop, because the loop also overwrites the
		// reference mix itself.
		int layer_v = EnvelopeGet(EnvelopeLayer(seq, i), i2);
		for(InstMix mix : fInstruments.Get(seq).fModeList[m21.c(i, 0, Instrument.MaxModeCount - 1)].Mix){
			if (mix.Sound >= 0){
				int v = EnvelopeGet(mix, i2);
				int u = (layer_v > 0 && v > 0) ? m21.c(Math.round(((float)v) * c / layer_v), 0, 10000) : c;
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
	public Music (gl0 p, Listener cb) {
		super(p, null, -1);
		fScriptTimer = new f21();
		fScriptTimer.a = new ArrayList<>();
		fMusic = this;
		if (p == null) return;
		
		fCallback = cb;
		Arrays.fill(ChordDuals, 0);

		p.b.a(new vh((byte) 0x15));

		fOutActive = false;
		fInActive = false;

		fStereoMode = 0;
		fTempo = DefTempo;

		//		Music Mixer FX #1:
		fFXMusic = new fo();
		hn e1 = new pn();
		e1.d = true;
		fFXMusic.a(e1);
		hn e2 = new zn();
		e2.d = false;
		fFXMusic.a(e2);

		//		Wave Mixer FX #2:
		fFXWave = new fo();
		fFXWave.j = true;
		e1 = new pn();
		e1.d = true;
		fFXWave.a(e1);
		e1 = new jn();
		e1.d = false;
		fFXWave.a(e1);

		fFXWaveMic = new fo();

		//		Rhythm Mixer FX #3:
		fFXRhythm = new fo();
		e1 = new kn();
		e1.d = true;
		fFXRhythm.a(e1);
		e2 = new zn();
		e2.d = false;
		fFXRhythm.a(e2);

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
	public void CopyFXToTracks(int group, fo fx, boolean update) {
		for (Track track : fTracks.TrackList(group)) {
			track.fChannels.fFXs.e(fx);
		}
		if (update) {
			fx.p();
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
		fFXMusic.i(false);
		fFXWave.i(false);
		fFXRhythm.i(false);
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
	byte[] fProtExposedHash = null;
	public int fProtOldSum = 0;
	public int fProtOldLength = 0;

	int fMusicFXQuiet = 0;
	int fRhythmFXQuiet = 0;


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


	public fo fFXMusic;
	public fo fFXWave;
	public fo fFXWaveMic;
	public fo fFXRhythm;
	fo lastFXMusic;
	fo lastFXRhythm;
	fo lastFXWave;


	Instruments fInstruments;
	Systems fSystems;
	Tracks fTracks;
	public int fPlayMode;
	public String fFileName;
	public long fNow;
	public boolean fMetronomeLong;
	public boolean fMetronomeShort;


	public boolean fDirectRecordPaused;
	public boolean fOutActive;
	public boolean fInActive;
}
