/*
 * Abstract cursor over a buffer object; advance moves any cursor forward one position through its
 * own accessors.
 */
package ir.tapsell.plus;

public abstract class Cursor2 {

	public abstract Object getBuffer();

	public abstract int getPosition();

	public abstract void setPosition(int position);

	public static void advance(Cursor2 cursor) {
		int position = cursor.getPosition();
		cursor.setPosition(position + 1);
	}

}
