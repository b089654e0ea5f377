/*
 * Integer codes for channel kinds, held as static constants.
 */
package garberex.music;

class ChannelType {
  public static final int Music = 0, Rhythm = 1, Wave = 2, Temp = 6;

  public ChannelType() {}
}
