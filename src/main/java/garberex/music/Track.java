/*
 * Holds one track of a song: its settings, a list of timed key events, and the live channel state
 * that plays them. Events are kept as packed 24-byte little-endian records after loading, and are
 * unpacked into KeyData objects on first use through data(). Start resets playback and sorts
 * edited data, then PlayNext is called repeatedly with the current time. PlayNext feeds each due
 * event to Play, which dispatches on an action code to Channels, the instrument mode scripts, the
 * song-wide effect chains and the guitar voicer. ReadFromStream and WriteToStream mirror each
 * other field by field.
 */
package garberex.music;

import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.AudioFileReader;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class Track extends MusicObject 
	{
	/**
	 * Live pan, volume and pitch-move levels applied to every opened key; DataClear and Start
	 * reset them to 0, 100 and 1000.
	 */
	int KeyBalance;
	/**
	 * Event PlayNext is about to play; null when none is loaded or the data has run out.
	 */
	KeyData KeyData;
	int KeyPitchMove;
	int KeyTouch;
	/**
	 * Byte size of one packed event record, as read by UnpackKeyData.
	 */
	static final int KeyDataSize=24;
	int _key;
	boolean _result;
	byte fChordRoot;
	byte fChordType; 
	public int fColor;
	/**
	 * Index of the next event PlayNext will load from data().
	 */
	int fDataPos;
	byte fFXLevel;
	public GuitarPlayer fGuitar;
	public int fInstrument;
	public int fKeyAreaFromKey;
	public int fKeyAreaToKey;
	public byte fKind;
	byte fMIDIBank0;
	byte fMIDIBank1;
	short fMIDIChIn;
	short fMIDIChOut;
	byte fMIDIInst;
	boolean fModified;
	public boolean fMute;
	public int fPedal;
	public int fPedalMode;
	byte fRangeHigh;
	byte fRangeLow;
	public boolean fRecord;
	public boolean fSolo;
	public int fSystem;
	/**
	 * Time passed to Start; event times are compared against timeNow minus this value.
	 */
	int fTimeStart;
	public byte fType;
	byte fWrapAround;
	boolean fInstrumentFX=true;
	int fSTSCount=0;
	/**
	 * Wrap point used in chord control mode 1 when fWrapAround is outside 1..12.
	 */
	final static int StyleWrapAround=8;
	ArrayList<STS> fSTSList=new ArrayList<>();
	/**
	 * When set, ReadFromStream tries to place packed records in memory from NMusic.GetMem instead
	 * of a heap array.
	 */
	public static boolean PackOffHeap;
	/**
	 * Unpacked events; null while the events are still held only in packed form, and volatile so
	 * data() can read it without locking.
	 */
	private volatile ArrayList<KeyData> fData=null;
	private byte[] fPacked=null;
	private java.nio.ByteBuffer fPackedDirect=null;
	/**
	 * Number of packed records held in fPacked or fPackedDirect; zero once the events have been
	 * unpacked.
	 */
	private int fPackedCount=0;
	/**
	 * Last event id and touch seen for each key at index key+1, with index 0 holding the most
	 * recent key; case 5 of Play reads them for aftertouch.
	 */
	int[] KeyIDs=null;
	int[] KeyTouchs=null;
	int lastSystem = 0;
	int lastInstrument = 1;
	byte  lastMIDIInst=0;
	boolean lastSolo=false;
	boolean lastMute=false;
	int lastPedal=1;
	EffectChain lastFXs;
	Effect[] lastEffects = new Effect[8];
	/**
	 * Guitar command event ids whose release events must be swallowed rather than played.
	 */
	int[] fKeyRandoms=null;
	/**
	 * IDs of guitar command key events, so their matching release events (event 1) are swallowed
	 * by GuitarCommand.
	 */
	final HashSet<Integer> fGuitarCmdIDs=new HashSet<>();
	Channels fChannels;
	
public Track(OutputSink platform, Music _music, int group)
{
	super(platform,_music,group);
	fChannels=new Channels(_music);
}

/**
 * Scales a 0..127 velocity to 1..100 with rounding, e.g. 64 gives (6400+63)/127 = 50 and 127 gives
 * 100; a result of 0 is raised to 1.
 */
public static int GuitarTouch(int velocity)
{
	return Math.max(1, (velocity * 100 + 127 / 2) / 127);
}

/**
 * Reads a little-endian 16-bit value and sign-extends it, so bytes FF FF give -1.
 */
public static int Le16(byte[] src,int i)
{
	return (short)((src[i] & 0xFF) | (src[(i + 1)] << 8));
}

/**
 * Reads a little-endian 32-bit value; only the top byte is left unmasked because it supplies the
 * sign.
 */
public static int Le32(byte[] src,int i)
{
	return ((src[i] & 0xFF) | ((src[(i + 1)] & 0xFF) << 8) | ((src[(i + 2)] & 0xFF) << 16) | (src[(i + 3)] << 24));
}

/**
 * Returns the packed records as a heap array, copying them out of off-heap memory when that form
 * is in use.
 */
private byte[] PackedBytes()
{
	if(fPackedDirect==null)
		return fPacked;
	else
	{
		byte[] dst=new byte[fPackedCount*KeyDataSize];
		NMusic.MemToByteArray(fPackedDirect,dst,0,dst.length);
		return dst;
	}
}
/**
 * Releases off-heap packed memory; the field is cleared so a second call does nothing.
 */
private void PackedFree()
{
	if(fPackedDirect!=null)
	{
		NMusic.FreeMem(fPackedDirect);
		fPackedDirect=null;
	}
}

/**
 * Decodes one record: Event and Tune are 16-bit at offsets 0 and 2, then ID, Key, Touch, Time and
 * Length are 32-bit at offsets 4, 8, 12, 16 and 20.
 */
public static KeyData UnpackKeyData(byte[] data, int offset)
{
	KeyData kd= new KeyData();
	kd.Event = (short)Le16(data,offset);
	kd.Tune = (short)Le16(data,offset+2);
	kd.ID = Le32(data,offset+4);
	kd.Key = Le32(data,offset+8);
	kd.Touch = Le32(data,offset+12);
	kd.Time = Le32(data,offset+16);
	kd.Length = Le32(data,offset+20);
	return kd;
}

/**
 * Moves a recorded key from the track's own chord (fChordRoot, fChordType) to the played chord,
 * where chord % 12 is the root and chord / 12 the type. It shifts the key by the root difference,
 * then for kinds other than 6 swaps a chord tone for the matching tone of the new chord type. It
 * applies the song's chord control rule and finally octave-shifts the note into the track range
 * and then into 21..108.
 */
public int CalcChordKey(int key, int chord)
{
	int result;
	byte rem;
	
	if (fKind == 5)
	{
		result = key;
		return result;
	}
	// Example: key 64 with track root 0 and played root 2 gives 66 before any scale adjustment.
	result = key + ((chord % 12) - fChordRoot % 12);
	// Interval of the key above the track root, kept in 0..11 by adding 12 before the modulo.
	rem = (byte)(((key - fChordRoot % 12) + 12) % 12);
	if (fKind != 6)
    {
        for(int i=0;i<12;i++ )
        {
	        // Finds the key's position in the track chord's scale row and, if the new chord type
	        // has a tone at that position, moves the result by the difference between the two
	        // tones.
	        short low=fMusic.fChordScale[fChordType][i];
	        short high=fMusic.fChordScale[chord / 12][i];
            if (rem == low && high != -1)
            {
                result -= low - high;
                break;
            }
        }
    }
    switch (fMusic.fChordControl)
    {
        case 1:
        {
        	// Mode 1 recomputes the result as key plus the root interval and drops an octave once
        	// that interval passes the wrap point; e.g. interval 9 with the default wrap point 8
        	// gives key+9-12 = key-3.
        	rem=(byte)((((chord % 12) - fChordRoot % 12) + 24) % 12);
            result -= (chord % 12) - (fChordRoot % 12);
            result += rem;
            if ((fWrapAround >= 1) && (fWrapAround <= 12))
            {
                if (rem > fWrapAround)
                {
                    result -= 12;
                }
            }
            else
            {
                if (rem > StyleWrapAround)
                {
                    result -= 12;
                }
            }
        }
        break;
        case 2:
        {
            // Modes 2 and 3 raise the note an octave on odd or even octave-move counts, but only
            // while the raised note stays at most 16 semitones above the original key.
            if (fMusic.fTracks.fChordOctaveMove % 2 == 1)
            {
                if (result + 12 - key <= 16)
                {
                    result += 12;
                }
            }
        }
        break;
        case 3:
        {
            if (fMusic.fTracks.fChordOctaveMove % 2 == 0)
            {
                if (result + 12 - key <= 16)
                {
                    result += 12;
                }
            }
        }
        break;
        case 4:
        {
            // Mode 4 keeps the note no more than 6 semitones above the key by dropping it an
            // octave.
            if (result - key > 6)
            {
                result -= 12;
            }
        }
        break;
    }
    // Raises by octaves until at or above fRangeLow, but stops if the next raise would reach 128.
    while (! ((result >= fRangeLow) || (result + 12 >= 128)))
    {
        result += 12;
    }
    // Lowers by octaves while above fRangeHigh, unless that would fall below fRangeLow, so the low
    // bound wins when the range is narrower than an octave.
    while (! ((result <= fRangeHigh) || (result - 12 < fRangeLow)))
    {
        result -= 12;
    }
    while (! ((result >= 21) || (result + 12 >= 128)))
    {
        result += 12;
    }
    while (! ((result <= 108) || (result - 12 < 21)))
    {
        result -= 12;
    }
    return result;
}

@Override
public void Clear(boolean message)
	{
	fName="";
	fType=1;
	fKind=0;
	fMIDIChOut=0;
	fSystem=0;
	fInstrument=0;
	fMIDIInst=0;
	fSolo=false;
	fMute=false;
	fRecord=false;
	fMIDIChIn=0;
	fMIDIBank0=0;
	fMIDIBank1=0;
	fChordRoot=0;
	fChordType=0;
	fRangeLow=0;
	fRangeHigh=127;
	fWrapAround=0;
	fFXLevel=100;
	fColor=0;
	fPedalMode=1;
	fPedal=1;
	fKeyAreaFromKey=0;
	fKeyAreaToKey=127;
	if(fChannels!=null) fChannels.DeleteAll();
	fTimeStart=0;
	fModified=true;
	DataClear();
	}

/**
 * Time of the next event, or the end time once the position is past the last event; this unpacks
 * the data.
 */
public int CurTime()
{
	if (fDataPos < data().size())
    	return ((KeyData)data().get(fDataPos)).Time;
    else
    	return EndTime();
}

/**
 * Drops both storage forms under the lock used by data(), so a concurrent unpack cannot bring back
 * old events, then resets playback position and live levels.
 */
public void DataClear()
{
	synchronized (this)
	{
		fPacked=null;
		PackedFree();
		fPackedCount=0;
		fData=new ArrayList<>();
	}
	fDataPos = 0;
    KeyTouch = 100;
    KeyBalance = 0;
    KeyPitchMove = 1000;
    KeyData=null; 
}

/**
 * Counts events without forcing an unpack.
 */
public int DataCount()
{
	if(fData!=null)
		return fData.size();
	else
		return fPackedCount;
}

/**
 * Removes the last entry with this id, then calls itself again, so every entry with the id goes,
 * one rescan per removal; returns whether any was found.
 */
public boolean DataDelete(int id)
{
	boolean result;
	
    result = false;
    for (int i = data().size() - 1; i>= 0; i--)
    {
        if (((KeyData)data().get(i) ).ID == id)
        {
        	Delete(i);
            fMusic.fModified = true;
            result = true;
            break;
        }
    }
    if (result)
    	DataDelete(id);
    return result;
}

public void Delete(int p)
{
	data().remove(p);
}

/**
 * End of the last listed entry (Time + Length - 1); that entry is the latest only after Sort, and
 * an empty track gives 0.
 */
public int EndTime()
{
	if (data().size() > 0)
    	return ((KeyData)(data().get(data().size() - 1))).Time + ((KeyData)(data().get(data().size() - 1))).Length - 1;
    else
    	return 0;
}

public EffectChain FXs()
{
	if(fChannels==null) return null;
	return fChannels.fFXs;
}

public void GoEnd()
{
	fDataPos = data().size();
}

public void GoFirst()
{
	fDataPos = 0;
}

/**
 * Positions at the first event at or after time p; if there is none, moves to the last index (0
 * when empty) and returns false.
 */
public boolean GoTime(int p)
{
	int x=TimeToDataPos(p);
	boolean result=x!=-1;
	if(result)
		fDataPos=x;
	else
		fDataPos=Math.max(0, data().size() - 1);
	return result;
}

/**
 * Handles the current event for a guitar track (kind 4) and returns true when it must not be
 * played as a note. Keys below 48 or from 96 up are commands: their ids are remembered, and keys
 * below 48 that are not newly recorded and not long finished go to the guitar player. Keys 48..95
 * return false and play normally, and a release returns true only for an id remembered here.
 */
public boolean GuitarCommand(int timeNow)
{
	KeyData kd=KeyData;
	if(kd.Event == 2 || kd.Event == 4)
	{
		if (kd.Key < 48 || kd.Key >= 96)
        {
			fGuitarCmdIDs.add(kd.ID);	 
			kd=KeyData;
			if (kd.Key < 48 && !kd.IsNew)
                if ( kd.Length <= 0 || timeNow - fTimeStart <= kd.Time + kd.Length + 10)
                {
                    fGuitar.Command(kd.Time, kd.Key, kd.Touch, kd.Length, fMusic.fTempo);
                }
        }
		else
			return false;
	}	
	else
		return kd.Event == 1 && fGuitarCmdIDs.remove(kd.ID);
	return true;
}

/**
 * Brings each of the six strings from the note it rings (Ring) to the newly voiced note (Notes). A
 * string with no new note is released and marked silent. A changed note reopens the still open
 * channel for that string id at the same slot with the new key, and Ring is updated even when no
 * such channel is found.
 */
public void GuitarRevoice ()
{
    int i=0;
    while(i<6)
    {
        int ring = fGuitar.Ring[i];
        if (ring >= 0)
        {
            int id = fGuitar.IDBase + i;
            int next= fGuitar.Notes[i];
            if (next < 0)
            {
                Play(1, id, ring, 0, 0, 0, 0, 0, null);
                fGuitar.Ring[i] = -1;
            }
            else if (next != ring)
            {
            	// retune the open channel that still sounds for this string
            	for(int j=0;j<fChannels.fListCount;j++)
                {
            		Channel channel=fChannels.fList[j];
                    if (channel.ID == id && channel.idx > 0  &&  !channel.Close)
                    {
                        fChannels.OpenKey(id, fGuitar.Notes[i], GuitarTouch(fGuitar.RingVel[i]), false, channel.Length, fInstrument, fSystem, KeyTouch, KeyBalance, 0, 0, 0, KeyPitchMove, fPedalMode, fPedal, true, j, 0);
                        break;
                    }
                }
                fGuitar.Ring[i] = fGuitar.Notes[i];
            }
        }
        i++;
    }
}

/**
 * Switches to instrument k; only group 0 tracks also reset the channel mode, to 0 when the
 * instrument has modes and to -1 otherwise.
 */
public void InstrumentChange(int k)
{
	Instrument inst;
	
	fInstrument = k;
	if (fGroup == 0)
	{
		inst=fMusic.fInstruments.Get(k);
		fChannels.ModeSet(k, inst.fModeCount > 0 ? 0 : -1);
	}
}

/**
 * Emptiness test that, like DataCount, does not unpack.
 */
public boolean IsEmpty()
{
	if(fData!=null)
		return fData.isEmpty();
	else
		return fPackedCount==0;
}

/**
 * Replaces the events with a single wave event (101) at time 0 holding a 16-bit PCM file; other
 * formats, and any read error, return false. DataClear runs first, so a failed load leaves the
 * track empty.
 */
public boolean LoadFromAudioFile(String path)
{
try
{
	DataClear();
	AudioFileReader wav=new AudioFileReader(path,fPlatform);
	try
	{
	if (! wav.isWavePCM  ||  wav.bitsPerSample != 16)
		return false;
	InstSec instSec= new InstSec();
	instSec.Name="";
	instSec.Volume=100;
	instSec.Pan=0;
	instSec.Tune=0;
	instSec.Start=0;
	instSec.Loop=0;
	instSec.LoopStart=0;
	instSec.LoopEnd=0;
	instSec.WaveData.SampleRate=wav.sampleRate;
	instSec.WaveData.BitsPerSample=(byte)wav.bitsPerSample;
	instSec.WaveData.Channels=(byte)wav.channels;
	instSec.WaveData.Length=wav.frames;
	instSec.WaveData.WaveA=new short[instSec.WaveData.ByteLength() / 2];
	if (instSec.WaveData.Channels == 1)
	{
		instSec.WaveData._PS = 0;
		instSec.WaveData._PO = 0;
	}
	else
	{
		instSec.WaveData._PS = 1;
		instSec.WaveData._PO = 1;
	}
	wav.read(instSec.WaveData.WaveA,instSec.WaveData.Length );
	// Length is frames*1000/sampleRate, computed in long so large files do not overflow; e.g.
	// 44100 frames at 44100 Hz give 1000.
	Write((short)101, 0, 0, 100, 0, (int)((long)wav.frames*1000/wav.sampleRate), 0).instSec =instSec;
	}
	finally
	{
		wav.close();
	}
	return true;
}catch (IOException e)	{return false;}
}

public int Mode () { return fChannels.fMode; }

public void ModePut () { fChannels.ModePut(fInstrument); }

/**
 * Performs one action on the live channels or song state; the action codes are those stored as
 * KeyData.Event or sent live. Any exception thrown by a case is swallowed, so a failed action just
 * does nothing.
 */
public synchronized void Play(int action, int id, int key, int touch, int timeStart, int timeLength, int tune, int ch, InstSec inst)
{
	int temp;
    Channel channel;
    Effect[] s;
    String[] names2 = new String[0];
    int[] values = new int[0];
    try
    {
		switch (action)
	    {
	        case 1:
	        {
		        // With effect slot 1 enabled, held keys are tracked in the fConnect arrays, newest
		        // last, so that releasing the newest key can sound the one held before it again.
		        if (fChannels.fEffects != null && fChannels.fEffects[1].Enable)
		        {
		        	// Re-sounding is allowed when the list is empty, the slot's speed is nonzero,
		        	// or the released key is the newest one.
		        	temp= (fChannels.fConnectCount <= 0 || fChannels.fEffects[1].getSpeed() != 0 || (fChannels.fConnectID[fChannels.fConnectCount - 1] == id)) ? 1 : 0;
		        	// drop the released key from the list of connected keys
		        	for(int x=0;x<fChannels.fConnectCount;x++)
		        	{
		        		if(fChannels.fConnectID[x]==id)
		        		{
		        			// The count is decremented first; entries after the removed one shift
		        			// down one place unless it was the last.
		        			if (--fChannels.fConnectCount != x)
	                            for (int y=x;y<fChannels.fConnectCount;y++)
	                            {
	                                fChannels.fConnectID[y] = fChannels.fConnectID[y + 1];
	                                fChannels.fConnectKey[y] = fChannels.fConnectKey[y + 1];
	                                fChannels.fConnectTouch[y] = fChannels.fConnectTouch[y + 1];
	                                fChannels.fConnectEvent[y] = fChannels.fConnectEvent[y + 1];
	                                fChannels.fConnectLength[y] = fChannels.fConnectLength[y + 1];
	                            }
		        			break;
		        		}
		        	}	   
				    if (fChannels.fConnectCount > 0  &&  ! fChannels.isEmpty())
			        {
				    	// the last still held key sounds again
					    if (temp != 0  &&  ! fChannels.Exists(fChannels.fConnectID[fChannels.fConnectCount - 1], true))
				        {
						    _scriptRelease(fChannels.fConnectID[fChannels.fConnectCount - 1], fChannels.fConnectKey[fChannels.fConnectCount - 1], fChannels.fConnectTouch[fChannels.fConnectCount - 1], tune);
					    	if (! _scriptTouch(fChannels.fConnectID[fChannels.fConnectCount - 1], fChannels.fConnectKey[fChannels.fConnectCount - 1], fChannels.fConnectTouch[fChannels.fConnectCount - 1], tune))
								fChannels.OpenKey(fChannels.fConnectID[fChannels.fConnectCount - 1], fChannels.fConnectKey[fChannels.fConnectCount - 1], fChannels.fConnectTouch[fChannels.fConnectCount - 1], (4 == fChannels.fConnectEvent[fChannels.fConnectCount - 1] ? true : false), fChannels.fConnectLength[fChannels.fConnectCount - 1], fInstrument, fSystem, KeyTouch, KeyBalance, 0, 0, tune, KeyPitchMove, fPedalMode, fPedal, true, -1, ch);
					    }
				    }
				    else
				    	fChannels.fConnectCount = 0;
				    // The mode script gets the release first; the channel is closed only when no
				    // script handled it.
				    if (! _scriptRelease(id, key, touch, tune))
				    	fChannels.Close(id, false, true);
			    } 
	        else
	        {
	        	fChannels.fConnectCount = 0;
	    	    if (! _scriptRelease(id, key, touch, tune))
	    	    	fChannels.Close(id, false, true);
	    	} 
	        }
	        break;
	        case 2:
	        case 4:
	        {
	        	// Per-key id and touch are stored at key+1 so key -1 fits; index 0 always gets the
	        	// latest values.
	        	if (KeyIDs == null)
	        	{
	        		KeyIDs = new int[129];
	        		KeyTouchs = new int[129];
	        	}
	        	KeyIDs[0] = id;
	        	KeyIDs[key + 1] = id;
	        	KeyTouchs[0] = touch;
	        	KeyTouchs[key + 1] = touch;
		        if (! _scriptTouch(id, key, touch, tune))
				fChannels.OpenKey(id, key,touch,action == 4 ? true : false,timeLength,fInstrument,fSystem,KeyTouch,KeyBalance,0,0,tune,KeyPitchMove,fPedalMode,fPedal,true,-1,ch);
		        // In connected mode a new key silences the previously newest key and is appended,
		        // as long as the arrays have room.
		        if (fChannels.fEffects != null  &&  fChannels.fEffects[1].Enable)
		        {
			        if (fChannels.fConnectCount < fChannels.fConnectID.length)
			        {
			            if (fChannels.fConnectCount > 0)
			            {
				            if (! _scriptRelease(fChannels.fConnectID [fChannels.fConnectCount - 1], fChannels.fConnectKey [fChannels.fConnectCount - 1], fChannels.fConnectTouch [fChannels.fConnectCount - 1], tune ))
				            	if(fChannels.fConnectCount > 0)
				                	fChannels.Close(fChannels.fConnectID [fChannels.fConnectCount - 1]);
				        }
				        fChannels.fConnectID [fChannels.fConnectCount] = id;
				        fChannels.fConnectKey [fChannels.fConnectCount] = key;
				        fChannels.fConnectTouch [fChannels.fConnectCount] = touch;
				        fChannels.fConnectEvent [fChannels.fConnectCount] = action;
				        fChannels.fConnectLength [fChannels.fConnectCount] = timeLength;
				        fChannels.fConnectCount++;
			        }
			    } 
	        }
	        break;
	        case 3:
	        {
	        	fChannels.CloseAll(false);
	        }
	        break;
	        case 5:
	        {
	        	// Aftertouch: touch values of 90 or more in the low 16 bits fire trigger 19 on the
	        	// key's last id.
	        	if (key >= -1 && key < 128)
	        	{
	        		if (KeyIDs == null)
	        		{
	        			KeyIDs = new int[129];
	        			KeyTouchs = new int[129];
	        		}
	        		if ((touch & 0xFFFF) >= 90)
	        			fChannels.TriggerOn(19, key >= 0 ? KeyIDs[key + 1] : -1);
	        		int index = key + 1;
	        		// Without a handling script, a key whose stored touch is still positive is
	        		// closed and reopened when the current mode has trigger 2. The stored touch is
	        		// then zeroed, so this happens once per key press.
	        		if (! _scriptAfterTouch(KeyIDs[index], key, touch, KeyTouchs[index], tune) && key >= 0 && KeyTouchs[index] > 0
	        				&& fMusic.fInstruments.Get(fInstrument).fModeCount > 0 && fChannels.fMode >= 0
	        				&& fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].HasTrigger(2))
	        		{
	        			fChannels.Close(KeyIDs[index]);
	        			fChannels.OpenKey(KeyIDs[index], key, KeyTouchs[index], true, timeLength, fInstrument, fSystem, KeyTouch, KeyBalance, 0, 0, tune, KeyPitchMove, fPedalMode, fPedal, true, -1, ch);
	        		}
	        		KeyTouchs[index] = 0;
	        	}
	        }
	        break;
	        case 41:
	        {
		        // Cases 41, 42, 44 and 45 set one level on the track chain and on the effect chain
		        // of every mode of the current instrument.
		        fChannels.fFXs.loudnessLevel = key;
		        if (fInstrument < fMusic.fInstruments.Count(-1))
			        for (int index = 0; index < fMusic.fInstruments.Get(fInstrument).fModeCount; index++)
			        if (fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs != null)
			        	fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs.loudnessLevel = key;
	        }
	        break;
	        case 42:
	        {
		        fChannels.fFXs.stereoWidth = key;
		        if (fInstrument < fMusic.fInstruments.Count(-1))
			        for (int index = 0; index < fMusic.fInstruments.Get(fInstrument).fModeCount; index++)
			        if (fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs != null)
			        	fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs.stereoWidth = key;
	        }
	        break;
	        case 43:
	        {
	        	// Key carries a value in thousandths, which is offset by 12 before conversion to a
	        	// pitch move; an id of 0 passes true to ChangeKey.
	        	KeyPitchMove = (int)Math.round(Music.KeyToPitch(key/1000f+12,500));
	        	fChannels.ChangeKey(touch, -1, Integer.MAX_VALUE, -1, KeyPitchMove, id == 0 ? true : false);
	        } 
	        break;
	        case 44:
	        {
	        	fChannels.fFXs.volume = key;
		        if (fInstrument < fMusic.fInstruments.Count(-1))
			        for (int index = 0; index < fMusic.fInstruments.Get(fInstrument).fModeCount; index++)
		    		   if (fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs != null)
		    			   fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs.volume = key;
	        }
	        break;
	        case 45:
	        {
	        	fChannels.fFXs.bassLevel = key;
		        if (fInstrument < fMusic.fInstruments.Count(-1))
			        for (int index = 0; index < fMusic.fInstruments.Get(fInstrument).fModeCount; index++)
		    		   if (fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs != null)
		    			   fMusic.fInstruments.Get(fInstrument).fModeList[index].FXs.bassLevel = key;
		        // This break sits inside the braces, so case 45 still ends here and does not fall
		        // into case 46.
		        break;
		        
	        }
	        case 46:
	        case 56:
	        {
	        	fChannels.Joystick(key);
	        	ScriptEvent("modulate", new String[]{"level"}, new int[]{key});
	        }
	        break;
	        case 11:
	        {
		        // In pedal mode -1 the channels follow the pedal, and the damper only changes when
		        // the pedal actually changes state; a script handling pedaloff skips the channel
		        // update.
		        temp = fPedal;
		        fPedal = 0;
		        if (! ScriptEvent("pedaloff", names2,values) && fPedalMode == -1)
		        {
			        fChannels.Pedal(0);
			        if (temp != 0)
			        	fChannels.Damper(false, fInstrument, fSystem, KeyTouch, KeyBalance, tune, KeyPitchMove);
		        	}
				}
	        break;
	        case 12:
	        {
		        temp = fPedal;
		        fPedal = 1;
		        ScriptEvent("pedalon", names2,values);
		        if (fPedalMode == -1)
		        {
		            fChannels.Pedal(1);
		            if (temp == 0)
		            	fChannels.Damper(true, fInstrument, fSystem, KeyTouch, KeyBalance, tune, KeyPitchMove);
		        }
	        }
	        break;
	        case 13:
	        {
		        fMute = true;
		        fChannels.CloseAll(false);
	        }
	        break;
	        case 14:
	        {
		        fMute = false;
	        }
	        break;
	        case 241:
	        {
	        	// Cases 241 to 246 switch the song-wide music, wave (with the microphone chain)
	        	// and rhythm effect chains off or on and rebuild their active lists.
	        	fMusic.fFXMusic.active=false;
	        	fMusic.fFXMusic.rebuildActiveEffects();
	        }
	        break;
	        case 242:
	        {
		        fMusic.fFXMusic.active = true;
		        fMusic.fFXMusic.rebuildActiveEffects();
	        }
	        break;
	        case 243:
	        {
		        fMusic.fFXWave.active = false;
		        fMusic.fFXWave.rebuildActiveEffects();
		        fMusic.fFXWaveMic.active=false;
		        fMusic.fFXWaveMic.rebuildActiveEffects();
	        }
	        break;
	        case 244:
	        {
		        fMusic.fFXWave.active = true;
		        fMusic.fFXWave.rebuildActiveEffects();
		        fMusic.fFXWaveMic.active=true;
		        fMusic.fFXWaveMic.rebuildActiveEffects();
	        }
	        break;
	        case 245:
	        {
		        fMusic.fFXRhythm.active = false;
		        fMusic.fFXRhythm.rebuildActiveEffects(); 
	    	}
	        break;
	        case 246:
	        {
		        fMusic.fFXRhythm.active = true;
		        fMusic.fFXRhythm.rebuildActiveEffects(); 
	    	}
	        break;
	        case 222:
	        {
		        fMusic.fTempo = key;
	    	} 
	       	break;
	        case 221:
	        {
	        	fMusic.fTempoLock =key > 0 ? true : false;
	        }
	        break;
	        case 225:
	        {
		        // Copies the chord type from style slot key and, for any type but 0, its
		        // single-note table into the shared Music.ChordSingles.
		        if (key < fSTSList.size())
			    {
		        	fMusic.fChordType = STS(key).ChordType;
		        	if(fMusic.fChordType != 0)
		            	for (int y = 0; y < Music.ChordSingles.length; y++)
		            		Music.ChordSingles[y] = STS(key).ChordSingle[y];
		        }
	    	} 
	        break;
	        case 223:
	        {
	            // Copies system key's name and tuning table into system 0; key 0 and out-of-range
	            // keys are ignored.
	            if (key > 0 && (key < fMusic.fSystems.Count(-1)))
		    	{
			        fMusic.fSystems.Get(0).fName = fMusic.fSystems.Get(key).fName;
			        for (int index = 0; index < fMusic.fSystems.Get(0).fTable.Table.length; index++)
			            fMusic.fSystems.Get(0).fTable.Table[index] = fMusic.fSystems.Get(key).fTable.Table[index];
			    }
	        }
	        break;
	        case 64:
	        {
		        // fSTSChanges entries 13 to 19 choose which parts of the style slot's effect
		        // settings are copied to this track.
		        if (key < fSTSList.size() && STS(key).Enable)
			    {
			        fChannels.fFXs.copySettings(STS(key).FXs, fMusic.fSTSChanges[13], fMusic.fSTSChanges[14], fMusic.fSTSChanges[15], fMusic.fSTSChanges[16], fMusic.fSTSChanges[17], false, fMusic.fSTSChanges[18], true);
			        if (fMusic.fSTSChanges[19])
			        	for (int y = 0; y < fChannels.fEffects.length; y++)
			        		fChannels.fEffects[y].CopyFrom(STS(key).Effects[y]);
			    }
	        }
	        break;
	        case 65:
	        {
	        	// Sets field key of effect id in the current mode's effects, or in the track's own
	        	// effects when no mode applies, then reapplies the mode so the change takes
	        	// effect.
	        	s = null;
	        	if (fType == 1)
		        {
			        if (fChannels.fMode >= 0  &&  fChannels.fMode < fMusic.fInstruments.Get(fInstrument).fModeCount)
			        	s = fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].Effects;
			        else
				        s = fChannels.fEffects;
			        if (s != null)
			        switch( key )
				    {
				        case 0:
				        {
				        	s[id].Enable = touch != 0 ? true : false;
				        }
				        break;
				        case 1:
				        {
				        	s[id].setStartDelay (touch);
				        }
				        break;
				        case 2:
				        {
				        	s[id].setByPedal (touch != 0 ? true : false);
			    		} 
				        break;
				        case 3:
				        {
				        	s[id].setStopByRelease (touch != 0 ? true : false);
				        }
				        break;
				        case 4:
				        {
				        	s[id].setSpeed (touch);
				        }
				        break;
				        case 5:
				        {
				        	s[id].setDepth (touch);
				        }
				        break;
				        case 6:
				        {
				        	s[id].setGain (touch);
				        }
				        break;
				        case 7:
				        {
				        	// Mode values keep the touch in the low four bits and put the song's
				        	// key connection method above them.
				        	s[id].setMode ((byte)(touch | (fMusic.fKeyConnectionMethod << 4)));
				        }
				        break;
				        case 8:
				        {
				        	s[id].setOneVoice (touch != 0 ? true : false);
				        }
				        break;
				    }
			        if (fChannels.fMode >= 0 && (fChannels.fMode < fMusic.fInstruments.Get(fInstrument).fModeCount))
			        {
				        fChannels.ModeSet(fInstrument, fChannels.fMode);
			        } 
		        } 
	        }
	        break;
	        case 66:
	        {
		        // Changes effect id of the chain: key 0 enables or disables it, and any other key
		        // sets parameter key-1 to touch.
		        if (fType != 0)
			    {
		        	EffectChain s2 = null;
			        if (fChannels.fMode >= 0 && (fChannels.fMode < fMusic.fInstruments.Get(fInstrument).fModeCount))
				        s2 = fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].FXs;
			        else
				        s2 = fChannels.fFXs;
			        if (s2 != null)
			        {
			        	if (id >= 0 && id < s2.getEnabledCount())
				        {
			        		if(key == 0)
			        		{
			        			((AudioEffect)s2.effects.get(id)).enabled = touch != 0 ? true : false;
			    		    }
			        		else
			        			((AudioEffect)s2.effects.get(id)).setParameter(key - 1, touch);
			        		s2.rebuildActiveEffects();
				        }
			        } 
			        if (fChannels.fMode >= 0 && (fChannels.fMode < fMusic.fInstruments.Get(fInstrument).fModeCount))
			        {
				        fChannels.ModeSet(fInstrument, fChannels.fMode);
			        } 
			    }
	        }
	        break;
	        case 255:
	        {
	        	// MIDI control change: foot controller and live controllers
	        	temp = key & 0xF0;
	        	// Key holds a MIDI status byte whose upper nibble 176 (0xB0) is a control change;
	        	// touch holds the controller number in its low byte and the value in the next
	        	// byte. Controller 4 goes to the foot controller, while 10 and 71 to 75 are
	        	// handled live only for tracks outside group 0.
	        	if (temp == 176 && (touch & 0xFF) == 4 && fType != 0)
	        		fChannels.FootController(touch >> 8 & 0xFF);
	        	else if (temp == 176 && fType != 0 && fGroup != 0)
	        	{
	        		int controller = touch & 0xFF;
	        		if (controller == 10 || (controller >= 71 && controller <= 75))
	        			fChannels.LiveController(controller, touch >> 8 & 0xFF);
	        	}
	        }
	        break;
	        case 61:
	        {
		        // Key 24 and up and key 20..23 switch the switch selected by the low two bits off
		        // and on, key 16..19 stores those bits in fSC, and keys below 16 select a mode.
		        // Example: key 22 calls SCSwitch(2, true).
		        if (key >= 24)
		        {
		        	fChannels.SCSwitch(key - 24 & 3, false);
		        }
		        else if (key >= 20)
		        {
			        fChannels.SCSwitch(key - 20 & 3, true);
		        }
		        else if (key >= 16)
		        {
			        fChannels.fSC = (fChannels.fSC & 0xFFFFFFFC) | (key - 16 & 3);
		        }
		        else
		        {
		        	// An id of 0 only records the mode; otherwise ModeSet runs, and the mode
		        	// script is restarted only when the mode really changed.
		        	if(id==0)
		        		fChannels.fMode=key;
		        	else
		        	{	
						if((fChannels.fMode!=key))
						{
							fChannels.ModeSet(fInstrument, key);
							ScriptEvent("", names2, values);
						}
						else	
							fChannels.ModeSet(fInstrument, key);
		        	} 
		        }	
	        } 
	        break;
	        case 62:
	        {
		        // Selecting a valid instrument clears the switch state; an id of 0 skips the mode
		        // reset and script start.
		        if (key > 0 && key < fMusic.fInstruments.Count(-1))
		        {
			        fInstrument = key;
			        fChannels.fSCHeld = 0;
			        fChannels.fSCUsed = 0;
			        fChannels.fSCBook = 0;
			        fChannels.fSC = 0;
			        if(id!=0)
			        {	
			        fChannels.ModeSet(key, 0);
			        ScriptEvent("", names2, values);
			        }
		        } 
	    	} 
	        break;
	        case 63:
	        {
		        if (key > 0 && key < fMusic.fSystems.Count(-1))
			        fSystem = key;
	    	} 
	        break;
	        case 202:
	        {
	        	// Key is a 12-bit chord mask; with group play idle, one key opens per set bit at
	        	// note bit+36, with the bit as id. Example: mask 0x91 (bits 0, 4 and 7) opens
	        	// notes 36, 40 and 43.
	        	for(int y=0;y<fMusic.fTracks.fGroupPlayList.length;y++)
	        		fMusic.fTracks.GroupPlayChord (y, key, tune);
		        if (fInstrument != 0 && fMusic.fTracks.GroupPlayState() == 0 && (! fMusic.fChordSyncStart || fType != 3))
			    {
			        fChannels.CloseAll(true);
			        temp = 1;
			        if (fMute) temp = 0;
			            if (temp != 0)
			                for (temp = 0; temp <= 11; temp++)
			                {
			                    if ((key & (1 << temp)) != 0 && (! fChannels.Exists(temp, true)))
			                        fChannels.OpenKey(temp, temp + 36, 100, false, -1, fInstrument, fSystem, KeyTouch, KeyBalance, 0, 0, tune, 1000, fPedalMode, fPedal, true, -1, 0);
			                }
			        }
	
	        } 
	        break;
	        case 205:
	        {
		        fMusic.fTracks.GroupPlayAddChordMute ();
	        }
	        break;
	        case 206:
	        {
		        fMusic.fTracks.GroupPlayAddDrumMute ();
	        } 
	        break;
	        case 201:
	        {
	        	fChannels.CloseAll(true);
		    	// Queues group key in group play slot touch; when that group does not exist,
		    	// empties the slot and silences every track of the group it was playing.
		    	if (fMusic.fTracks.Group(key) != null)
			    	fMusic.fTracks.GroupPlayAdd(touch,  fMusic.fTracks.Group(key));
		        else
			    {
		    		GroupPlay gp=fMusic.fTracks.fGroupPlayList[touch];
		    		gp.List.clear();
		    		if(gp.Current!=null)
		    		{	
		    			ArrayList<Track> tr=fMusic.fTracks.TrackList(gp.Current.Group);
		    			Iterator iter=tr.iterator();
		    			while(iter.hasNext())
		    				((Track)iter.next()).fChannels.CloseAll(true);
		    			gp.Current = null;
		    		}
		    	}
	    	} 
	       	break;
	        case 203:
	        {
		        fChannels.CloseAll(true);
		        fMusic.fTracks.GroupPlayJump(touch, fMusic.fTracks.Group(key));
	    	} 
	       	break;
	        case 204:
	        {
		        TrackGroup tg=fMusic.fTracks.Group(key);
		        // Loops a limited group, or one longer than 10 time units, once more unless it
		        // already loops.
		        if(tg!=null && (tg.Limit || fMusic.fTracks.EndTime(key)>10))
					if (!tg.Loop) tg.tempLoop = true;
	    	} 
	        break;
	        case 224:
	        {
	        	// fSTSChanges entries 2 to 7 choose which style settings reach the song-wide music
	        	// chain.
	        	if (key < fSTSList.size())
		    		fMusic.fFXMusic.copySettings(STS(key).FXs, fMusic.fSTSChanges[2], fMusic.fSTSChanges[3], fMusic.fSTSChanges[4], fMusic.fSTSChanges[5], fMusic.fSTSChanges[6], false, fMusic.fSTSChanges[7], true);
	        }
	        break;
	        case 231:
	        {
	        	fMusic.fFXMusic.loudnessLevel = key;
	        }
	        break;
	        case 232:
	        {
		        fMusic.fFXMusic.stereoWidth = key;
	        }
	        break;
	        case 51:
	        {
		        // Takes the low 16 bits of key while keeping its sign; e.g. -5 stays -5 and
		        // 0x10064 becomes 100.
		        KeyTouch = key < 0 ? - (- key & 0xFFFF) : key & 0xFFFF;
		        fChannels.ChangeKey(touch, id, KeyTouch, KeyBalance, KeyPitchMove, id == 0 ? true : false, true);
	    	} 
	        break;
	        case 52:
	        {
		        KeyBalance = key;
		        fChannels.ChangeKey(touch, id, KeyTouch, KeyBalance, KeyPitchMove, id == 0);
	        } 
	        break;
	        case 53:
	        {
		        KeyPitchMove = key;
		        // The script sees the bend centred on zero (touch - 8192); channels change pitch
		        // only when no script handles it.
		        if (! ScriptEvent("pitchbend", new String[]{"level"}, new int[]{touch - 8192}))
		        	fChannels.ChangeKey(touch, id, Integer.MAX_VALUE, -1, KeyPitchMove, id == 0);
		        break;
	        }
	        case 211:
	        {
	        	fMusic.FadeStart(key, touch);
	        }
	        break;
	        case 212:
	        {
	        	fMusic.FadeCancel ();
	        }
	        break;
	        case 101:
	        {
				// The wave chain's bass level acts as a balance here; e.g. volume 100 with level
				// 20 gives left 80 and right 100.
				int volumeL=fMusic.fFXWave.volume*Math.min(100,100-fMusic.fFXWave.bassLevel)/100;
				int volumeR=fMusic.fFXWave.volume*Math.min(100,100+fMusic.fFXWave.bassLevel)/100;
				// Playback rate is scaled by the output rate and the wave chain level plus 8192,
				// so the file's rate and the mixer rate may differ.
				fChannels.Open(id,action,key,0,(fMusic.fFXWave.virtualizerLevel+8192)*inst.WaveData.SampleRate/fMusic.fOutSampleRate,1000,timeLength,volumeL,volumeR,0,0,100,0,false,false,0,0,inst,true,-1);
				channel=fChannels.lastChannel();
				if (channel != null)
			        channel.Position = ((long)inst.WaveData.TimeToPos(fMusic.fTracks.fTimeNow1 - timeStart)) << 13;
	        }
	        break;
	    }
	}
	catch (Exception e)	{return;}
    return;
}

/**
 * Plays every event whose time has come and returns whether the track still has something to play.
 * Guitar tracks (kind 4) are re-voiced first, from the live chord or else from the first chord
 * track in the group. Each due event is checked for guitar commands, chord-shifted when required,
 * skipped when it ended over 10 time units ago or is newly recorded, and passed to Play. Guitar
 * strum events are then drained, and a group limit can end the track.
 */
public synchronized boolean PlayNext (int timeNow, TrackGroup glist, int chorded, int chord)
{
	_result = true;
	
	fChannels.fFixedKey = fKind==1;
	if(fKind==4)
	{
		ArrayList<Track> tl=fMusic.fTracks.TrackList(glist.Group);
		int cchord=0;
		int root=0;
		Iterator iter=tl.iterator();
		while(iter.hasNext())
		{
			 Track track=(Track)iter.next();
			 // The chord comes from the first track in the group of kind 2, 3, 5 or 6 that has
			 // events and a type-0 instrument.
			 if((track.fKind==2 || track.fKind==3 || track.fKind==5 || track.fKind==6) && track.data().size()>0 && fMusic.fInstruments.Get(track.fInstrument).fType==0)
			      {
				      root=track.fChordRoot % 12;
				      cchord=track.fChordType;
				      break;
			      }
		}
		if (fGuitar==null)
        {
            fGuitar = new GuitarPlayer(fMusic.fChordScale);
        }
		if((chorded == 0) || (chord<0))
		{
        	if(fGuitar.Voice(root, cchord, root))
        		GuitarRevoice();
        }
        else
        {
        	if(fGuitar.Voice(chord % 12, chord / 12, root))
        		GuitarRevoice();
        }
	}
	// Loads the first event on the first call after Start, or when no event is pending.
	if (KeyData==null || fDataPos==0  )
		if (fDataPos < data().size())
    	{
        KeyData = (KeyData)data().get(fDataPos);
        fDataPos++;
        _result = true;
    	}
	    else
	    {
	    	KeyData = null;
	        _result = false;
	    } 
	    while(KeyData!=null && timeNow-fTimeStart>=KeyData.Time)
	    {
	    	if((fKind!=4 || !GuitarCommand(timeNow)))
		    {
		    	int key;
		        // Only note events on type-0 instruments in a chorded section are moved to the
		        // played chord; kind 1 tracks keep their keys.
		        if (chorded != 0 && glist.Section > 0 && (KeyData.Event == 2 || KeyData.Event == 4) && fMusic.fInstruments.Get(fInstrument).fType == 0 && fKind != 1)
		            _key = key = CalcChordKey(KeyData.Key, chord);
		        else
		            _key = key = KeyData.Key;
		        // notes that ended long ago are skipped
		        if (KeyData.Length <= 0 || timeNow - fTimeStart <= KeyData.Time + KeyData.Length + 10 || ! (KeyData.Event == 2 || KeyData.Event == 4 || KeyData.Event == 101))
		    	{	
		        	// Newly recorded events stay silent until Sort clears IsNew at the next Start.
		        	if (! KeyData.IsNew)
		        		Play(KeyData.Event, KeyData.ID, key, KeyData.Touch, KeyData.Time, KeyData.Length, KeyData.Tune, 0, KeyData.instSec);
		    	}
		     }
	    	if (fDataPos < data().size())
	    	{
	    	KeyData = (KeyData)data().get(fDataPos);
	    	fDataPos++;
	    	_result = true;
	    	}
	    	else
		    {
	    		// At the end of the data the track stays active only while its last note, if it is
	    		// not a release, still sounds on a channel.
	    		if (KeyData != null  &&  KeyData.Event != 1  &&  fChannels.Exists(KeyData.ID, false)  &&  KeyData.Length >= 0)
		    		_result = true;
	    		else
	    			_result = false;
		    	KeyData = null;
		    	break;
		    } 
	    }
	    if (fGuitar != null)
    	{
    	    while (true)
            {
    	    	GuitarPlayer.Event gev=fGuitar.Next(timeNow - fTimeStart);
    	        if (gev==null)
    	            break;
    	        if (gev.Open)
                {
                    if (gev.Str >= 0)
                        Play(1, gev.ID, -1, 0, gev.Time, 0, 0, 0, null);
                    Play(2, gev.ID, gev.Note, GuitarTouch(gev.Vel), gev.Time, -1, 0, 0, null);
                }
                else
                {
                    Play(1, gev.ID, gev.Note, 0, gev.Time, 0, 0, 0, null);
                }
            }
	    	// Pending guitar events keep the track active even after its own data has run out.
	    	if(fGuitar.Count()>0)
	    		_result=true;
        }
	    if (glist.Limit)
        {
	    	// A group limit ends the track once elapsed time reaches LimitEnd, closing all its
	    	// channels.
	    	_result = timeNow - fTimeStart < glist.LimitEnd;
	    	if(!_result)
	    		fChannels.CloseAll(false);
        }
	    return _result;
}

@Override
public void ReadFromStream(LittleEndianInputStream stream,boolean loadByMoved) throws IOException
{
	byte temp;
	
		super.ReadFromStream(stream,loadByMoved);
		fType=stream.readByte();
		fKind=stream.readByte();
		fMIDIChOut=stream.readLittleEndianShort();
		fSystem=stream.readLittleEndianInt();
		// InstrumentChange runs before the channel state is read, so the mode it sets may be
		// replaced by the stored one.
		InstrumentChange(stream.readLittleEndianInt());
		fMIDIInst=stream.readByte();
		fSolo=stream.readBoolean();
		fMute=stream.readBoolean();
		fRecord=stream.readBoolean();
		fMIDIChIn=stream.readLittleEndianShort();
		fMIDIBank0=stream.readByte();
		fMIDIBank1=stream.readByte();
		fChordRoot=stream.readByte();
		fChordType=stream.readByte();
		fRangeLow=stream.readByte();
		fRangeHigh=stream.readByte();
		if (fVersion.compareToIgnoreCase("1.5.0") < 0)
	    {
			fRangeLow = 0;
			fRangeHigh = 127;
		}
		fColor=stream.readLittleEndianInt();
		fWrapAround=stream.readByte();
		if (fVersion.compareToIgnoreCase("1.5.0") < 0 || fWrapAround < 0 || fWrapAround > 12)
			fWrapAround = 0;
		// The stored byte is 100 minus the level; values outside 0..100 fall back to level 100.
		fFXLevel=(byte)(100 - (temp=stream.readByte()));
		if (fVersion.compareToIgnoreCase("1.5.0") < 0 || temp < 0 || temp > 100)
	        fFXLevel = 100;
	    fInstrumentFX = stream.readByte() != 1 || (fVersion.compareToIgnoreCase("1.5.0") < 0);
	    fChannels.instrumentFX = fInstrumentFX;
	    // Skips the rest of a 100-byte reserved block, three bytes of which were read above.
	    for(int y=3;y<100;y++)
	    	stream.readByte();
	    fSTSCount = stream.readLittleEndianInt();
	    if (fVersion.compareToIgnoreCase("1.2.9") < 0)
	    	fSTSCount = 13;
	    if (fGroup == 0)
        {
	    	for(int y=0;y<fSTSCount;y++)
	    	{
	        	STS(y).Enable = stream.readBoolean();

	    	}	
	    	for(int y=0;y<fSTSCount;y++)
	    		if(STS(y).Enable)
	    			STS(y).ReadFromStream(stream,fVersion);
	    }
	    else
	    {
	    	// Older files stored style slots for every group; for tracks outside group 0 they are
	    	// read into a throwaway object so the stream stays aligned.
	    	if (fVersion.compareToIgnoreCase("1.2.8") < 0)
            {
	    		boolean[] e=new boolean[fSTSCount];
	    		for(int y=0;y<fSTSCount;y++)
	    			e[y]= stream.readBoolean();
		    	STS s=new STS();
		    	for(int y=0;y<fSTSCount;y++)
		    		if(e[y])
		    			s.ReadFromStream(stream,fVersion);
		    	fSTSCount=0;
            }
	    }
	    for(int y=0;y<7;y++)
	    	stream.readByte();
	    fPedalMode=stream.readLittleEndianInt();
	    fPedal=stream.readLittleEndianInt();
	    fKeyAreaFromKey=stream.readLittleEndianInt();
	    fKeyAreaToKey=stream.readLittleEndianInt();
	    fChannels.ReadFromStream(stream,fVersion);
	    int dataCount=stream.readLittleEndianInt();
	    int startIndex=0;
	    // The packed fast path is used only when the track has no events yet; otherwise every
	    // event is read as a full KeyData and appended.
	    if(DataCount()==0 && dataCount>0)
	    {
	    // plain key data is kept packed until it is needed; a wave entry ends the packed part
	    if (dataCount > Integer.MAX_VALUE / KeyDataSize)
	    	throw new IOException("Invalid key data count: " + dataCount);
	    // The buffer starts at up to 1024 records and doubles when full; e.g. 3000 records grow it
	    // from 1024 to 2048 and then to 3000.
	    byte[] pack=new byte[Math.min(dataCount,1024)*KeyDataSize];
	    for(startIndex=0;startIndex<dataCount;startIndex++)
	    {
	    	if ((startIndex + 1) * KeyDataSize > pack.length)
	    		pack=Arrays.copyOf(pack,Math.min(dataCount,startIndex*2)*KeyDataSize);
	    	stream.readFully(pack,startIndex*KeyDataSize,KeyDataSize);
	    	// A wave event (101) is followed by sample data, so packing stops there and that
	    	// record is completed below.
	    	if (Le16(pack,(startIndex * KeyDataSize)) == 101)
		        break;
	    	if (fGroup == 0)
	    	{
	    		// Group 0 tracks raise the song end time to Time + Length - 1 of each record.
	    		int x=Le32(pack,(startIndex * KeyDataSize) + 16)+Le32(pack,(startIndex * KeyDataSize) + 20)-1;
	    		if (fMusic.fTracks.fEndTime < x)
	    			fMusic.fTracks.fEndTime = x;
	    	}	
	    }
	    synchronized(this)
	    {
	    	fData=null;
	    	fPacked=null;
	    	PackedFree();
	    	// If off-heap memory cannot be obtained, the heap buffer is kept instead.
	    	if (PackOffHeap  &&  startIndex>0)
	        {
	            int n=startIndex * KeyDataSize;
	            fPackedDirect=NMusic.GetMem((long)n);
	            if(fPackedDirect!=null)
	            	NMusic.MemFromByteArray(fPackedDirect, pack, 0, (long)n);
	        }
	    	if(fPackedDirect==null)
	    	 fPacked=pack;
	        fPackedCount=startIndex;
	    }
	    if(startIndex<dataCount)
	    {
	    // The wave record's first 24 bytes are already in the buffer, so only its sample section
	    // is read here; calling data() also unpacks the records before it.
	    KeyData kd=UnpackKeyData(pack, startIndex * KeyDataSize);
		kd.instSec=new InstSec();
		kd.instSec.ReadFromStream(stream,  fVersion, false,fMusic);
        data().add(kd);
        startIndex++;
	    }
	    
	    }
	    else
	    	startIndex=0;
	    for(;startIndex<dataCount;startIndex++)
	    {	
	    	KeyData kd=new KeyData();
	    	kd.ReadFromStream(stream, fVersion, fMusic);
	    	if (fGroup == 0  &&  fMusic.fTracks.fEndTime < kd.Time + kd.Length - 1)
		            fMusic.fTracks.fEndTime = kd.Time + kd.Length - 1;
	    	data().add(kd);
	    }
	    // In older files an unmuted guitar track becomes kind 3.
	    if (fVersion.compareToIgnoreCase("1.5.0") < 0 && fKind==4 && !fMute)
            fKind=3;
	    if(fVersion.compareToIgnoreCase("1.5.0") < 0 && fKind==4)
            {
	    	boolean flag=false;
	    	Iterator iter= data().iterator();
	    	while(iter.hasNext())
	    	{
	    		KeyData kd=(KeyData)iter.next();
	    		// Older guitar files with no command key touch above 100 are taken to use a 1..100
	    		// scale and rescaled to 1..127; e.g. 50 becomes ceil(63.5) = 64.
	    		if (kd.Event == 2 && kd.Key < 48  &&  kd.Touch > 100)
                    flag = true;
	    	}
	    	if (! flag )
            	{
	    		iter= data().iterator();
		    	while(iter.hasNext())
		    	{
		    		KeyData kd=(KeyData)iter.next();
		    		if (kd.Event == 2 && kd.Key < 48)
		                kd.Touch = Math.min(127, Math.max(1, (int)Math.ceil(kd.Touch*127/100.0)));
		    	}
		    }
            }
	}

/**
 * Appends a live event while recording. Level changes (51 to 53) are kept only while channels
 * sound. A release sets the length of the latest matching note and is stored only if such a note
 * exists, and anything else is stored as is.
 */
public void RecordMusic (int timeNow, short kind, int id, int key, int touch)
{
	switch( kind )
    {
        case 51:
        case 52:
        case 53:
        {
            if (! fChannels.isEmpty())
                Write(kind, id, key, touch, timeNow, 0, 0);
        }
        break;
        
        case 1:
        {
            for (int y = data().size() - 1; y>=0; y-- )
                if (((KeyData)data().get(y) ).ID == id  &&  (((KeyData)data().get(y) ).Event == 2  ||  ((KeyData)data().get(y)).Event == 4))
                {
                    ((KeyData)data().get(y)).Length = timeNow - ((KeyData)data().get(y)).Time + 1;
                    Write(kind, id, key, touch, timeNow, 0, 0);
                    break;
                }
        }
        break;
        
        default:
        Write(kind, id, key, touch, timeNow, 0, 0);
        break;
    }
}

public void RecordRhythm(int timeNow, short kind, int id, int key, int touch,int tune)
{
	Write(kind, id, key, touch, timeNow, 0, tune);
	
}

/**
 * Copies length samples into a new wave event using the song's input rate and channel count.
 */
public void RecordWave (int timeNow, short kind, int id, short[] data, int length, int touch)
{
	InstSec w= new InstSec();
    w.Name = "";
    w.Volume = 100;
    w.Pan = 0;
    w.Tune = 0;
    w.Start = 0;
    w.Loop = 0;
    w.LoopStart = 0;
    w.LoopEnd = 0;
    w.WaveData.Init (fMusic.fInSampleRate, fMusic.fInChannels, new short[length], length);
    System.arraycopy(data, 0, w.WaveData.WaveA, 0, length);
    Write(kind, id, 0, touch, timeNow, 0, 0).instSec=w;
}

/**
 * Grows the list with new slots up to index n, so reading a slot creates it and WriteToStream will
 * later save it.
 */
public STS STS(int n)
{
    while (this.fSTSList.size() <=n )
    	this.fSTSList.add(new STS());
    return this.fSTSList.get(n);
}

/**
 * Passes an event to the current mode's script; returns false when there is no valid mode or
 * instrument. An empty name means the mode changed: the script timer is reset, the mode script
 * runs, its per-key counters are cleared, and the event is sent as "mode".
 */
public boolean ScriptEvent(String name,String[] names,int[] values)
{
	if(name.isEmpty())
		{
		fMusic.fScriptTimer.invalidate(null);
		}

	if (fChannels.fMode >= 0 && fChannels.fMode < Instrument.MaxModeCount  &&  fMusic.fInstruments.Get(fInstrument) != null)
	{
		InstMode  mode= fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode];
		if (name.length()==0)
        {
            if (mode.Script != null)
                mode.Script.run();
            Arrays.fill(mode.ScriptLastKeys, 0);
            name = "mode";
        }
		return mode.ScriptEvent(name, names, values, this, fMusic);
	}
	else
		return false;
}

@Override
public String Signature()
	{
		return "Track";
	}

/**
 * Clears IsNew on every event so recorded notes become playable, then sorts by Time;
 * Collections.sort is stable, so events with equal times keep their order.
 */
public synchronized void Sort()
{
	Iterator iter= data().iterator();
	while(iter.hasNext())
	{
		KeyData kd=(KeyData)iter.next();
		kd.IsNew=false;
	}
	try
	{
		class CustomComparator implements Comparator<KeyData> 
		{
		    public int compare(KeyData o1, KeyData o2) 
		    {
		    	return o1.Time-o2.Time;
		    }
		}
		Collections.sort(data(), new CustomComparator());
	}
	catch (Exception e) {}
}

/**
 * Prepares for playback from timeNow: live levels, position, guitar state and channels are reset,
 * and edited data is sorted first.
 */
public void Start (int timeNow)
{
    KeyTouch = 100;
    KeyBalance = 0;
    KeyPitchMove = 1000;
    fChannels.LiveReset();
    fDataPos = 0;
    fTimeStart = timeNow;
    if (fGuitar != null)
        fGuitar.Reset();
    fGuitarCmdIDs.clear();
    if (fModified)
    {
        Sort();
        fModified = false;
    }
    fChannels.CloseAll(false);
	if(fChannels.fFXs!=null)
		fChannels.fFXs.reinitializeEffects(true);

}

/**
 * For wave tracks, merges the newly recorded wave events, starting with the first one, into that
 * first event's buffer and removes the other new ones. The merged event takes its index as id and
 * a length from its sample count. Playback position is reset in every case.
 */
public synchronized void Stop()
{
    int k = -1;
    int i = 0;
    
    int p = 0;
    if (fType == 2 && data().size() > 0)
    {
        while (i < data().size() )
        {
            if (((KeyData)data().get(i) ).IsNew && ((KeyData)data().get(i) ).Event == 101)
            {
                k = i;
                break;
            }
            i++;
        }
        if (k != -1)
        {
            // join the newly recorded wave pieces into the first one
            i = k;
            while (i < data().size() )
            {
                if (((KeyData)data().get(i) ).IsNew && ((KeyData)data().get(i) ).instSec != null  &&  ((KeyData)data().get(i) ).instSec.WaveData != null)
                    p += ((KeyData)data().get(i) ).instSec.WaveData.ByteLength();
                i++;
            }
            short[] d= new short[p/2];
            p = 0;
            i = k;
            while (i < data().size() )
            {
                if (((KeyData)data().get(i) ).IsNew && ((KeyData)data().get(i) ).Event == 101  &&  ((KeyData)data().get(i) ).instSec  != null  &&  ((KeyData)data().get(i) ).instSec.WaveData != null)
                {
                    int l = ((KeyData)data().get(i) ).instSec.WaveData.ByteLength() / 2;
                    System.arraycopy(((KeyData)data().get(i) ).instSec.WaveData.WaveA, 0, d, p, l);
                    p += l;
                }
                i++;
            }
            ((KeyData)data().get(k) ).IsNew = false;
            ((KeyData)data().get(k) ).ID = k;
            ((KeyData)data().get(k) ).Time = ((KeyData)data().get(k) ).Time;
            ((KeyData)data().get(k) ).instSec.WaveData.WaveA = d;
            ((KeyData)data().get(k) ).instSec.WaveData.Length= d.length;
            ((KeyData)data().get(k)).Length=(((KeyData)data().get(k)).instSec.WaveData.PosToTime (d.length) );
            i = k + 1;
            while (i < data().size())
            	if (! ((KeyData)data().get(i) ).IsNew || ((KeyData)data().get(i) ).Event != 101)
                    i++;
                else
                    data().remove(i);
        } 
    }
    fDataPos = 0;
}

/**
 * Linear scan for the first event at or after time; returns -1 when there is none.
 */
public int TimeToDataPos(int time)
{
	for(int x=0;x<data().size();x++)
	{
		if (((KeyData)data().get(x) ).Time >= time)
	        {
			return x;
	        }
	}	
    return -1;
}

/**
 * Appends an event marked new and the track and song modified; a negative time stores nothing and
 * returns null. Group 0 tracks also extend the song end time.
 */
public KeyData Write(short event, int id, int key, int touch, int time, int length,int tune)
{
	KeyData kd;
	
	if (time >= 0)
	{
	kd= new KeyData();
    kd.Event = event;
    kd.Tune = (short)tune;
    kd.ID = id;
    kd.Key = key;
    kd.Touch = touch;
    kd.Time = time;
    kd.Length = length;
    if (fGroup == 0  &&  fMusic.fTracks.fEndTime < time + length - 1)
    	fMusic.fTracks.fEndTime = time + length - 1;
    kd.IsNew = true;
    data().add(kd);
    fModified = true;
    fMusic.fModified = true;
    return kd;
	}	
    return null;
}

@Override
public void WriteToStream(LittleEndianOutputStream stream) throws IOException
	{
    int n; 
    super.WriteToStream(stream);
    stream.writeByte(fType);
    stream.writeByte(fKind);
    stream.writeShortLittleEndian(fMIDIChOut);
    stream.writeIntLittleEndian(fSystem);
    stream.writeIntLittleEndian(fInstrument);
    stream.writeByte(fMIDIInst);
    stream.writeBoolean(fSolo);
    stream.writeBoolean(fMute);
    stream.writeBoolean(fRecord);
    stream.writeShortLittleEndian(fMIDIChIn);
    stream.writeByte(fMIDIBank0);
	stream.writeByte(fMIDIBank1);
	stream.writeByte(fChordRoot);
	stream.writeByte(fChordType);
	stream.writeByte(fRangeLow);
	stream.writeByte(fRangeHigh);
	stream.writeIntLittleEndian(fColor);
	stream.writeByte(fWrapAround);
	stream.writeByte(100 - fFXLevel);
	stream.writeByte(!fInstrumentFX?1:0);
	for(int y=3;y<100;y++)
		stream.writeByte(0);
	// The count written is the list size, so every slot created through STS() is saved.
	stream.writeIntLittleEndian(fSTSCount=this.fSTSList.size());
	if (fGroup == 0)
	{
		for(int y=0;y<fSTSCount;y++)
		{
			stream.writeBoolean(STS(y).Enable);
		}
		for(int y=0;y<fSTSCount;y++)
		{
			if(STS(y).Enable)
				STS(y).WriteToStream(stream);
		}
    }
	for(int y=0;y<7;y++)
		stream.writeByte(0);
	stream.writeIntLittleEndian(fPedalMode);
    stream.writeIntLittleEndian(fPedal);
    stream.writeIntLittleEndian(fKeyAreaFromKey);
    stream.writeIntLittleEndian(fKeyAreaToKey);
    fChannels.WriteToStream(stream);
    synchronized(this)
    {
	    if(fData==null)
	    {
	   	 stream.writeIntLittleEndian(fPackedCount);
	   	 if(fPackedCount>0)
	   		 stream.write(PackedBytes(),0,fPackedCount*KeyDataSize);
	    }
	    else
	    {
	    	n=fData.size();
	        stream.writeIntLittleEndian(n);
			Iterator iter=fData.iterator();
			while(iter.hasNext())
			{
				KeyData kd=(KeyData)iter.next();
			    kd.WriteToStream(stream,fMusic);
			}
	    }
    }
}

/**
 * Sends an aftertouch event to the mode script when it has script text. A non-negative key is
 * offset by twelve times the track and song stereo widths plus their loudness levels. Pitch move
 * is sent relative to 1000, and pedal is the pedal state in mode -1 or else the mode itself.
 */
public boolean _scriptAfterTouch(int id,int key,int touch,int qualityKey,int tune)
{
	int iparams[]=new int[11];
	String sparams[]=new String[11];
	int k=key;
	
	if (fChannels.fMode >= 0 && fChannels.fMode < Instrument.MaxModeCount  &&  fMusic.fInstruments.Get(fInstrument) != null  &&  ! fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptText.isEmpty())
	{
		if (k >= 0)
		{
			k += fChannels.fFXs.stereoWidth*12+fChannels.fFXs.loudnessLevel+fMusic.fFXMusic.stereoWidth*12+fMusic.fFXMusic.loudnessLevel;
		}
		int i=-1;
		sparams[++i]="id";
		iparams[i]=id;
		sparams[++i]="key";
		iparams[i]=k;
		sparams[++i]="velocity";
		iparams[i]=touch;
		sparams[++i]="keyvelocity";
		iparams[i]=qualityKey;
		sparams[++i]="instrument";
		iparams[i]=fInstrument;
		sparams[++i]="system";
		iparams[i]=fSystem;
		sparams[++i]="volume";
		iparams[i]=KeyTouch;
		sparams[++i]="pan";
		iparams[i]=KeyBalance;
		sparams[++i]="tune";
		iparams[i]=fChannels.fFXs.virtualizerLevel+tune;
		sparams[++i]="pitchmove";
		iparams[i]=KeyPitchMove-1000;
		sparams[++i]="pedal";
		iparams[i]=(fPedalMode == -1 ? fPedal : fPedalMode);
		return ScriptEvent("aftertouch",sparams,iparams);
	}
	else
		return false;
}

/**
 * Sends a release to the mode script only when the key was counted by an earlier touch, taking one
 * count back, so each scripted touch gets at most one scripted release; a touch of 0 or less is
 * sent as 100.
 */
public boolean _scriptRelease(int id,int key,int touch,int tune)
{
	if (fChannels.fMode >= 0 && fChannels.fMode < Instrument.MaxModeCount  &&  fMusic.fInstruments.Get(fInstrument) != null  &&  ! fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptText.isEmpty() && (key >= 0 && key < 128  &&  fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptLastKeys[key] > 0))
	{
	String names[]=new String[10];
	int values[]=new int[10];
	int p=0;
	key = TextConstants.clampInt(key, 0, 127);
	fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptLastKeys[key]--;
	if (touch <= 0)
	    touch = 100;
	names[p]="id";
	values[p++]=id;
	names[p]="key";
	values[p++]=key;
	names[p]="velocity";
	values[p++]=touch;
	names[p]="instrument";
	values[p++]=fInstrument;
	names[p]="system";
	values[p++]=fSystem;
	names[p]="volume";
	values[p++]=KeyTouch;
	names[p]="pan";
	values[p++]=KeyBalance;
	names[p]="tune";
	values[p++]=fChannels.fFXs.virtualizerLevel+tune;
	names[p]="pitchmove";
	values[p++]=KeyPitchMove-1000;
	names[p]="pedal";
	values[p++]=(fPedalMode == -1 ? fPedal : fPedalMode);
	return ScriptEvent("release",names,values);
	}
	else
		return false;
}

/**
 * Counts the key for the matching release and splits touch into velocity (low 16 bits) and balance
 * (upper bits) for the script.
 */
public boolean _scriptTouch(int id,int key,int touch,int tune)
{
	if (fChannels.fMode >= 0 && fChannels.fMode < Instrument.MaxModeCount  &&  fMusic.fInstruments.Get(fInstrument) != null  &&  ! fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptText.isEmpty())
	{
		String names[]=new String[11];
		int values[]=new int[11];
		int p=0;
		key = TextConstants.clampInt(key, 0, 127);
		fMusic.fInstruments.Get(fInstrument).fModeList[fChannels.fMode].ScriptLastKeys[key]++;
		names[p]="id";
		values[p++]=id;
		names[p]="key";
		values[p++]=key;
		names[p]="velocity";
		values[p++]=touch&0xFFFF;
		names[p]="balance";
		values[p++]=touch>>16;
		names[p]="instrument";
		values[p++]=fInstrument;
		names[p]="system";
		values[p++]=fSystem;
		names[p]="volume";
		values[p++]=KeyTouch;
		names[p]="pan";
		values[p++]=KeyBalance;
		names[p]="tune";
		values[p++]=fChannels.fFXs.virtualizerLevel+tune;
		names[p]="pitchmove";
		values[p++]=KeyPitchMove-1000;
		names[p]="pedal"; 
		values[p++]=(fPedalMode == -1 ? fPedal : fPedalMode);
		return ScriptEvent("touch",names,values);
	}
	else
	return false;
}

/**
 * Returns the event list, unpacking it on first use. The volatile read skips locking once
 * unpacked; inside the lock fData is checked again so two threads cannot both unpack. The packed
 * form is released afterward.
 */
public ArrayList<KeyData> data() 
{
	ArrayList<KeyData> list=fData;
    if (list != null)
        return list;
    else
	    synchronized (this)
	    {
	        if (fData == null)
	        {
	            list = new ArrayList<KeyData>(Math.max(fPackedCount, 10));
	            byte[] pack = PackedBytes();
	            for (int i = 0; i < fPackedCount; i++)
	                list.add(UnpackKeyData(pack, i * KeyDataSize));
	            fData=list;
	            fPacked = null;
	            PackedFree();
	            fPackedCount = 0;
	        }
	        else
	            list=fData;
	    }
    return list;
}

@Override
public void finalize() throws Throwable 
{
	try
    {
        synchronized (this)
        {
            PackedFree();
        }   	
    }
	finally
	{
		super.finalize();
	}
}

public int getVolume() 
{
	if(FXs()==null) return 0;
	return FXs().volume;
}

public int get_KeyAreaFromKey() { return fKeyAreaFromKey;}
public int get_KeyAreaToKey() { return fKeyAreaToKey;}
public int get_fInstrument () { return fInstrument;}
public byte get_fKind () { return fKind;}
public boolean get_fMute() { return fMute;}
public int get_fPedal() { return fPedal;}
public int get_fPedalMode() { return fPedalMode;}
public boolean get_fRecord() { return fRecord;}
public boolean get_fSolo() { return fSolo;}
public int get_fSystem() { return fSystem;}
public byte get_fType() { return fType;}

/**
 * Does nothing when the track has no channels.
 */
public void setVolume(int x)
{
	if(FXs()==null) return;
	FXs().volume=x;
}
public void set_KeyAreaFromKey(int x) { fKeyAreaFromKey = x;}
public void set_KeyAreaToKey(int x) { fKeyAreaToKey = x;}
public void set_fInstrument (int x) {fInstrument = x;}

public void set_fKind (byte val) {fKind = val;}

public void set_fMute(boolean val) { fMute = val;}
public void set_fPedal(int val) { fPedal = val;}
public void set_fPedalMode(int val) { fPedalMode = val;}
public void set_fRecord(boolean val) { fRecord = val;}
public void set_fSolo(boolean val) { fSolo = val;}
public void set_fSystem(int val) {  fSystem = val;}
public void set_fType(byte val) { fType = val;}

/**
 * Convenience form that plays from time 0 without a wave, passing theme as the channel argument.
 */
public void Play(int action, int id, int key, int touch, int length, int tune, int theme)
{
	Play(action, id, key, touch, 0, length,tune, theme, null);
}
}
