/*
 * Keeps a lazily created single instance that maps each string key to its own EntryCounter. Every
 * public operation resolves the key through entryFor and then forwards the entry id to the
 * matching EntryCounter method, so callers never handle a missing key.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one {@link EntryCounter} per key, created on first use.
 */
public final class KeyedCounterCache {
    private volatile Map<String, EntryCounter> entries = new HashMap<String, EntryCounter>();
    private static KeyedCounterCache instance;

    private KeyedCounterCache() {
    }

    /**
     * Returns the shared instance, taking the synchronized initInstance path only while it is
     * still null.
     */
    public static KeyedCounterCache getInstance() {
        if (instance == null)
            initInstance();
        return instance;
    }

    private static synchronized void initInstance() {
        // Rechecked under the class lock so two callers that both saw null create just one
        // instance.
        if (instance == null)
            instance = new KeyedCounterCache();
    }

    /**
     * Inserts a new EntryCounter when the key is absent, so later calls with the same key get that
     * same counter back.
     */
    private EntryCounter entryFor(String keyer) {
        if (!this.entries.containsKey(keyer)) {
            EntryCounter entry = new EntryCounter();
            this.entries.put(keyer, entry);
        }
        return entries.get(keyer);
    }

    /**
     * The one operation that hands the counter back to the caller, after recording the id on it.
     */
    public EntryCounter record(String key, long entryId) {
        EntryCounter entry = entryFor(key);
        entry.record(entryId);
        return entry;
    }

    public void update(String key, long entryId) {
        EntryCounter entry = entryFor(key);
        entry.update(entryId);
    }

    public void reset(String key, long entryId) {
        EntryCounter entry = entryFor(key);
        entry.reset(entryId);
    }

    public void trim(String key, long entryId) {
        EntryCounter entry = entryFor(key);
        entry.trim(entryId);
    }

    public void expire(String key, long entryId) {
        EntryCounter entry = entryFor(key);
        entry.expire(entryId);
    }
}
