/*
 * Reads and changes the backing TreeMapBase directly and keeps no state of its own, so a change
 * made through the view or through the map is seen by both. size and clear do the same for every
 * kind, while contains, remove and iterator branch on it. Key lookups use find(key, false), and a
 * ClassCastException from a key of an unsuitable type is caught and treated as an absent key.
 */
package ir.tapsell.plus;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

// Entry set (kind 0) or key set (other kinds) view of a tree map.
public final class MapView extends AbstractSet {
    public final byte kind;
    public final TreeMapBase element;

    public MapView(TreeMapBase treeMapBase, byte b) {
        this.kind = b;
        this.element = treeMapBase;
    }

    @Override
    public final void clear() {
        TreeMapBase treeMapBase = this.element;
        switch (this.kind) {
            case 0:
                treeMapBase.clear();
                return;
            default:
                treeMapBase.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        TreeMapBase treeMapBase = this.element;
        switch (this.kind) {
            case 0:
                boolean z = false;
                // Anything that is not a Map.Entry is never contained. An entry matches only when
                // its key is found and the values are equal.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    TreeNode node = null;
                    // A null key skips the lookup, so an entry with a null key is never contained.
                    if (key != null) {
                        try {
                            node = treeMapBase.find(key, false);
                        } catch (ClassCastException e) {
                            node = null;
                        }
                    }
                    if (node != null) {
                        Object nodeValue = node.value;
                        Object value = entry.getValue();
                        // The identity check comes first, so two null values match and equals is
                        // called only on a non-null node value.
                        if (nodeValue == value || nodeValue != null && nodeValue.equals(value)) {
                            z = true;
                        }
                    }
                    return z;
                }
                return false;
            default:
                return treeMapBase.containsKey(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        TreeMapBase treeMapBase = this.element;
        switch (this.kind) {
            case 0:
                // Kind 0 gives the iterator code 0, and every other kind gives it 1.
                return new TreeIterator(treeMapBase, (byte) 0);
            default:
                return new TreeIterator(treeMapBase, (byte) 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        boolean z = false;
        TreeMapBase treeMapBase = this.element;
        switch (this.kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    TreeNode node = null;
                    if (key != null) {
                        try {
                            node = treeMapBase.find(key, false);
                        } catch (ClassCastException e) {
                            node = null;
                        }
                    }
                    if (node != null) {
                        Object nodeValue = node.value;
                        Object value = entry.getValue();
                        if (nodeValue == value || nodeValue != null && nodeValue.equals(value)) {
                            z = true;
                        }
                    }
                    // Removal needs both key and value to match, so an entry whose value differs
                    // leaves the map unchanged and returns false.
                    if (z) {
                        treeMapBase.removeNode(node, true);
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                TreeNode node2 = null;
                // A null argument or a ClassCastException leaves node2 null, so nothing is removed
                // and false is returned.
                if (obj != null) {
                    try {
                        node2 = treeMapBase.find(obj, false);
                    } catch (ClassCastException e) {
                    }
                }
                if (node2 != null) {
                    treeMapBase.removeNode(node2, true);
                }
                if (node2 != null) {
                    z = true;
                }
                return z;
        }
    }

    @Override
    public final int size() {
        TreeMapBase treeMapBase = this.element;
        switch (this.kind) {
            case 0:
                return treeMapBase.size;
            default:
                return treeMapBase.size;
        }
    }
}
