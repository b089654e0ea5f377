/*
 * Abstract base type with no state or behaviour beyond a public no-argument constructor.
 */
package ir.tapsell.plus;

public abstract class Marker8 {

	public Marker8() {
	}

}
