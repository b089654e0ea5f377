/*
 * Keeps an ordered list of MusicObject entries tagged by group, where group -1 means every group
 * in counts, lookups, lists and deletions. Subclasses supply Add, which creates the concrete item
 * and appends or inserts it; the constructor then names a new group-0 item "Master". Saving writes
 * the base record, then an item count, then each item in list order. Reading recreates each item
 * through Add(-1), so each item's own ReadFromStream restores its real group from the stream.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;
import java.util.ArrayList;

abstract class MusicCollection extends MusicObject {
	ArrayList<MusicObject> fList;

	public MusicCollection(OutputSink platform, Music music) {
		super(platform, music, -1);
		fList = new ArrayList<>();
		// This runs after fList exists, because the Clear call made by the base constructor
		// skipped the still-null list; a new collection therefore starts with exactly one item.
		Add(0).fName = "Master";
	}

	public abstract MusicObject Add(int group);

	public abstract MusicObject Add(int index, int group);

	@Override
	public synchronized void Clear(boolean complete) {
		// the base constructor calls Clear before fList is assigned
		if (fList != null) {
			try {
				for (MusicObject m : fList)
					m.Clear(complete);
				fList.clear();
			} catch (Exception e) {
			}
		}
	}

	public int Count(int group) {
		if (group == -1)
			return fList.size();
		int res = 0;
		for (MusicObject m : fList)
			if (m.fGroup == group)
				res++;
		return res;
	}

	/**
	 * The item is cleared before it is removed. An out-of-range index, including the -1 that
	 * indexOf gives for a missing object, returns false and changes nothing.
	 */
	public boolean Delete(int index) {
		if (fList.size() > 0 && index >= 0 && index < fList.size()) {
			fList.get(index).Clear(false);
			fList.remove(index);
			return true;
		} else
			return false;
	}

	public boolean Delete(MusicObject musicObject) {
		int index = fList.indexOf(musicObject);
		return Delete(index);
	}

	public void DeleteAll(int group) {
		// The index advances only when an item is kept, since each removal shifts later items
		// down; with groups [0,1,0] and group 0, i stays 0 after the first delete, moves to 1 past
		// the group-1 item, then the last item is deleted, leaving one item.
		int i = 0;
		while (i < fList.size()) {
			if (group == -1 || fList.get(i).fGroup == group) {
				Delete(i);
			} else
				i++;
		}
	}

	public boolean Exists(int group, String name) {
		return Get(group, name) != null;
	}

	/**
	 * Falls back to the first item when the index is out of range, and returns null only when the
	 * list is empty.
	 */
	public MusicObject Get(int index) {
		if (index >= 0 && index < fList.size())
			return fList.get(index);
		else if (fList.size() > 0)
			return fList.get(0);
		else
			return null;
	}

	/**
	 * Returns the first match in list order, and names compare case-sensitively.
	 */
	public MusicObject Get(int group, String name) {
		for (MusicObject m : fList) {
			if (m.fName.equals(name) && (group == -1 || group == m.fGroup))
				return m;
		}
		return null;
	}

	public ArrayList<MusicObject> GetList(int group) {
		ArrayList<MusicObject> list = new ArrayList<>();
		for (MusicObject m : fList)
			if ((group == -1 || m.fGroup == group))
				list.add(m);
		return list;
	}

	public int Index(int group, String name) {
		for (int i = 0; i < fList.size(); i++)
			if (fList.get(i).fName.equals(name) && (group == -1 || group == fList.get(i).fGroup))
				return i;
		return -1;
	}

	@Override
	public void ReadFromStream(LittleEndianInputStream stream, boolean append) throws IOException {
		super.ReadFromStream(stream, append);
		TextConstants.forceGc();
		// Items read here are appended to whatever is left in the list; with append false the base
		// read has already emptied it, so the default Master item does not survive a load.
		int n = stream.readLittleEndianInt();
		for (int i = 0; i < n; i++)
			Add(-1).ReadFromStream(stream, false);
	}

	@Override
	public void WriteToStream(LittleEndianOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		stream.writeIntLittleEndian(fList.size());
		for (MusicObject m : fList)
			m.WriteToStream(stream);
	}
}
