/*
 * Plain mutable holder of public setting fields, with no behavior of its own.
 */
package ir.tapsell.plus;

public final class AdSettings {
    public int count;
    public float scale;
    public String label,  name, path, tag, description, url, value;
    public float weight;
    public boolean visible, enabled, required;

}
