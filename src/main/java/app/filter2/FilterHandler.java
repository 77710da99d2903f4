/*
 * Narrows one shared list of ProgramInfo by up to four independent filters, on countries, genres,
 * release year and pronunciation, optionally sorts the outcome, and hands it to a Listener. Each
 * filter key has its own match list, an active flag and a generation counter. applyFilter fills a
 * match list, either directly for ".*" or through a FilterTask. refresh then intersects every
 * active list against allItems and passes the result to startSort. setItems must be called before
 * any "filter" call, because intersectFilters clones allItems. It also clears the flags and the
 * remembered sort key.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.List;

import app.model3.ProgramInfo;

import app.net.CancellableTask;

import com.normedex.lib.utils.Log;

public class FilterHandler {

    /**
     * Only match lists whose flag is true take part in the intersection, so a key never filtered
     * since setItems leaves every item in.
     */
    private boolean countryFiltered;
    private boolean genreFiltered;
    private boolean yearFiltered;
    private boolean pronunciationFiltered;
    /**
     * The last sort key is remembered so that each refresh after a filter re-applies it; an empty
     * string means no sort.
     */
    private String sortKey = "";

    public interface Listener {
        void onResult(ArrayList<ProgramInfo> items);

        void onEmpty();
    }

    private static FilterHandler instance = null;
    private ArrayList<ProgramInfo> allItems;
    private ArrayList<ProgramInfo> result = new ArrayList<>();
    private final ArrayList<ProgramInfo> countryMatches = new ArrayList<>();
    private final ArrayList<ProgramInfo> genreMatches = new ArrayList<>();
    private final ArrayList<ProgramInfo> yearMatches = new ArrayList<>();
    private final ArrayList<ProgramInfo> pronunciationMatches = new ArrayList<>();
    private SortTask sortTask;
    /**
     * Each filter call increments its counter, and the task callback keeps results only if no
     * newer call for that key has happened. For example, genre "A" runs as generation 1 and genre
     * "B" as 2; if A's task finishes late, 1 != 2, so its matches are dropped.
     */
    private int countryGeneration;
    private int genreGeneration;
    private int yearGeneration;
    private int pronunciationGeneration;

    private Listener listener;

    private FilterHandler() {

    }

    private void refresh(String sortKey) {
        result = intersectFilters(countryMatches, genreMatches,
                yearMatches, pronunciationMatches);

        startSort(sortKey);
    }

    private void startSort(String sortKey) {
        // Without a sort key the current result is delivered at once, and an empty result goes to
        // onEmpty instead.
        if (sortKey == null || sortKey.equals("")) {
            if (listener != null) {
                if (result.isEmpty()) listener.onEmpty();
                else listener.onResult(result);
            }
        } else {
            // A sort that has not FINISHED is cancelled before a new one is created, so a fresh
            // sort request supersedes it.
            if (sortTask != null && sortTask.getStatus() != CancellableTask.TaskStatus.FINISHED)
                sortTask.cancel(true);
            // SortTask copies result in its constructor, so sorting never reorders result itself.
            sortTask = new SortTask(result, new SortTask.SortCallback() {
                @Override
                public void onSorted(List<ProgramInfo> items) {
                    if (listener != null) {
                        if (items.isEmpty()) listener.onEmpty();
                        else listener.onResult((ArrayList<ProgramInfo>) items);
                    }

                }
            });
            // The key travels as the execute argument, which SortTask reads from strings[0].
            sortTask.execute(sortKey);
        }
    }

    /**
     * Created on first call; every caller then shares the same lists, flags and listener.
     */
    public static FilterHandler getInstance() {
        if (instance == null) instance = new FilterHandler();
        return instance;
    }

    /**
     * Match lists and generation counters are kept; clearing the flags is what makes the stale
     * lists ignored.
     */
    private void reset() {
        countryFiltered = false;
        genreFiltered = false;
        yearFiltered = false;
        pronunciationFiltered = false;
        sortKey = "";
    }


    private ArrayList<ProgramInfo> intersectFilters(ArrayList<ProgramInfo> countryMatches,
                                                    ArrayList<ProgramInfo> genreMatches,
                                                    ArrayList<ProgramInfo> yearMatches,
                                                    ArrayList<ProgramInfo> pronunciationMatches) {

        // Starting from a copy of allItems keeps its order and leaves it untouched. For example,
        // allItems [A,B,C,D], countries [B,C] and genres [C,D] leave [C]. retainAll compares with
        // ProgramInfo.equals.
        ArrayList<ProgramInfo> result = (ArrayList<ProgramInfo>) allItems.clone();
        if (countryFiltered) result.retainAll(countryMatches);
        if (genreFiltered) result.retainAll(genreMatches);
        if (yearFiltered) result.retainAll(yearMatches);
        if (pronunciationFiltered) result.retainAll(pronunciationMatches);
        return result;
    }

    /**
     * type must be non-null, and for "filter" key must be too; any other type does nothing. A
     * "filter" call with an unknown key only clears result.
     */
    public void applyFilter(String type, String key, String value) {

        Log.debug("FilterHandler", "type = " + type + " condition = " + key + " value = " + value);
        Log.debug("FilterHandler", "-----------------------------------------------------------------");

        if (type.equals("sort")) {
            sortKey = value;
            // Sorting reuses the current result without filtering again.
            startSort(value);
        } else if (type.equals("filter")) {
            result.clear();
            if (key.equals("f_countries")) {
                countryFiltered = true;
                // The counter is bumped before the clear, so any task still running for this key
                // sees a newer generation and discards its output.
                final int generation = ++countryGeneration;
                countryMatches.clear();

                // ".*" is served without a task and includes items whose field is null, which a
                // FilterTask run with ".*" would skip.
                if (".*".equals(value)) {
                    countryMatches.addAll(allItems);
                    refresh(sortKey);
                } else new FilterTask(allItems, key, value, new FilterTask.FilterCallback() {
                    @Override
                    public void onFiltered(List<ProgramInfo> orderedList) {
                        // orderedList is null only when FilterTask received a null allItems.
                        if (orderedList != null && generation == countryGeneration) {
                            countryMatches.addAll(orderedList);
                            refresh(sortKey);
                        }
                    }
                }).execute();
            } else if (key.equals("f_genres")) {
                // Same scheme as countries, using the genre list and counter.
                genreFiltered = true;
                final int generation = ++genreGeneration;
                genreMatches.clear();

                if (".*".equals(value)) {
                    genreMatches.addAll(allItems);
                    refresh(sortKey);
                } else {
                    new FilterTask(allItems, key, value,
                            new FilterTask.FilterCallback() {
                                @Override
                                public void onFiltered(List<ProgramInfo> orderedList) {
                                    if (orderedList != null && generation == genreGeneration) {
                                        genreMatches.addAll(orderedList);
                                        refresh(sortKey);
                                    }
                                }
                            }).execute();
                }
            } else if (key.equals("release_year")) {
                // Same scheme, using the release year list and counter.
                yearFiltered = true;
                final int generation = ++yearGeneration;
                yearMatches.clear();

                if (".*".equals(value)) {
                    yearMatches.addAll(allItems);
                    refresh(sortKey);
                } else new FilterTask(allItems, key, value,
                        new FilterTask.FilterCallback() {
                            @Override
                            public void onFiltered(List<ProgramInfo> orderedList) {
                                if (orderedList != null && generation == yearGeneration) {
                                    yearMatches.addAll(orderedList);
                                    refresh(sortKey);
                                }
                            }
                        }).execute();
            } else if (key.equals("f_pronunciation")) {
                // Same scheme, using the pronunciation list and counter.
                pronunciationFiltered = true;
                final int generation = ++pronunciationGeneration;
                pronunciationMatches.clear();

                if (".*".equals(value)) {
                    pronunciationMatches.addAll(allItems);
                    refresh(sortKey);
                } else new FilterTask(allItems, key, value,
                        new FilterTask.FilterCallback() {
                            @Override
                            public void onFiltered(List<ProgramInfo> orderedList) {
                                if (orderedList != null && generation == pronunciationGeneration) {
                                    pronunciationMatches.addAll(orderedList);
                                    refresh(sortKey);
                                }
                            }
                        }).execute();
            }
        }
    }

    /**
     * items is stored as given, not copied. When sortBy is non-empty, items must be non-null,
     * because allItems.clone() is called.
     */
    public void setItems(ArrayList<ProgramInfo> items, String sortBy) {
        reset();
        this.allItems = items;

        if (sortBy == null || sortBy.equals("")) {
            this.result = allItems != null ? (ArrayList<ProgramInfo>) allItems.clone() : new ArrayList<ProgramInfo>();
            // Without a sort, the listener receives allItems itself, even when it is empty or
            // null, and onEmpty is not used.
            if (listener != null) listener.onResult(allItems);
        } else {
            this.result.clear();
            this.result = (ArrayList<ProgramInfo>) allItems.clone();
            // Going through applyFilter stores sortBy as sortKey, so later filter refreshes keep
            // this order.
            applyFilter("sort", null, sortBy);
        }
    }

    /**
     * A null listener is allowed; every delivery checks for it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
