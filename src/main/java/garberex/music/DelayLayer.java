/*
 * Groups a KeyOffNote with Used and Released flags, a wait and a mix value.
 */
package garberex.music;

class DelayLayer {
  boolean Used, Released; int Wait, Mix;
  KeyOffNote Note = new KeyOffNote();

  public DelayLayer() {}
}
