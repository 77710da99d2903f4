/*
 * Sorts a private copy of a ProgramInfo list in descending order by publish date, sorting number
 * or score, then hands the list to a SortCallback. The sort key comes from the first execute
 * argument. An empty key or an unknown key returns the copy unsorted. An IllegalArgumentException
 * during sorting turns the result into an empty list.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.net.CancellableTask;

import app.model3.ProgramInfo;

public class SortTask extends CancellableTask<String, Void, List<ProgramInfo>> {

    private final String tag = "SortAsyncTask";
    /**
     * Shallow copy of the caller's list; sorting it leaves the caller's order unchanged.
     */
    private volatile ArrayList<ProgramInfo> items;
    private final SortCallback callback;
    private String sortKey;

    @FunctionalInterface
    public interface SortCallback {
        void onSorted(List<ProgramInfo> items);
    }

    public SortTask(ArrayList<ProgramInfo> items, SortCallback callback) {
        if (this.items == null) this.items = new ArrayList<>();
        this.items.clear();
        // A null items argument throws NullPointerException here.
        this.items = (ArrayList<ProgramInfo>) items.clone();
        this.callback = callback;
    }

    /**
     * Expects at least three '-' separated numeric parts, year first. It returns -1 when date1 is
     * later, so the newest dates come first. For example, "2021-03-05" against "2020-12-31" gives
     * 2021-2020 > 0, so -1. A non-numeric part throws NumberFormatException, an
     * IllegalArgumentException, which ends in an empty result.
     */
    private int compareDates(String date1, String date2) {
        String[] dateA = date1.split("-");
        String[] dateB = date2.split("-");

        int year1 = Integer.parseInt(dateA[0]);
        int year2 = Integer.parseInt(dateB[0]);
        int month1 = Integer.parseInt(dateA[1]);
        int month2 = Integer.parseInt(dateB[1]);
        int day1 = Integer.parseInt(dateA[2]);
        int day2 = Integer.parseInt(dateB[2]);

        //desc
        if (year1 - year2 > 0) return -1;
        else if (year1 - year2 < 0) return 1;
        else if (year1 - year2 == 0) {
            if ((month1 - month2) > 0) return -1;
            else if ((month1 - month2) < 0) return 1;
            else if ((month1 - month2) == 0) {
                if ((day1 - day2) > 0) return -1;
                else if ((day1 - day2) < 0) return 1;
                else if ((day1 - day2) == 0) return 0;
                else return 0;
            } else return 0;
        } else return 0;
    }

    @Override
    protected List<ProgramInfo> doInBackground(String... strings) {

        if (items == null || items.isEmpty()) return items;

        if (strings.length > 0) sortKey = strings[0];
        // With no argument and no key set, the copy is returned in its input order.
        if (sortKey == null || "".equals(sortKey)) return items;

        // Cancellation is checked only here, so a cancel after this point does not stop the sort.
        if (isCancelled()) return new ArrayList<>();

        try {
            if (sortKey.equals("first_publish_date")) {
                Collections.sort(items, new Comparator<ProgramInfo>() {
                    @Override
                    public int compare(ProgramInfo o1, ProgramInfo o2) {
                        return compareDates(o1.getFirstPublishDate(), o2.getFirstPublishDate());
                    }
                });
            } else if (sortKey.equals("sorting_number")) {

                Collections.sort(items, new Comparator<ProgramInfo>() {
                    @Override
                    public int compare(ProgramInfo o1, ProgramInfo o2) {
                        if (o1 == o2) {
                            return 0;
                        }
                        // Descending: for numbers 5 and 9, 9 - 5 = 4 > 0 places 9 first.
                        return (o2.getSortingNumber() - o1.getSortingNumber());
                    }
                });
            } else if (sortKey.equals("score")) {
                Collections.sort(items, new Comparator<ProgramInfo>() {
                    @Override
                    public int compare(ProgramInfo lhs, ProgramInfo rhs) {
                        // A null element compares as equal to anything; otherwise a higher score
                        // sorts first.
                        if (lhs != null && rhs != null) {
                            if (lhs.getScore() - rhs.getScore() > 0) return -1;
                            else if (lhs.getScore() - rhs.getScore() < 0) return 1;
                            else return 0;
                        } else return 0;
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return items;
    }

    @Override
    protected void onPostExecute(List<ProgramInfo> programInfos) {
        super.onPostExecute(programInfos);
        // The callback gets the sorted copy, the unsorted copy, or an empty list.
        if (callback != null) callback.onSorted(programInfos);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
