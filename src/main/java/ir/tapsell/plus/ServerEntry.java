/*
 * Parses a server record, and url, fallbackUrl and metaTag must be non-null because isEmpty is
 * called on each. An empty url or fallbackUrl becomes "-". metaTag tokens that fail to parse leave
 * timeoutMs at 0 and priority at -1.
 */
package ir.tapsell.plus;

public final class ServerEntry {
    public final String id;
    public final String title;
    public final String url;
    public final String openUrl;
    public final String fallbackUrl;
    public long timeoutMs;
    public int priority = -1;

    public ServerEntry(
            String id,
            String title,
            String url,
            String fallbackUrl,
            String metaTag) {
        this.id = id;
        this.title = title;

        if (url.isEmpty()) url = "-";
        this.url = url;

        if (fallbackUrl.isEmpty()) fallbackUrl = "-";
        this.fallbackUrl = fallbackUrl;

        // Example: "3000 2" gives timeoutMs 3000 and priority 2, while "abc 2" keeps timeoutMs at
        // 0 and sets priority to 2.
        if (!metaTag.isEmpty()) {
            String[] params = metaTag.split(" ");
            if (params.length > 0) {
                try {
                    timeoutMs = Long.parseLong(params[0]);
                } catch (Exception ignored) {
                }
            }
            if (params.length > 1) {
                try {
                    priority = Integer.parseInt(params[1]);
                } catch (Exception ignored) {
                }
            }
        }

        if (this.url.startsWith("http://") || this.url.startsWith("https://"))
            this.openUrl = this.fallbackUrl;
        else this.openUrl = this.url;
    }

}
