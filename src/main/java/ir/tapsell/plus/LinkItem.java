package ir.tapsell.plus;

/** A link of a menu list (ItemClickHandler 0 opens its url). */
public final class LinkItem {
    public final String title;
    public final String url;

    public LinkItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
