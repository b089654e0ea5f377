/*
 * Mutable holder that pairs three strings with four related configuration objects, with no logic.
 */
package ir.tapsell.plus;

public final class ConfigHolder {
    public String key;
    public String url;
    public String title;
    public ConfigSettings settings;
    public ConfigMode mode;
    public ErrorResponse policy;
    public DiagnosticsPayload limits;
    public ConfigOptions options;

}
