/*
 * Keeps an ordered list of MusicObject items and leaves it to subclasses to create the concrete
 * item type through the two Add methods. Items are found by index, or by name with an optional
 * group, where -1 matches any group. Saving writes the collection's own header, then the item
 * count, then each item. Loading rebuilds the list the same way. Every new collection starts with
 * one item named Master.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.tools3.Tools;

import java.io.IOException;
import java.util.ArrayList;

abstract class MusicCollection extends MusicObject {
	/**
	 * Holds the items in insertion order. Positions in this list are the indexes used by Get,
	 * Index and Delete.
	 */
	ArrayList<MusicObject> fList;
	
	//----------------------------------------------------------------------
	public MusicCollection(Activity activity, Music music) {
		super(activity, music, -1);
		
		fList = new ArrayList<MusicObject>();
		// Add(0) appends an item in group 0. Naming it here means each new collection holds
		// exactly one entry, named Master.
		Add(0).fName = "Master";
	}
	//----------------------------------------------------------------------
	@Override
	public void Clear(boolean init) {
		// MusicObject's constructor calls Clear(true) before fList is assigned in this
		// constructor, so fList can still be null here. Each item is cleared before the list is
		// emptied.
		if (fList != null) {
			for (int _i = 0; _i < fList.size(); _i++)
				fList.get(_i).Clear(init);
			
			fList.clear();
		}
	}
	//----------------------------------------------------------------------
	public abstract MusicObject Add(int group);
	public abstract MusicObject Add(int index, int group);
	//----------------------------------------------------------------------
	public boolean AddFromFile(String fileName) throws IOException {
		// Appends an item with group -1 and then loads it. If loading returns false, the new item
		// stays in the list.
		return Add(-1).LoadFromFile(fileName, false);
	}
	//----------------------------------------------------------------------
	public MusicObject Get(int index) {
		// Any index at or above the size falls back to item 0. A negative index goes straight to
		// ArrayList.
		if (index >= fList.size())
			return fList.get(0);
		else
			return fList.get(index);
	}
	//----------------------------------------------------------------------
	public MusicObject Get(int group, String name) {
		// Returns the first match in list order. The name must be equal exactly, and a group of -1
		// accepts any item's group.
		for (int _i = 0; _i < fList.size(); _i++)
			if (fList.get(_i).fName.equals(name))
				if (group == -1 || group == fList.get(_i).fGroup)
					return (MusicObject)fList.get(_i);
		
		return null;
	}
	//----------------------------------------------------------------------
	public int Index(int group, String name) {
		// Uses the same matching as Get(group, name) but returns the position, or -1 when nothing
		// matches.
		for (int _i = 0; _i < fList.size(); _i++)
			if (fList.get(_i).fName.equals(name))
				if (group == -1 || group == fList.get(_i).fGroup)
					return _i;

		return -1;
	}
	//----------------------------------------------------------------------
	public boolean Exists(int group, String name) {
		return Get(group, name) != null;
	}
	//----------------------------------------------------------------------
	public boolean Delete(int index) {
		// An out-of-range index, including the -1 that indexOf returns for an absent object,
		// leaves the list unchanged and gives false. The item is cleared before it is removed.
		if (fList.size() > 0 && index >= 0 && index < fList.size()) {
			fList.get(index).Clear(false);
			fList.remove(index);
			return true;
		}
		else
			return false;
	}
	//----------------------------------------------------------------------
	public boolean Delete(MusicObject musicObject) {
		// indexOf compares with equals, so an object not in the list leads to Delete(-1), which
		// returns false.
		return Delete(fList.indexOf(musicObject));
	}
	//----------------------------------------------------------------------
	public void DeleteAll(int group) {
		// step back after a removal so the next item is not skipped
		for (int _i = 0; _i < fList.size(); _i++)
			if (group == -1 || fList.get(_i).fGroup == group)
				if (Delete(_i))
					_i--;
	}
	//----------------------------------------------------------------------
	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		// Item count and items follow the inherited header. ReadFromStream expects them in exactly
		// this order.
		super.WriteToStream(stream);
		
		stream.writeReverseInt(fList.size());
		for (int _i = 0; _i < fList.size(); _i++)
			fList.get(_i).WriteToStream(stream);
	}
	//----------------------------------------------------------------------
	@Override
	public void ReadFromStream(DelphiDataInputStream stream, boolean merge) throws IOException {
		// With merge false, the super call runs Clear(false), which empties fList, Master
		// included. With merge true, the read items are appended to the existing ones.
		super.ReadFromStream(stream, merge);
		
		Tools.freeMemory();
		
		int _size = stream.readReverseInt();
		// Each item starts in group -1 and is read with merge false, so its own ReadFromStream
		// replaces its name and group with the stored values.
		for (int _i = 0; _i < _size; _i++)
			Add(-1).ReadFromStream(stream, false);
	}
	//----------------------------------------------------------------------
	public ArrayList<MusicObject> GetList(int group) {
        // Returns a new list, so adding to or removing from the result does not change fList.
        ArrayList<MusicObject> _list = new ArrayList<MusicObject>();
		
		for (int _i = 0; _i < fList.size(); _i++)
			if (group == -1 || fList.get(_i).fGroup == group)
				_list.add(fList.get(_i));
		
		return _list;
	}
	//----------------------------------------------------------------------
	public int Count(int group) {
		// A group of -1 counts every item. Any other value counts only items in that group.
		if (group == -1)
			return fList.size();
		
		else {
			int _count = 0;
			
			for (int _i = 0; _i < fList.size(); _i++)
				if (fList.get(_i).fGroup == group)
					_count++;
			
			return _count;
		}
	}
	//----------------------------------------------------------------------
}
