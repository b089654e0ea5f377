/*
 * Concrete collection of System_ items saved under the Systems signature, so its files start with
 * "Music Studio Systems". Add creates System_ objects that share the collection's platform and
 * music, and the inherited constructor leaves one group-0 Master system.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;

class Systems extends MusicCollection {

	public Systems(OutputSink platform, Music music) {
		super(platform, music);
	}

	@Override
	public System_ Add(int group) {
		System_ system = new System_(fPlatform, fMusic, group);
		fList.add(system);
		return system;
	}


	@Override
	public System_ Add(int index, int group) {
		System_ system = new System_(fPlatform, fMusic, group);
		fList.add(index, system);
		return system;
	}

	@Override
	public System_ Get(int index) {
		return (System_) super.Get(index);
	}

	/**
	 * Replaces the entry in place without clearing the old item, unlike Delete.
	 */
	public void Set(int index, System_ musicObject) {
		fList.set(index, musicObject);
	}

	@Override
	public String Signature() {
		return "Systems";
	}

}
