/*
 * A vertical layout holding one view per season, each containing a RecyclerView of episode items,
 * that behaves as an accordion. A season click shows or hides that season's list and collapses
 * every other one. Item clicks read the episode item stored in the clicked view's tag and pass its
 * payload to the episode listener according to the payload's type. Setting the current program
 * passes its content id to every season's episode adapter as the selected episode.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import app.detail.VodEpisodeAdapter;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Season2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VodExpandableSeriesView extends LinearLayout
{
	public static interface EpisodeClickListener
	{
		void onEpisodeClick(EpisodeInfo episode);

		void onPlayListItemClick(ProgramInfo programInfo);
	}

	private LinkedHashMap<Season2, ArrayList<VodEpisodeAdapter.VodEpisodeItem>> categories = null;
	/**
	 * Maps each season to its group view. Iteration follows HashMap order, not insertion order.
	 */
	private HashMap<Season2, View> groupViews = null;
	private ProgramDetail currentProgramInfo = null;
	private boolean showCategoryCount = false;
	private boolean expandAllOnLoad = false;
	private boolean autoScroll = false;
	private final View.OnClickListener onGroupClickListener = null;
	private final View.OnClickListener onItemClickListener = null;
	private EpisodeClickListener episodeClickListener = null;

	public VodExpandableSeriesView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Expects the clicked view's tag to be a Season2; any other tag skips the toggle.
	 */
	private final OnClickListener groupClickHandler = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Object tag = view.getTag();

			if (tag != null && tag instanceof Season2)
			{
				Season2 group = (Season2) tag;
				// Toggle group visibility
				for (Map.Entry<Season2, View> entry : groupViews.entrySet())
				{
					Season2 categoryGroup = entry.getKey();
					View categoryView = entry.getValue();
					RecyclerView contentView = findContentView(categoryView);
					Log.error("VodExpanableSeriesView", "VodExpanableSeriesView AlexTrace findContentView = " + contentView);
					// Reference comparison: the tag must be the same Season2 instance used as the
					// map key.
					if (group == categoryGroup)
					{
						// The clicked season flips: a visible list is hidden, and a hidden or gone
						// one is shown.
						setGroupExpanded(view, contentView, (contentView.getVisibility() != View.VISIBLE));
					}
					else
					{
						// Always collapse others
						setGroupExpanded(view, contentView, false);
					}
				}
			}
			if (onGroupClickListener != null)
				onGroupClickListener.onClick(view);
		}
	};

	/**
	 * Returns null when the view is null, lacks the list id, or the view found is not a
	 * RecyclerView.
	 */
	private RecyclerView findContentView(View categoryView) {
		if (categoryView == null)
			return null;
		View rv = categoryView.findViewById(R.id.rv_vod_expanable_series_group_content);
		if (rv == null)
			return null;
		if (false == (rv instanceof RecyclerView))
			return null;
		return (RecyclerView) rv;
	}

	private final View.OnClickListener itemClickHandler = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Object tag = view.getTag();
			// The payload checks are independent: an EpisodeInfo goes to onEpisodeClick and a
			// ProgramInfo to onPlayListItemClick.
			if (tag != null && tag instanceof VodEpisodeAdapter.VodEpisodeItem)
			{
				VodEpisodeAdapter.VodEpisodeItem item = (VodEpisodeAdapter.VodEpisodeItem) tag;
				Object payload = item.getPayload();
				if (payload != null && payload instanceof EpisodeInfo)
				{
					EpisodeInfo dto = (EpisodeInfo) payload;
					if (episodeClickListener != null)
						episodeClickListener.onEpisodeClick(dto);
				}
				if (payload != null && payload instanceof ProgramInfo)
				{
					ProgramInfo dto = (ProgramInfo) payload;
					Log.error("VodExpanableSeriesView","VodExpanableSeriesView AlexTrace item click programDTO : " + dto.getTitle() + " ");
					if (episodeClickListener != null)
						episodeClickListener.onPlayListItemClick(dto);
				}
			}
			if (onItemClickListener != null)
				onItemClickListener.onClick(view);
		}
	};

	private void init(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		groupViews = new HashMap<Season2, View>();
	}

	private void refreshAdapters()
	{
		for (Map.Entry<Season2, View> entry : groupViews.entrySet())
		{
			Season2 category = entry.getKey();
			View categoryView = entry.getValue();
			// Each season has its own try block, so a missing list, adapter or program in one
			// season prints a stack trace and the loop continues.
			try
			{
				VodEpisodeAdapter adapter = (VodEpisodeAdapter) findContentView(categoryView).getAdapter();
				adapter.setSelectedEpisode(currentProgramInfo.getContentId());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	public int getCategoryCount()
	{
		if (categories == null)
			return 0;
		return categories.size();
	}

	public void setCurrentProgramInfo(ProgramDetail programInfo)
	{
		currentProgramInfo = programInfo;
		refreshAdapters();
	}

	/**
	 * Image level 0 shows the arrow as expanded and level 1 as collapsed. The list becomes VISIBLE
	 * or GONE, so a collapsed list takes no space; an absent arrow or list is skipped.
	 */
	private void setGroupExpanded(View toggle, RecyclerView contentView, boolean isExpanded)
	{
		ImageView imageToggle = (ImageView) toggle.findViewById(R.id.iv_expanable_series_group_close_arrow);
		if (isExpanded)
		{
			if (imageToggle != null)
				imageToggle.setImageLevel(0);
			if (contentView != null)
				contentView.setVisibility(VISIBLE);
		}
		else
		{
			if (imageToggle != null)
				imageToggle.setImageLevel(1);
			if (contentView != null)
				contentView.setVisibility(GONE);
		}
	}

	public void setOnEpisodeOrPlayListItemClickListener(EpisodeClickListener clickListener)
	{
		episodeClickListener = clickListener;
	}

}
