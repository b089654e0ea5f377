/*
 * Integer codes naming which song-wide or per-track setting changed.
 */
package garberex.music;

public class STSChanges {
	public static final int Tempo = 0, System = 1, Volume = 2, Balance = 3, KeyMove = 4, OctaveMove = 5,
			StabilityPercent = 6, MusicFXs = 7, TrackRec = 8, TrackInstrument = 9, TrackPedal = 10, TrackMode = 11,
			TrackSystem = 12, TrackVolume = 13, TrackBalance = 14, TrackKeyMove = 15, TrackOctaveMove = 16,
			TrackStabilityPercent = 17, TrackFXs = 18, TrackEffects = 19, ChordType = 20;
}
