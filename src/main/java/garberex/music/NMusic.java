/*
 * Static bridge to the native nmusic library, which is loaded when the class is first used. It
 * covers channel processing, direct buffer memory, mixing and a few system queries. The channel
 * functions take the long value returned by ChannelOpen. The memory copies move Java byte or short
 * arrays into and out of ByteBuffers obtained from GetMem. The Java-side helpers only add default
 * arguments or wrap native calls.
 */
package garberex.music;

import java.nio.ByteBuffer;

public class NMusic {
	static {
		System.loadLibrary("nmusic");
	}

	public static native void ChannelClose(long pointer);

	public static native void ChannelCopy(long src, long dest);

	public static native long ChannelOpen();

	public static native boolean ChannelProcess(long pointer, int channelIndex, Channel channelParam,
			ByteBuffer pitchTable, long[] metroTable, long[] metroClick, int mode, int snd,
			int exportStart, boolean clickISound, int min, int max);

	public static native void ChannelReset(long pointer);

	public static native void FreeMem(ByteBuffer mem);

	public static native ByteBuffer GetMem(long size);

	/**
	 * Returns null instead of throwing when GetMem raises an Exception; Errors still propagate to
	 * the caller.
	 */
	public static ByteBuffer GetMemSafe(long size) {
		ByteBuffer res = null;
		try {
			res = GetMem(size);
		} catch (Exception ex) {
		}
		return res;
	}

	public static native void MemFromByteArray(ByteBuffer mem, byte[] bData, long offset, long size);

	/**
	 * These overloads copy the whole array, starting at offset 0 with a size equal to the array
	 * length.
	 */
	public static void MemFromByteArray(ByteBuffer mem, byte[] bData) {
		MemFromByteArray(mem, bData, 0, bData.length);
	}

	public static native void MemFromShortArray(ByteBuffer mem, short[] sData, long offset, long size);

	public static void MemFromShortArray(ByteBuffer mem, short[] sData) {
		MemFromShortArray(mem, sData, 0, sData.length);
	}

	public static native void MemToByteArray(ByteBuffer mem, byte[] bData, long offset, long size);

	public static void MemToByteArray(ByteBuffer mem, byte[] bData) {
		MemToByteArray(mem, bData, 0, bData.length);
	}

	public static native void MemToShortArray(ByteBuffer mem, short[] sData, long offset, long size);

	public static void MemToShortArray(ByteBuffer mem, short[] sData) {
		MemToShortArray(mem, sData, 0, sData.length);
	}

	public static native int Mix0(int itemCount, short sample);

	public static native int Mix1(float memVolume, float leftGain, float rightGain, long pointer, int count);

	public static native int Mix2(float memVolume, float leftGain, float volume, float rightGain, float balance, long pointer, int count);

	public static native int SysBits();

	public static native int ThreadBigCores();

	public static native int code(String str, int s);

	/**
	 * Joins code(sr, 0) through code(sr, 3) with dashes; if they returned 12, 7, 305 and 9, the
	 * result would be "12-7-305-9".
	 */
	public static String code2017(String sr) {
		String res = "";
		for (int i = 0; i < 4; i++) {
			if (!res.isEmpty())
				res += "-";
			res += String.valueOf(code(sr, i));
		}
		return res;
	}
}
