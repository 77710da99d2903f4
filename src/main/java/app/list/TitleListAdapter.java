/*
 * Feeds a ranked list of content summaries to ranking views: setData stores the list, getCount
 * sizes it, and bindView writes each item's display name and its rank.
 */
package app.list;

import java.util.ArrayList;

import app.model3.ContentSummary;
import app.ui2.RankingView;

public class TitleListAdapter implements TitleListContract
{
    private ArrayList<ContentSummary> items;

    @Override
    public void bindView(RankingView view, int position)
    {
        // Ranks are 1-based, so position 0 shows "1".
        String rank = String.valueOf(position + 1);
        ContentSummary item = this.items.get(position);
        view.setTitle(item.getDisplayName());
        view.bindRanking(rank, position);
    }

    @Override
    public int getCount()
    {
        // Reports 0 until setData supplies a list, so views can ask before data arrives.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void setData(ArrayList<ContentSummary> items)
    {
        this.items = items;
    }

    @Override
    public ContentSummary getItem(int position)
    {
        // Negative positions return null instead of indexing the list.
        if (position < 0) return null;
        return this.items.get(position);
    }
}
