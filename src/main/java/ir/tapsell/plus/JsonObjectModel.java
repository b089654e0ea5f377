/*
 * JSON object node whose equality and hash depend only on its TreeMapBase of members, so two
 * objects with equal member maps are equal.
 */
package ir.tapsell.plus;

public final class JsonObjectModel extends JsonModel {
    public final TreeMapBase map = new TreeMapBase();

    @Override
    public final boolean equals(Object obj) {
        return (obj == this) || ((obj instanceof JsonObjectModel) && ((JsonObjectModel) obj).map.equals(this.map));
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }
}
