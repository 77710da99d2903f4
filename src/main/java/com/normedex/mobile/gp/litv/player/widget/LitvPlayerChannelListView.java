/*
 * Deprecated panel with a title bar, whose close button hides it, above a vertical RecyclerView of
 * channels. Each constructor inflates the layout first and then builds the adapter, because
 * setupAdapter attaches it to the RecyclerView found during inflation. Channel data, the selected
 * channel and row clicks are all handed to the ChannelAdapter data source and the HomeListAdapter.
 * The view's height is capped by whatever was last passed to setHeight.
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

import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import adapter.ChannelAdapter;
import adapter.ChannelAdapterContract;

import app.detail.HomeListAdapter;

import java.util.ArrayList;

import database.AppServiceLocator;
import epg.EpgLineupDTO;

/**
 * 內建兩個views 1. 標題列 (包含關閉鍵) 2. 頻道列表
 *
 */

@Deprecated
public class LitvPlayerChannelListView extends RelativeLayout {

  private final String tag = LitvPlayerChannelListView.class.getSimpleName();

  private ChannelAdapterContract channelDataSource;

  /**
   * Stays 0 until setHeight is called, and onMeasure then allows the view to be at most 0 pixels
   * tall. A new value takes effect on the next measure pass, since setHeight does not request a
   * layout.
   */
  private int height;
  private TextView titleText;
  private ImageView closeIcon;
  private RecyclerView channelRecyclerView;
  private HomeListAdapter adapter;

  public LitvPlayerChannelListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    setupAdapter(context);
  }

  /**
   * The adapter and its data source are created once and shared; later calls only reattach the
   * existing adapter.
   */
  private void setupAdapter(final Context context) {
    if (adapter == null) {
      channelDataSource = new ChannelAdapter(true, AppServiceLocator.get(LitvApplication.getInstance()));

      adapter = new HomeListAdapter(context, channelDataSource);

    }
    channelRecyclerView.setAdapter(adapter);
  }

  private void initViews() {
    inflate(getContext(), R.layout.player_widget_channel_list_view, this);

    titleText = findViewById(R.id.tv_player_channel_list_title);
    closeIcon = findViewById(R.id.iv_btn_player_channel_list_close);
    closeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        setVisibility(View.GONE);
      }
    });

    channelRecyclerView = findViewById(R.id.recycler_view_player_channel);
    channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  /**
   * Changes the key on the data source and then rebinds every row, so the new selection shows at
   * once.
   */
  public void selectChannel(String id) {
    channelDataSource.setChannelKey(id);
    adapter.notifyDataSetChanged();
  }

  /**
   * Scrolls relative to the data source's selected position; for example, selected position 10
   * with offset -2 scrolls to row 8.
   */
  public void scrollByOffset(int offset) {
    final int today = channelDataSource.getSelectedPosition();
    channelRecyclerView.scrollToPosition(today + offset);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is ignored and replaced by the stored height as an upper limit.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
  }

  public LitvPlayerChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
    setupAdapter(context);
  }

  public void setChannelData(ArrayList<EpgLineupDTO> channels) {
    channelDataSource.setChannels(channels);
  }

  public void setChannelListItemClickListener(HomeListAdapter.OnItemActionListener itemListener) {
    adapter.setActionListener(itemListener);
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setPlayerChannelListTitle(String titleText) {
    this.titleText.setText(titleText);
  }

  /**
   * Unlike selectChannel, this does not notify the adapter, so rows already on screen are not
   * redrawn here.
   */
  public void setSelectChannelId(String channelId) {
    channelDataSource.setSelectedId(channelId);
  }
}
