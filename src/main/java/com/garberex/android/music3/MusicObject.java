/*
 * Base type for named items that can be saved to and loaded from files. The header string joins
 * the name, the fixed text "1.2.4" and an optional description with carriage returns, followed by
 * the group int. Subclasses add their own fields after it by calling super first in WriteToStream
 * and ReadFromStream. Files begin with a 32-byte signature built from "Music Studio " plus
 * Signature(). Loading checks that signature before reading, shows a message box on failure and
 * returns false.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.tools.R;
import com.garberex.android.tools3.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class MusicObject {
	public String fName;
	public int fGroup;
	public String fVersion;
	public String fDescription;
	
	Activity fActivity;
	Music fMusic;
	
	//----------------------------------------------------------------------
	@Override
	protected void finalize() throws Throwable {
		// Clears the object when it is finalized.
		MusicObject.this.Clear(false);
		super.finalize();
	}
	//----------------------------------------------------------------------
	public MusicObject(Activity activity, Music music, int group) {
		fActivity = activity;
		fMusic = music;
		
		fName = "";
		fGroup = group;
		fVersion = "1.2.4";
		// This runs before any subclass field initializers or constructor body, so a subclass
		// Clear must cope with its own fields still being null.
		Clear(true);
	}
	//----------------------------------------------------------------------
	public abstract void Clear(boolean init);
	//----------------------------------------------------------------------
	public abstract String Signature();
	//----------------------------------------------------------------------
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		// The version part is always the literal "1.2.4", not fVersion. An empty or null
		// description leaves out the third part.
		if (fDescription == null || fDescription.equals(""))
			stream.writeString(fName + '\r' + "1.2.4");
		else
			stream.writeString(fName + '\r' + "1.2.4" + '\r' + fDescription);
		
		stream.writeReverseInt(fGroup);
	}
	//----------------------------------------------------------------------
	public void ReadFromStream(DelphiDataInputStream stream, boolean merge) throws IOException {
		// In merge mode the header string is read and thrown away, so name, version and
		// description keep their current values. The group below is still overwritten.
		if (merge)
			stream.readString();
		else {
			Clear(false);
			
			fName = stream.readString();
			// A limit of -1 keeps trailing empty parts. For example, "Piano\r1.2.4" splits into
			// two parts, so fVersion becomes "1.2.4" and fDescription becomes empty.
			String[] _name = fName.split("\r", -1);
			
			if (_name.length > 0)
				fName = _name[0].replaceAll("\r", "");
			
			if (_name.length > 1)
				fVersion = _name[1];
			else
				fVersion = "";

			// Without a third part, fDescription is reset to empty.
			if (_name.length > 2)
				fDescription = _name[2];
			else
				fDescription = "";
		}
		
		// Read in both modes, because WriteToStream always stores the group after the header
		// string.
		fGroup = stream.readReverseInt();
	}
	//----------------------------------------------------------------------
	public void SaveToFile(String fileName) throws IOException {
		DelphiDataOutputStream _stream = new DelphiDataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName), 32768));
		
		try {
			String _signature = "Music Studio " + Signature();
			// copyOf pads with zero bytes or cuts to exactly 32. For example, "Music Studio
			// Systems" is 20 bytes followed by 12 zeros.
			_stream.write(Arrays.copyOf(_signature.getBytes(), 32), 0, 32);
			WriteToStream(_stream);
		}
		finally {
			_stream.close();
		}
	}
	//----------------------------------------------------------------------
	public boolean LoadFromFile(String fileName, boolean merge) throws IOException {
		boolean _result = false;
		DelphiDataInputStream _stream = new DelphiDataInputStream(new BufferedInputStream(new FileInputStream(fileName), 32768));
		
		try {
			byte[] _signature = new byte[32];
			_stream.read(_signature);
			
			String _trueSignature = "Music Studio " + Signature();
			// Only the first signature-length bytes are compared, so the zero padding after the
			// signature is ignored.
			if (new String(_signature, 0, _trueSignature.length()).compareTo(_trueSignature) == 0) {
				Tools.freeMemory();
				
				try {
					ReadFromStream(_stream, merge);
					_result = true;
				}
				catch (Exception e) {
					Tools.MessageBox(fActivity, "Error", "Error loading " + fileName, R.drawable.ic_error);
				}
			}
			else
				Tools.MessageBox(fActivity, "Error", "Wrong file format for " + Signature() + "!", R.drawable.ic_error);
		}
		finally {
			_stream.close();
		}
		
		return _result;
	}
	//----------------------------------------------------------------------
	public boolean LoadFromAssets(String fileName, boolean merge) throws IOException {
		boolean _result = false;
		// Follows the same check, read and error flow as LoadFromFile, but reads from the
		// activity's assets instead of the file system.
		DelphiDataInputStream _stream = new DelphiDataInputStream(new BufferedInputStream(fActivity.getAssets().open(fileName), 32768));
		
		try {
			byte[] _signature = new byte[32];
			_stream.read(_signature);
			
			String _trueSignature = "Music Studio " + Signature();
			if (new String(_signature, 0, _trueSignature.length()).compareTo(_trueSignature) == 0) {
				Tools.freeMemory();
				
				try {
					ReadFromStream(_stream, merge);
					_result = true;
				}
				catch (Exception e) {
					Tools.MessageBox(fActivity, "Error", "Error loading " + fileName, R.drawable.ic_error);
				}
			}
			else
				Tools.MessageBox(fActivity, "Error", "Wrong file format for " + Signature() + "!", R.drawable.ic_error);
		}
		finally {
			_stream.close();
		}
		
		return _result;
	}
	//----------------------------------------------------------------------
}
