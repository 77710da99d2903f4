/*
 * A player side panel that shows one of three things: a flat list of programs, a flat list of
 * episode trailers in vodRecyclerView, or seasons of episodes in an expandable view. The
 * expandable view is picked by listStyle, where 0 means the grid with SeriesTextAdapter and 1
 * means the list with SeriesImageAdapter. Each adapter is created the first time its style is set
 * or its data arrives, and is then reused. The click-listener setters reach only adapters that
 * already exist, so callers must first create them through setVodListStyle, setProgramList or
 * setEpisodeTrailerList. setHeight caps the measured height, and the close button hides the whole
 * panel.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.ExpandableAdapter;
import com.normedex.mobile.gp.litv.widget.ExpandableGridRecyclerView;
import com.normedex.mobile.gp.litv.widget.ExpandableRecyclerView;

import app.detail.SeriesEpisodeAdapter;
import app.detail.SeriesItemAdapter;

import adapter.ListAdapter;
import adapter.SortAdapter;
import adapter.VodSortAdapter;

import app.model3.EpisodeInfo;
import app.model3.ProgramInfo;
import app.model3.Season2;

import app.widget.SeriesImageAdapter;
import app.widget.SeriesTextAdapter;

import java.util.ArrayList;

import com.normedex.lib.utils.Log;

@Deprecated
public class LitvPlayerVodListView extends RelativeLayout {
    private final String TAG = LitvPlayerVodListView.class.getSimpleName();

    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView vodRecyclerView;
    private ExpandableRecyclerView expandableListView;
    private ExpandableGridRecyclerView expandableGridView;
    private SeriesItemAdapter programAdapter;
    private SeriesTextAdapter episodeAdapter;
    private SeriesImageAdapter expandableEpisodeAdapter;
    private SeriesEpisodeAdapter episodeTrailerAdapter;

    /**
     * Data sources behind the program and trailer adapters. setTargetContentId also marks the
     * selected item on them.
     */
    private ListAdapter<ProgramInfo> programSource;
    private ListAdapter<EpisodeInfo> episodeTrailerSource;

    /**
     * Attached only to vodRecyclerView. setSelectPosition reads it to find which rows are
     * currently visible.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Upper bound on the measured height. Until setHeight is called it is 0, so onMeasure allows
     * at most zero height.
     */
    private int listHeight;

    /**
     * 0 selects the grid and text adapter, 1 selects the list and image adapter. With any other
     * value, updateList and scrollToItem do nothing.
     */
    private int listStyle = 0;
    /**
     * Last group expanded in the grid, or -1 for none. Only the grid's expand listener reads and
     * writes it.
     */
    private int expandedGroup = -1;

    public LitvPlayerVodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LitvPlayerVodListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width passes through unchanged, while height becomes AT_MOST listHeight. For example,
        // with listHeight 600 and content 900 tall, the panel measures at most 600.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.AT_MOST));
    }

    private void initViews() {
        inflate(getContext(), R.layout.player_widget_vod_expandable_view, this);

        titleView = (TextView) findViewById(R.id.tv_player_vod_list_title);
        closeButton = (ImageView) findViewById(R.id.iv_btn_player_vod_list_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        vodRecyclerView = (RecyclerView) findViewById(R.id.rv_vod_list);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        vodRecyclerView.setLayoutManager(layoutManager);
        expandableListView = (ExpandableRecyclerView) findViewById(R.id.rv_vod_expandable_list);
        expandableGridView = (ExpandableGridRecyclerView) findViewById(R.id.rv_vod_expandable_grid_list);
        setVodListTitle("劇集列表");
    }

    public void setVodListStyle(int style) {
        // Only creates the adapter for the style, without attaching it; updateList does the
        // attaching. Creating it early lets setOnEpisodeItemClickListener find it before any data
        // arrives.
        listStyle = style;

        switch (style) {
            case 0:
                if (episodeAdapter == null) {
                    episodeAdapter = new SeriesTextAdapter();
                    episodeAdapter.setPlayerMode(true);
                }
                break;
            case 1:
                if (expandableEpisodeAdapter == null) {
                    expandableEpisodeAdapter = new SeriesImageAdapter();
                    expandableEpisodeAdapter.setPlayerMode(true);
                }
                break;
            default:
                break;
        }
    }

    public void setHeight(int height) {
        this.listHeight = height;
    }

    public void setVodListTitle(String text) {
        titleView.setText(text);
    }

    public void setOnProgramItemClickListener(SeriesItemAdapter.OnSeriesItemClickListener listener) {
        // Does nothing if setProgramList has not yet created the adapter.
        if (programAdapter != null) {
            programAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Three overloads, picked by listener type, each reaching a different adapter and each ignored
     * while that adapter is still null.
     */
    public void setOnEpisodeItemClickListener(SeriesTextAdapter.EpisodeClickListener listener) {
        if (episodeAdapter != null) {
            episodeAdapter.setOnEpisodeClickListener(listener);
        }
    }

    public void setOnEpisodeItemClickListener(SeriesEpisodeAdapter.OnEpisodeClickListener listener) {
        if (episodeTrailerAdapter != null) {
            episodeTrailerAdapter.setOnEpisodeClickListener(listener);
        }
    }

    public void setOnEpisodeItemClickListener(SeriesImageAdapter.EpisodeClickListener listener) {
        if (expandableEpisodeAdapter != null) {
            expandableEpisodeAdapter.setOnEpisodeClickListener(listener);
        }
    }

    /**
     * The source and adapter are made once and the source's items are replaced on each call. The
     * adapter is attached again every time, which takes the place of any trailer adapter shown
     * before.
     */
    public void setProgramList(ArrayList<ProgramInfo> programList) {
        if (programSource == null) {
            programSource = new VodSortAdapter(true);
        }
        if (programAdapter == null) {
            programAdapter = new SeriesItemAdapter(programSource);
        }

        programSource.setItems(programList);

        vodRecyclerView.setVisibility(VISIBLE);
        vodRecyclerView.setAdapter(programAdapter);
    }

    public void setEpisodeTrailerList(ArrayList<EpisodeInfo> episodeList) {
        if (episodeTrailerSource == null) {
            episodeTrailerSource = new SortAdapter(true);
        }
        if (episodeTrailerAdapter == null) {
            episodeTrailerAdapter = new SeriesEpisodeAdapter(episodeTrailerSource);
        }

        episodeTrailerSource.setItems(episodeList);

        vodRecyclerView.setVisibility(VISIBLE);
        vodRecyclerView.setAdapter(episodeTrailerAdapter);
    }

    /**
     * Forwarded to both expandable views, whatever the current style.
     */
    public void setSelectGroup(int group) {
        if (expandableGridView != null) {
            expandableGridView.setSelectGroup(group);
        }
        if (expandableListView != null) {
            expandableListView.setSelectGroup(group);
        }
    }

    public void setSelectPosition(final int position) {
        // Posted so the visible range is read after pending layout has run.
        vodRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Log.debug(TAG, "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
                // A target at or above the first visible row is scrolled into view directly.
                if (position <= firstVisibleItem) {
                    vodRecyclerView.scrollToPosition(position);
                } else if (position <= lastVisibleItem) {
                    // A target inside the visible range is moved to the top by the child's top
                    // offset. For example, with first visible 3 and position 5, child index 2 at
                    // top 240 gives scrollBy(0, 240).
                    int top = vodRecyclerView.getChildAt(position - firstVisibleItem).getTop();
                    vodRecyclerView.scrollBy(0, top);
                } else {
                    // The count comes from the trailer adapter if it exists, else the program
                    // adapter, else 1.
                    int itemCount = 1;
                    if (episodeTrailerAdapter != null) {
                        itemCount = episodeTrailerAdapter.getItemCount();
                    } else if (programAdapter != null) {
                        itemCount = programAdapter.getItemCount();
                    }
                    // Below the visible range, the list scrolls two rows past the target so the
                    // target sits above the bottom edge, capped at the last item. For example,
                    // with position 18 and itemCount 20, 20 >= 20, so it scrolls to 19.
                    if (position + 2 >= itemCount) {
                        vodRecyclerView.scrollToPosition(itemCount - 1);
                    } else {
                        vodRecyclerView.scrollToPosition(position + 2);
                    }
                }
            }
        });
    }

    /**
     * Feeds the seasons and the ordering flag to the adapter for the current style, attaches it,
     * and replaces the expand listener. Each listener collapses the earlier group through
     * toggleGroup when a different group opens, so only one stays expanded. On the first expansion
     * the stored value is -1 and is passed on as it is.
     */
    public void updateList(ArrayList<Season2> list, boolean isDescending) {
        switch (listStyle) {
            case 0:
                if (episodeAdapter == null) {
                    episodeAdapter = new SeriesTextAdapter();
                    episodeAdapter.setPlayerMode(true);
                }
                episodeAdapter.setSeries(list, isDescending);
                expandableGridView.setVisibility(VISIBLE);
                expandableGridView.setAdapter(episodeAdapter);
                expandableGridView.setOnGroupExpandListener(new ExpandableAdapter.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        Log.info(TAG, "onGroupExpand groupPosition = " + groupPosition);
                        Log.info(TAG, "collapseGroup groupPosition = " + expandedGroup);
                        if (expandedGroup != groupPosition) {
                            expandableGridView.toggleGroup(expandedGroup);
                        }

                        expandedGroup = groupPosition;
                    }
                });
                break;
            case 1:
                if (expandableEpisodeAdapter == null) {
                    expandableEpisodeAdapter = new SeriesImageAdapter();
                    expandableEpisodeAdapter.setPlayerMode(true);
                }
                expandableEpisodeAdapter.setSeries(list, isDescending);
                expandableListView.setVisibility(VISIBLE);
                expandableListView.setAdapter(expandableEpisodeAdapter);
                expandableListView.setOnGroupExpandListener(new ExpandableAdapter.OnGroupExpandListener() {
                    // Kept inside this listener, so unlike expandedGroup it restarts at -1 on each
                    // updateList call.
                    int previousGroup = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        Log.info(TAG, "onGroupExpand groupPosition = " + groupPosition);
                        if (previousGroup != groupPosition) {
                            expandableListView.toggleGroup(previousGroup);
                        }

                        previousGroup = groupPosition;
                    }
                });
                break;
        }
    }

    /**
     * Sent to every adapter or source that exists, so whichever list is showing can mark the item.
     */
    public void setTargetContentId(String contentId) {
        if (episodeAdapter != null) {
            episodeAdapter.setSelectedId(contentId);
        }

        if (expandableEpisodeAdapter != null) {
            expandableEpisodeAdapter.setSelectedId(contentId);
        }

        if (programSource != null) {
            programSource.setSelectedId(contentId);
        }

        if (episodeTrailerSource != null) {
            episodeTrailerSource.setSelectedId(contentId);
        }
    }

    /**
     * Posted so the scroll runs after pending layout. The grid targets position + 1 + offset, and
     * the list targets one row more. For example, position 4 and offset 2 give 7 in the grid and 8
     * in the list.
     */
    public void scrollToItem(final int position, final int offset) {
        switch (listStyle) {
            case 0:
                expandableGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.debug(TAG, "GRID scrollToPosition " + (position + 1 + offset));
                        expandableGridView.scrollToPosition(position + 1 + offset);
                    }
                });
                break;
            case 1:
                expandableListView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.debug(TAG, "LIST scrollToPosition " + (position + 1 + offset));
                        expandableListView.scrollToPosition(position + 1 + offset + 1);
                    }
                });
                break;
        }
    }
}
