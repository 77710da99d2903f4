/*
 * Declares how a ranked title list is counted, filled, read by position and bound to a view.
 */
package app.list;

import java.util.ArrayList;

import app.model3.ContentSummary;
import app.ui2.RankingView;

public interface TitleListContract {
    int getCount();
    ContentSummary getItem(int position);
    void setData(ArrayList<ContentSummary> data);
    void bindView(RankingView view, int position);
}
