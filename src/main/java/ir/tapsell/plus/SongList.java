package ir.tapsell.plus;

import java.util.ArrayList;

/**
 * The online library's catalogue: category headers (id starting with a space) each followed by
 * their items, in the server's order.
 */
public final class SongList {
    public final ArrayList<ServerEntry> items = new ArrayList<>();

    public ServerEntry get(int index) {
        return items.get(index);
    }

    /** Index of the first entry with this id, or -1. */
    public int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(id)) return i;
        }
        return -1;
    }
}
