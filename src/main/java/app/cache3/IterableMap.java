/*
 * Keeps key-value entries in a doubly linked list in insertion order, with a running size and
 * iterators that stay usable across removals. put appends only keys not yet present, found by the
 * linear scan in findNode, which subclasses may replace. Every iterator handed out is registered
 * in a weak map, and remove notifies each one before unlinking the node so it can step around it.
 * Equality and hashing walk entries in ascending order, so equal pairs in a different order make
 * unequal maps.
 */
package app.cache3;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class IterableMap<K, V> implements Iterable<Entry<K, V>> {
    /**
     * Oldest node; it is null exactly when tail is null, because addNode and remove always update
     * both ends together.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Iterators to notify on removal; weak keys let an iterator the caller drops be collected
     * without unregistering, and only the keys matter.
     */
    private WeakHashMap<Removable<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int size = 0;

    public Iterator<Entry<K, V>> descendingIterator() {
        // Starts at the tail and stops at the head as it stands now.
        DescendingIterator<K, V> iterator = new DescendingIterator<K, V>(this.tail, this.head);
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        IterableMap iterableMap = (IterableMap) obj;
        // Sizes are compared first, so the pairwise walk below only has to match entries one to
        // one.
        if (size() != iterableMap.size()) {
            return false;
        }
        Iterator<Entry<K, V>> firstIterator = iterator();
        Iterator otherIterator = iterableMap.iterator();
        while (firstIterator.hasNext() && otherIterator.hasNext()) {
            Entry<K, V> thisNext = firstIterator.next();
            Object otherNext = otherIterator.next();
            // A mismatch is exactly one null side or a non-null entry that differs; two nulls
            // count as a match.
            if ((thisNext != null || otherNext == null) && (thisNext == null || thisNext.equals(otherNext))) {
            } else {
                return false;
            }
        }
        return (firstIterator.hasNext() || otherIterator.hasNext()) ? false : true;
    }

    /**
     * Scans from head using the stored key's equals, so stored keys must be non-null; returns null
     * when nothing matches, including on an empty list.
     */
    protected Node<K, V> findNode(K k) {
        Node<K, V> currentNode = this.head;
        while (currentNode != null && !currentNode.key.equals(k)) {
            currentNode = currentNode.next;
        }
        return currentNode;
    }

    /**
     * Unlike iterator(), this one follows live next links, so entries appended after it was
     * created are still reached.
     */
    public ForwardIterator forwardIterator() {
        ForwardIterator iterator = new ForwardIterator();
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    /**
     * Sum of entry hashes, wrapping on int overflow; for example entries hashing to 3 and 5 give
     * 8.
     */
    public int hashCode() {
        int hashCode = 0;
        for (Entry<K, V> pair : this) {
            hashCode += pair.hashCode();
        }
        return hashCode;
    }

    /**
     * Walks from head to the tail as of this call; with A and B present, then C added, it yields
     * only A and B.
     */
    public Iterator<Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<K, V>(this.head, this.tail);
        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    /**
     * Appends at the tail and bumps size without any duplicate check, which put does first.
     */
    protected Node<K, V> addNode(K k, V v) {
        Node<K, V> res = new Node<>(k, v);
        this.size++;
        if (this.tail == null) {
            this.head = res;
            this.tail = res;
            return res;
        }
        this.tail.next = res;
        res.prev = this.tail;
        this.tail = res;
        return res;
    }

    /**
     * An existing key keeps its old value: that value is returned and v is ignored; a new key is
     * appended and null returned.
     */
    public V put(K k, V v) {
        Node<K, V> existing = findNode(k);
        if (existing != null) {
            return existing.value;
        }
        addNode(k, v);
        return null;
    }

    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        this.size--;
        // Iterators are told before unlinking because their onRemove still follows toRemove.prev
        // and toRemove.next to step around it.
        if (!this.iterators.isEmpty()) {
            for (Removable<K, V> iter : this.iterators.keySet()) {
                iter.onRemove(toRemove);
            }
        }
        // A missing neighbour means the node was head or tail, so that end of the list moves
        // instead.
        Node<K, V> prevToRemove = toRemove.prev;
        if (prevToRemove != null) {
            prevToRemove.next = toRemove.next;
        } else {
            this.head = toRemove.next;
        }
        Node<K, V> nextToRemove = toRemove.next;
        if (nextToRemove != null) {
            nextToRemove.prev = prevToRemove;
        } else {
            this.tail = prevToRemove;
        }
        // Clears the links so the detached node no longer points into the list.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    /**
     * Entries a=1 and b=2 give "[a=1, b=2]"; an empty map gives "[]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Null when empty; the node comes back as an Entry whose setValue throws.
     */
    public Entry<K, V> eldest() {
        return this.head;
    }

    public Entry<K, V> newest() {
        return this.tail;
    }

    public int size() {
        return this.size;
    }

    /**
     * List node that doubles as the entry; key and value are fixed, and next and prev are changed
     * only by addNode and remove.
     */
    static class Node<K, V> implements Entry<K, V> {
        Node<K, V> next;
        Node<K, V> prev;
        final K key;
        final V value;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Compares only key and value, never links; this node's key and value must be non-null or
         * the call throws.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            if (this.key.equals(entry.key) && this.value.equals(entry.value)) {
                return true;
            }
            return false;
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        /**
         * Key hash XOR value hash; a null key or value throws here.
         */
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        /**
         * Values cannot change in place; a different value needs remove followed by put.
         */
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * Lets remove tell a registered iterator which node is about to be unlinked.
     */
    interface Removable<K, V> {
        void onRemove(Node<K, V> node);
    }

    /**
     * Remembers the last node returned; atStart means next() will return whatever the head
     * currently is.
     */
    private class ForwardIterator implements Iterator<Entry<K, V>>, Removable<K, V> {
        private boolean atStart;
        private Node<K, V> current;

        ForwardIterator() {
            this.atStart = true;
        }

        /**
         * If the current node is removed, current steps back to its predecessor, so next() lands
         * on the successor: with A, B, C and current B, removing B leaves current A and next()
         * returns C; with no predecessor it reverts to atStart and yields the new head.
         */
        public void onRemove(Node<K, V> node) {
            if (node == this.current) {
                Node<K, V> previous = this.current.prev;
                this.current = previous;
                this.atStart = previous == null;
            }
        }

        public Entry<K, V> next() {
            if (this.atStart) {
                this.atStart = false;
                this.current = IterableMap.this.head;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }
            return this.current;
        }

        /**
         * Before the first next() only a non-null head matters; afterwards a node must follow
         * current.
         */
        public boolean hasNext() {
            boolean hasNext = true;
            if (this.atStart) {
                if (IterableMap.this.head == null) {
                    hasNext = false;
                }
                return hasNext;
            }
            if (this.current == null || this.current.next == null) {
                hasNext = false;
            }
            return hasNext;
        }
    }

    /**
     * Tail-to-head walk: advance follows prev, retreat follows next.
     */
    private static class DescendingIterator<K, V> extends ListIteratorBase<K, V> {
        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        Node<K, V> retreat(Node<K, V> aim) {
            return aim.next;
        }

        Node<K, V> advance(Node<K, V> aim) {
            return aim.prev;
        }
    }

    /**
     * Head-to-tail walk: advance follows next, retreat follows prev.
     */
    static class AscendingIterator<K, V> extends ListIteratorBase<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        Node<K, V> retreat(Node<K, V> aim) {
            return aim.prev;
        }

        Node<K, V> advance(Node<K, V> aim) {
            return aim.next;
        }
    }

    /**
     * nextNode is what next() returns and end is the last node to return; both become null once
     * the walk has ended.
     */
    private static abstract class ListIteratorBase<K, V> implements Iterator<Entry<K, V>>, Removable<K, V> {
        Node<K, V> end;
        Node<K, V> nextNode;

        abstract Node<K, V> advance(Node<K, V> node);

        abstract Node<K, V> retreat(Node<K, V> node);

        ListIteratorBase(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.nextNode = start;
        }

        /**
         * Yields null once nextNode has reached end or end has been cleared, which ends the walk.
         */
        private Node<K, V> findNext() {
            if (this.nextNode == this.end || this.end == null) {
                return null;
            }
            return advance(this.nextNode);
        }

        public boolean hasNext() {
            return this.nextNode != null;
        }

        /**
         * Three cases: the removed node is both pending and end, so the walk stops; it is only the
         * end, so end steps back; it is pending, so pending steps on. Ascending over A, B, C with
         * B pending, removing B makes C pending.
         */
        public void onRemove(Node<K, V> entry) {
            if (this.end == entry && entry == this.nextNode) {
                this.nextNode = null;
                this.end = null;
            }
            if (this.end == entry) {
                this.end = retreat(this.end);
            }
            if (this.nextNode == entry) {
                this.nextNode = findNext();
            }
        }

        /**
         * Returns the pending node and precomputes its successor; past the end it returns null.
         */
        public Entry<K, V> next() {
            Node<K, V> result = this.nextNode;
            this.nextNode = findNext();
            return result;
        }
    }
}
