/*
 * Base for named, versioned, grouped items saved in a binary format: a 32-byte header holding
 * "Music Studio " plus the subclass Signature, padded with zero bytes, followed by the record from
 * WriteToStream. LoadFromFile and LoadFromAsset check the header and then hand the stream to
 * ReadFromStream. Subclasses extend that method by calling the base first, then reading their own
 * fields in the same order their WriteToStream writes them. The constructor ends by calling the
 * abstract Clear, so subclass overrides run before the subclass's own fields are set.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class MusicObject {

	OutputSink fPlatform;
	Music fMusic;
	/**
	 * fVersion holds the version read from the last loaded record, while writes always store
	 * 1.5.0.
	 */
	public String fName, fVersion, fDescription;
	public int fGroup;

	public MusicObject(OutputSink platform, Music music, int group) {
		fPlatform = platform;
		fMusic = music;
		fName = "";
		fVersion = "1.5.0";
		fDescription = null;
		fGroup = group;
		Clear(true);
	}

	public abstract void Clear(boolean complete);

	public void Error(String title, String text) {
		// Shows the message with kind 2 through the platform sink; the newer-version notice in
		// ReadFromStream uses kind 1.
		fPlatform.showMessage(2, title, text);
	}

	public String get_fDescription() {
		return fDescription;
	}

	public int get_fGroup() {
		return fGroup;
	}

	public String get_fName() {
		return fName;
	}

	public void set_fDescription(String value) {
		fDescription = value;
	}

	public void set_fGroup(int value) {
		fGroup = value;
	}

	public void set_fName(String value) {
		fName = value;
	}

	public abstract String Signature();

	public boolean LoadFromAsset(InputStream inputStream, boolean append) throws IOException {
		boolean result = false;
		LittleEndianInputStream stream = new LittleEndianInputStream(
				new BufferedInputStream(inputStream, 131072));
		try {
			byte[] buff = new byte[32];
			stream.read(buff);
			String id = "Music Studio " + Signature();
			// Only the first id.length() bytes are compared, ignoring case; for System the id
			// "Music Studio System" covers 19 of the 32 header bytes.
			if (new String(buff, 0, id.length()).equalsIgnoreCase(id)) {
				// Any failure while reading, including running out of memory, is swallowed here,
				// so the caller only sees false.
				try {
					TextConstants.forceGc();
					ReadFromStream(stream, append);
					result = true;
				} catch (OutOfMemoryError | Exception ex) {
				}
			} else
				Error("Error", "Wrong file format for " + Signature() + "!");
		} finally {
			stream.close();
		}
		return result;
	}

	public boolean LoadFromFile(String fname, boolean append) throws IOException {
		boolean result = false;
		try {
			LittleEndianInputStream stream = new LittleEndianInputStream(
					new BufferedInputStream(new FileInputStream(fname), 131072));
			try {
				byte[] buff = new byte[32];
				stream.read(buff);
				String id = "Music Studio " + Signature();
				if (new String(buff, 0, id.length()).equalsIgnoreCase(id)) {
					try {
						TextConstants.forceGc();
						// Re-arms the one-time newer-version notice, so each file load can show it
						// once.
						if (fMusic != null)
							fMusic.MsgVersion = true;
						ReadFromStream(stream, append);
						result = true;
					} catch (OutOfMemoryError | Exception ex) {
						Error("Error", "Error loading " + fname + System.lineSeparator() + System.lineSeparator()
								+ "The file is corrupted or too large for available memory.");
					}
				} else
					Error("Error", "Wrong file format for " + Signature() + "!");
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			// Failures while opening, reading the header or closing are reported here, and the
			// method returns false instead of throwing.
			Error("Error", "Error loading " + fname + System.lineSeparator() + System.lineSeparator() + e.getMessage());
		}
		return result;
	}

	public void ReadFromStream(LittleEndianInputStream stream, boolean append) throws IOException {
		if (!append)
			Clear(false);
		// fName
		String text = stream.readLengthPrefixedString();
		fName = text;
		// The stored name joins name, version and an optional description with carriage returns.
		// Limit -1 keeps empty trailing parts, so "A\r1.5.0\r" still gives three items and an
		// empty description.
		String[] items = text.split("\r", -1);
		if (items.length > 0)
			fName = items[0];
		if (items.length > 1)
			fVersion = items[1];
		else
			fVersion = "";
		if (items.length > 2) {
			// The description is everything after the second carriage return, so it may itself
			// contain carriage returns that split would have broken apart.
			int pos = text.indexOf('\r');
			pos = text.indexOf('\r', pos + 1);
			fDescription = text.substring(pos + 1);
		} else
			fDescription = "";
		// fGroup
		fGroup = stream.readLittleEndianInt();
		// Versions are compared as strings, character by character. The notice appears once, and
		// then MsgVersion stays off until the next LoadFromFile.
		if (fVersion.compareTo("1.5.0") > 0 && fMusic != null && fMusic.MsgVersion) {
			fPlatform.showMessage(1, "", "This file was created by a newer version,\n"
					+ "You may need to update the app.");
			fMusic.MsgVersion = false;
		}
	}

	public void SaveToFile(String fname) throws IOException {
		try {
			LittleEndianOutputStream stream = new LittleEndianOutputStream(
					new BufferedOutputStream(new FileOutputStream(fname), 131072));
			try {
				String id = "Music Studio " + Signature();
				// Arrays.copyOf pads the id with zero bytes to exactly 32, which the loaders later
				// match by prefix.
				stream.write(Arrays.copyOf(id.getBytes(), 32), 0, 32);
				TextConstants.forceGc();
				WriteToStream(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			// Non-IO failures are wrapped, so callers only have to handle IOException.
			if (e instanceof IOException)
				throw (IOException) e;
			throw new IOException(e);
		}
	}

	public void WriteToStream(LittleEndianOutputStream stream) throws IOException {
		// fName
		if (fDescription != null && !fDescription.isEmpty())
			stream.writeLengthPrefixedString(fName + "\r" + "1.5.0" + "\r" + fDescription);
		else
			stream.writeLengthPrefixedString(fName + "\r" + "1.5.0");
		// fGroup
		stream.writeIntLittleEndian(fGroup);
	}

	@Override
	public void finalize() throws Throwable {
		Clear(false);
		super.finalize();
	}

}
