/*
 * Holds four Element references fixed at construction, in the order given, and has no further
 * behavior.
 */
package ir.tapsell.plus;

public final class QuadHolder {
    public final Element first;
    public final Element second;
    public final Element third;
    public final Element fourth;

    public QuadHolder(Element first, Element second, Element third, Element fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
