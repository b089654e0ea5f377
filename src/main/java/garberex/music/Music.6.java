package garberex.music;
import ir.tapsell.plus.pu0;
import ir.tapsell.plus.qu0;
import ir.tapsell.plus.rh;
import ir.tapsell.plus.ru0;
import ir.tapsell.plus.sh;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

public class Music extends MusicObject
{
	public static final String[] RhythmSection = new String [] {"Manual", "Intro", "Variation", "Fill", "Break", "Ending", "Pad"};

	public String fInfoPassword = "";
	public String[] fInfoUser = null;
	public boolean fPasswordOk = true;
	/**
	 * There are 21 flags, indexed by position in STSPut. Index 20 is the last one used.
	 */
	public boolean[] fSTSChanges = {false,false,false,false,false,false,false,true,true,true,true,true,false,true,true,true,true,true,true,true,false};

	public int fProtIterations;
	public byte[] fProtSalt, fProtCheck, fProtKcByPw, fProtKc, fProtKpin;
	public boolean fProtOldPins;
	public boolean fProtExposed;
	public int fProtOldSum, fProtOldLength;

	Instruments fInstruments;
	Systems fSystems;
	Tracks fTracks;

	public void ReadProtected(rh in, boolean ExceptTracks)
			throws IOException
	{
		// This runs before the header is read, so every protection field below is reassigned from
		// this file.
		ProtectionClear();

		byte[] id = new byte[4];
		in.readFully(id);
		if (!new String(id, StandardCharsets.US_ASCII).equals("MSP2"))
			throw damaged();

		int flags = in.b();
		fProtExposed = (flags & 0x10) != 0;
		int D = in.b();
		fProtIterations = in.b();
		fProtSalt = new byte[16]; in.readFully(fProtSalt);
		fProtCheck = new byte[32]; in.readFully(fProtCheck);
		fProtKcByPw = new byte[64]; in.readFully(fProtKcByPw);
		byte[] wrapped = new byte[64]; in.readFully(wrapped);

		byte[] pk = ru0.a(D);
		byte[] Kw = ru0.f(pk, fProtSalt, "MS-set");
		fProtKc = ru0.s(Kw, wrapped);
		if (fProtKc == null)
			throw damaged();

		int clen = in.b();
		byte[] iv = new byte[16]; in.readFully(iv);
		byte[] cipher = new byte[clen]; in.readFully(cipher);
		byte[] mac = new byte[16]; in.readFully(mac);

		// the info block is authenticated over IV + ciphertext before it is decrypted
		byte[] tk = ru0.g("MS-mac", fProtKc);
		// The MAC input is the 16-byte IV followed by the ciphertext. With clen = 40 the buffer is
		// 56 bytes: the IV fills 0..15 and the ciphertext fills 16..55.
		byte[] ivct = Arrays.copyOf(iv, 16 + clen);
		System.arraycopy(cipher, 0, ivct, 16, clen);
		// Only the first 16 bytes of the tag are kept, to match the 16-byte mac read from the
		// stream. isEqual compares them without stopping early.
		byte[] check = Arrays.copyOf(ru0.h(tk, ivct), 16);
		if (!MessageDigest.isEqual(mac, check))
			throw damaged();

		byte[] ek = ru0.g("MS-enc", fProtKc);
		// Decryption happens in place, and only after the tag has matched, so the info parser
		// never sees bytes that failed the check.
		new pu0(ek, iv).a(cipher, 0, clen);
		rh cin =
				new rh(new ByteArrayInputStream(cipher));

		int n = cin.b();
		fInfoUser = new String[n];
		for (int i = 0; i < n; i++) fInfoUser[i] = cin.i();
		boolean hasPin = cin.readByte() != 0;
		// The 32 pin bytes are always present and always read, even when hasPin is false, so the
		// fields after them stay aligned.
		byte[] kpin = new byte[32]; cin.readFully(kpin);
		fProtKpin = hasPin ? kpin : null;
		fProtOldPins = cin.readByte() != 0;
		fProtOldSum = cin.b();
		fProtOldLength = cin.b();

		fInfoPassword = ru0.p(fProtIterations, fProtSalt,
				fProtCheck, fProtKpin, fProtOldPins, fProtOldSum, fProtOldLength);
		// The password is taken from the file's protection data, so it counts as not yet
		// confirmed.
		fPasswordOk = false;

		byte[] bodyIv = new byte[16]; in.readFully(bodyIv);
		// The length is stored in the reverse byte order of what readLong returns, so it is
		// swapped back here.
		long bodyLen = Long.reverseBytes(in.readLong());
		// the body is decrypted while it is read; its MAC is checked before it is parsed
		qu0 bodyMac = new qu0(ru0.g("MS-mac", fProtKc));
		// The body MAC is fed the body IV before any body bytes, so a change to the IV also
		// changes the tag.
		bodyMac.a(bodyIv);
		CtrInputStream bodyIn = new CtrInputStream(
				in, ru0.g("MS-enc", fProtKc), bodyIv, bodyLen,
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
		if (!MessageDigest.isEqual(storedMac, bodyMac.b()))
			throw damaged();

		// The whole body is buffered in memory and parsed only after its 32-byte MAC has matched.
		rh folderIn = new rh(new ByteArrayInputStream(plain.toByteArray()));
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
		try
		{
			return fTracks.RhythmLoadFromFile(FileName);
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
						return Track.fChannels.fFXs.Volume;
					}
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equalsIgnoreCase(Name)) return Track.fChannels.fFXs.Volume;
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
						Track.fChannels.fFXs.Volume = Volume;
					}
					Set = true;
				}
				else
				{
					for (Track Track : fTracks.TrackList(Item.Group))
					{
						if (Track.fName.equalsIgnoreCase(Name))
						{
							Track.fChannels.fFXs.Volume = Volume;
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
		try (rh in = new rh(new BufferedInputStream(new FileInputStream(FileName), 131072)))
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
					STS sts = L.get(I).fSTSList.get(Slot);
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
		try (sh out =new sh(new BufferedOutputStream(new FileOutputStream(FileName), 128*1024)))
		{
			byte[] S = Arrays.copyOf("Music Studio Keyboard Set".getBytes(), 32);
			out.write(S, 0, S.length);
			ArrayList<Track> L = fTracks.fTracksMain;
			for (int I = 1; I < L.size(); I++)
			{
				STS sts = L.get(I).fSTSList.get(Slot);
				sts.WriteToStream(out);
				if (sts.Instrument < 0 || sts.Instrument >= fInstruments.Count(-1))
					sts.Instrument = 0;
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
}
