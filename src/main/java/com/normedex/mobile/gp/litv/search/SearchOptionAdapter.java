/*
 * Lists search suggestions in a RecyclerView, with the count, the item data and the row binding
 * all taken from a TitleListContract. Every row is a RankingViewHolder sharing one click handler,
 * which looks up the tapped item and reports its name, id and type to the OptionSelectListener.
 */
package com.normedex.mobile.gp.litv.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import app.base.BaseListAdapter;

import app.list.TitleListContract;

import app.model3.ContentSummary;

import app.ui2.RankingView;
import app.ui2.RankingViewHolder;

public class SearchOptionAdapter extends BaseListAdapter {
    private OptionSelectListener listener;
    private final TitleListContract dataSource;
    /**
     * Nothing is reported when no listener is set or the data source has no item at that position.
     * The series id argument is always passed as an empty string.
     */
    private final RankingViewHolder.OnItemClickListener pickListener = new RankingViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if(listener == null){
                return;
            }
            ContentSummary contentSummary = dataSource.getItem(position);
            if( contentSummary == null){
                return;
            }
            listener.onOptionSelected(position,contentSummary.getContentName(),contentSummary.getContentId(),"",contentSummary.getContentType());
        }
    };

    public SearchOptionAdapter(TitleListContract dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Every holder made by onCreateViewHolder is a RankingViewHolder, so in practice every row is
     * bound by the data source.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RankingViewHolder){
            dataSource.bindView((RankingView) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createInflater(parent).inflate(R.layout.search_option_cell, parent, false);
        RankingViewHolder viewHolder = new RankingViewHolder(view);
        viewHolder.setOnItemClickListener(pickListener);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    public void setOptionListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public interface OptionSelectListener {
        void onOptionSelected(int position, String name, String contentId, String seriesId, String contentType);
    }
}
