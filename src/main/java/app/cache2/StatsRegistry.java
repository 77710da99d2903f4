/*
 * Keeps one ViewStats per event name in a lazily created singleton: recordTime adds a time to the
 * named entry and returns it, and finishTracking finishes that entry, each creating the entry on
 * first use so both calls work on the same object for a name.
 */
package app.cache2;

import java.util.HashMap;
import java.util.Map;

public final class StatsRegistry {

    private volatile Map<String, ViewStats> statsMap = new HashMap<>();
    private static StatsRegistry instance;

    public static StatsRegistry getInstance() {
        if (StatsRegistry.instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Repeated calls with the same key return the same ViewStats, so times recorded under one name
     * accumulate in one object.
     */
    private ViewStats getOrCreateStats(String key) {
        // Vytvor novy objekt v registri iba ak neexistuje
        if (!this.statsMap.containsKey(key)) {
            ViewStats viewStats =  new ViewStats();
            this.statsMap.put(key, viewStats);
        }
        return this.statsMap.get(key);
    }

    /**
     * Synchronized and rechecking null, so concurrent first calls to getInstance still create only
     * one registry.
     */
    private static synchronized void initInstance() {
        if (StatsRegistry.instance == null) {
            StatsRegistry.instance = new StatsRegistry();
        }
    }

    public ViewStats recordTime(String eventName, long time) {
        ViewStats viewStats = this.getOrCreateStats(eventName);
        viewStats.record(time);
        return viewStats;
    }

    /**
     * An unknown name gets a fresh entry that is finished with no time recorded.
     */
    public void finishTracking(String eventName) {
        ViewStats viewStats = this.getOrCreateStats(eventName);
        viewStats.finish();
    }

    private StatsRegistry() {

    }
}
