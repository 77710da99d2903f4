/*
 * Deprecated panel that shows a channel's schedule in one of two modes, or an empty-state message
 * instead. showSchedule feeds date sections through a ScheduleHeaderData into a ScheduleAdapter on
 * a PinnedHeaderListView. showItemList feeds a flat list of ProgramItem rows to a ScheduleAdapter2
 * on a RecyclerView. Each show method makes its own list visible and hides the other, and
 * setEmptyMessageVisible hides both lists. initViews must run before setupAdapters, because the
 * adapters are attached to views it finds. Height is capped by setHeight in the same way as the
 * other player panels.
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
import com.normedex.mobile.gp.litv.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import epg.ProgramItem;
import epg.ScheduleAdapter;
import epg.ScheduleAdapter2;

import ui.schedule.ScheduleData;
import ui.schedule.ScheduleHeaderData;

import com.normedex.lib.utils.Log;

/**
 * 內建views 1. 標題列 (包含關閉鍵) 2. 頻道節目表 3. 列表 4. 無資料訊息
 */

@Deprecated
public class LitvPlayerChannelScheduleView extends RelativeLayout {

  private final String tag = LitvPlayerChannelScheduleView.class.getSimpleName();

  private ScheduleData scheduleData;
  private int height;
  private TextView titleText;
  private ImageView closeIcon;
  private PinnedHeaderListView pinnedListView;
  private TextView emptyMessageText;
  private RecyclerView scheduleList;
  private ScheduleAdapter headerAdapter;
  private ScheduleAdapter2 scheduleAdapter;
  private LinearLayoutManager layoutManager;

  public LitvPlayerChannelScheduleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    setupAdapters(context);
  }

  /**
   * 初始化adapters 節目表的adapter與重溫的adapter
   */
  private void setupAdapters(final Context context) {
    // Each adapter and its backing data is created only once; the null checks keep state if
    // setupAdapters runs again.
    if (scheduleData == null) {
      scheduleData = new ScheduleHeaderData();
      scheduleData.setHighlighted(true);
    }

    if (headerAdapter == null) {
      headerAdapter = new ScheduleAdapter(scheduleData);
    }

    if (scheduleAdapter == null) {
      scheduleAdapter = new ScheduleAdapter2();
      // Marks the flat-list adapter as shown inside the player.
      scheduleAdapter.setInPlayer(true);
    }

    pinnedListView.setAdapter(headerAdapter);
    scheduleList.setAdapter(scheduleAdapter);
  }

  private void initViews() {
    inflate(getContext(), R.layout.player_widget_channel_schedule_view, this);
    titleText = findViewById(R.id.tv_player_channel_schedule_title);
    closeIcon = findViewById(R.id.iv_btn_player_channel_schedule_exit);

    emptyMessageText = findViewById(R.id.tv_player_channel_schedule_empty_message);

    pinnedListView = findViewById(R.id.pinned_list_view_player_channel_schedule);
    // Section headers scroll with the list instead of sticking to the top.
    pinnedListView.setPinHeaders(false);

    scheduleList = findViewById(R.id.rv_list_view_player_channel_schedule);
    // The manager is kept in a field because scrollToItem reads the visible positions from it.
    if (layoutManager == null) {
      layoutManager = new LinearLayoutManager(getContext());
    }
    scheduleList.setLayoutManager(layoutManager);

  }

  /**
   * Rebinds both lists. Nothing in showSchedule or setChannelHeaderDateData calls notify on the
   * adapters itself.
   */
  public void refreshAdapters() {
    scheduleAdapter.notifyDataSetChanged();
    headerAdapter.notifyDataSetChanged();
  }

  /**
   * Replay is enabled only for today's schedule. The requested position is applied in a posted
   * Runnable, so it runs after the current UI pass has handled the new data.
   */
  public void showSchedule(LinkedHashMap<Integer, ArrayList<ProgramItem>> scheduleByDate, String contentType, final int position, boolean isToday) {
    scheduleList.setVisibility(GONE);
    pinnedListView.setVisibility(VISIBLE);
    // set data processed before to adapter
    scheduleData.setContentType(contentType);
    scheduleData.setReplayEnabled(isToday);
    scheduleData.setSections(scheduleByDate);

    pinnedListView.post(new Runnable() {
      @Override
      public void run() {
        if (position >= 0) {
          // Selecting position - 1 puts the row before the target at the top; for example,
          // position 5 puts row 4 at the top. A negative position skips the scroll.
          pinnedListView.setSelection(position - 1);
        }
      }
    });

  }

  public void showItemList(ArrayList<ProgramItem> programItems, boolean isReplay) {
    scheduleList.setVisibility(VISIBLE);
    pinnedListView.setVisibility(GONE);
    scheduleAdapter.setShowReplay(isReplay);
    scheduleAdapter.setItems(programItems);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
  }

  /**
   * Both lists are hidden whatever the argument, so passing false leaves all three areas hidden.
   */
  public void setEmptyMessageVisible(boolean visible) {
    scheduleList.setVisibility(GONE);
    pinnedListView.setVisibility(GONE);
    emptyMessageText.setVisibility(visible ? VISIBLE : GONE);
  }

  public LitvPlayerChannelScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
    setupAdapters(context);
  }

  /**
   * Three cases. For example, with rows 3 to 8 visible: index 2 scrolls straight to it. Index 5
   * scrolls by the top of child 5 - 3 = 2, bringing row 5 to the top. Index 12 in a 20-row list
   * scrolls to row 16, so row 12 comes in with a few rows below it. If the list has only 14 rows,
   * 12 + 4 reaches the end, so it scrolls to the last row, 13.
   */
  public void scrollToItem(final int itemIndex) {
    scheduleList.post(new Runnable() {
      @Override
      public void run() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        Log.log(tag, "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
        if (itemIndex <= firstVisibleItem) {
          scheduleList.scrollToPosition(itemIndex);
        } else if (itemIndex <= lastVisibleItem) {
          // RecyclerView children hold only the laid-out rows, in order, so the child index is the
          // adapter position minus the first visible position.
          int top = scheduleList.getChildAt(itemIndex - firstVisibleItem).getTop();
          scheduleList.scrollBy(0, top);
        } else {
          if (itemIndex + 4 >= scheduleAdapter.getItemCount()) {
            int itemCount = scheduleAdapter.getItemCount();
            scheduleList.scrollToPosition(itemCount - 1);
          } else {
            scheduleList.scrollToPosition(itemIndex + 4);
          }
        }
      }
    });

  }

  /**
   * The close icon has no default action here; without this listener it does nothing.
   */
  public void setBtnExitClickListener(OnClickListener clickListener) {
    closeIcon.setOnClickListener(clickListener);
  }

  public void setChannelHeaderDateData(ArrayList<String> data) {
    scheduleData.setSectionTitles(data);
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setOnItemClickListener(ScheduleAdapter2.ScheduleItemListener itemListener) {
    scheduleAdapter.setListener(itemListener);
  }

  public void setPinnedHeaderListViewOnItemClickListener(PinnedHeaderListView.OnPinnedHeaderClickListener listener) {
    pinnedListView.setOnPinnedHeaderListViewOnItemClickListener(listener);
  }

  public void setPlayerChannelScheduleTitle(String titleText) {
    this.titleText.setText(titleText);
  }
}
