/*
 * Keeps the song's instruments in list order and creates each one with the collection's platform
 * and music objects.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;

class Instruments extends MusicCollection {
    public Instruments(OutputSink platform, Music music) {
        super(platform, music);
        // The instrument that Get(0) returns is set to type 1, drum kit.
        Get(0).fType = 1;
    }

    @Override
    public Instrument Add(int id) {
        Instrument instrument = new Instrument(fPlatform, fMusic, id);
        fList.add(instrument);
        return instrument;
    }

    @Override
    public Instrument Add(int index, int id) {
        Instrument instrument = new Instrument(fPlatform, fMusic, id);
        fList.add(index, instrument);
        return instrument;
    }

    @Override
    public Instrument Get(int id) {
        return (Instrument) super.Get(id);
    }

    /**
     * Replaces the entry at a list position with the given instrument.
     */
    public void Set(int id, Instrument Object) {
        fList.set(id, Object);
    }

    @Override
    public String Signature() {
        return "Instruments";
    }
}
