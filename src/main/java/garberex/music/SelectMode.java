/*
 * Integer codes for how an operation changes the current selection.
 */
package garberex.music;

class SelectMode {
	static final int None = 0, Add = 1, Remove = 2, Reverse = 3, Delete = 4;

	public SelectMode() {
	}
}
