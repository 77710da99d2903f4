/*
 * Adds a HashMap from key to node over the linked list, so put's duplicate check, contains and
 * lookups use hashing instead of a list scan.
 */
package app.cache3;

import java.util.HashMap;
import java.util.Map;

public class LookupMap<K, V> extends IterableMap<K, V> {
    private HashMap<K, Node<K, V>> nodes = new HashMap<>();

    @Override
    public V put(K key, V value) {
        Node<K, V> existing = findNode(key);
        if (existing != null) {
            return existing.value;
        }
        nodes.put(key, addNode(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        // super.remove must run first: it locates the node through the overridden findNode, which
        // reads nodes.
        V removed = super.remove(key);
        nodes.remove(key);
        return removed;
    }

    /**
     * Returns the entry inserted just before k, or null for the oldest entry or an absent key.
     */
    public Map.Entry<K, V> getEntryBefore(K k) {
        if (contains(k)) {
            return nodes.get(k).prev;
        }
        return null;
    }

    public boolean contains(K k) {
        return nodes.containsKey(k);
    }

    @Override
    protected Node<K, V> findNode(K key) {
        return nodes.get(key);
    }
}
