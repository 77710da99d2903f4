/*
 * Collects the items whose chosen text field fully matches a regular expression, in list order,
 * and hands them to a FilterCallback. filterType selects which of four getters is tested, and any
 * other type yields an empty list. Items whose field is null are skipped. A null or empty input
 * list is returned unchanged.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.List;

import app.net.CancellableTask;

import app.model3.ProgramInfo;

public class FilterTask extends CancellableTask<String, Void, List<ProgramInfo>> {

    private final String pattern;
    private final FilterCallback callback;
    private final String filterType;
    /**
     * Matches build up in this per-task list, so a task is meant for a single run.
     */
    private final ArrayList<ProgramInfo> matches = new ArrayList<>();
    private final ArrayList<ProgramInfo> items;

    @FunctionalInterface
    public interface FilterCallback {
        void onFiltered(List<ProgramInfo> result);
    }

    public FilterTask(ArrayList<ProgramInfo> items, String filterType, String pattern,
                      FilterCallback callback) {
        this.items = items;
        this.filterType = filterType;
        this.pattern = pattern;
        this.callback = callback;
        matches.clear();
    }

    @Override
    protected List<ProgramInfo> doInBackground(String... strings) {
        // A null input list comes back as null, which FilterHandler's callbacks ignore.
        if (items == null || items.isEmpty()) return items;

        if (filterType.equals("f_countries")) {
            for (ProgramInfo element :
                    items) {
                if (element.getFCountries() != null) {
                    // String.matches needs the whole value to match: pattern "US" rejects "US,FR"
                    // while ".*US.*" accepts it. An invalid pattern throws PatternSyntaxException.
                    if (element.getFCountries().matches(pattern)) {
                        matches.add(element);
                    }
                }
            }
        } else if (filterType.equals("f_genres")) {
            for (ProgramInfo element :
                    items) {
                if (element.getFGenres() != null) {
                    if (element.getFGenres().matches(pattern)) {
                        matches.add(element);
                    }
                }
            }
        } else if (filterType.equals("release_year")) {
            for (ProgramInfo element :
                    items) {
                if (element.getReleaseYear() != null) {
                    if (element.getReleaseYear().matches(pattern)) {
                        matches.add(element);
                    }
                }
            }
        } else if (filterType.equals("f_pronunciation")) {
            for (ProgramInfo element :
                    items) {
                if (element.getFPronunciation() != null) {
                    if (element.getFPronunciation().matches(pattern)) {
                        matches.add(element);
                    }
                }
            }
        }

        // An unknown filterType leaves this list empty.
        return matches;
    }

    @Override
    protected void onPostExecute(List<ProgramInfo> programInfos) {
        super.onPostExecute(programInfos);
        if (callback != null) {
            // The callback may receive null, the unchanged input, or the match list.
            callback.onFiltered(programInfos);
        }
    }
}
