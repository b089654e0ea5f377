/*
 * Holds the twenty-four double values of one system's table.
 */
package garberex.music;

class SystemTable {
	double[] Table;

	public SystemTable() {
		Table = new double[24];
	}
}
