/*
 * Shows a closable panel of playback-quality rows, building one QualityTextWidget per string given
 * to setTextList. The selected row is tracked twice: selectIndex holds its position and
 * selectedWidget holds the widget itself. setSelectIndex and setSelectQualityText move the
 * selection from code without notifying anyone. A tap moves it and reports to
 * OnQualitySelectListener. selectIndex may be set before setTextList, because the list build marks
 * the row at that stored index as selected. Touches inside the panel are also reported to an
 * optional TouchListener before normal dispatch.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.player.simulate.TouchListener;

public class LitvPlayerChangeQualityView extends RelativeLayout {

  private LinearLayout qualityContainer;
  /**
   * Starts at 0, so a list built before any selection is made comes up with its first row
   * selected. It is kept in step by taps and setSelectIndex, and read again whenever setTextList
   * rebuilds the rows.
   */
  private int selectIndex;
  private OnQualitySelectListener itemSelectListener;
  /**
   * The row currently shown as selected; it is deselected before another row takes its place.
   */
  private QualityTextWidget selectedWidget;

  private final Context context;
  private ImageView closeIcon = null;
  private ImageView navBackIcon = null;
  private TextView titleText = null;
  private TouchListener interceptListener = null;

  public LitvPlayerChangeQualityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  public LitvPlayerChangeQualityView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.player_v2_widget_setting_quality_view, this);
    closeIcon = findViewById(R.id.player_v2_widget_header_close_icon);
    navBackIcon = findViewById(R.id.player_v2_widget_header_nav_back_icon);
    titleText = findViewById(R.id.player_v2_widget_header_title);
    titleText.setText(getResources().getString(R.string.setting_play_quality));
    titleText.setGravity(android.view.Gravity.CENTER);
    // The cast throws if the title's layout params are not ConstraintLayout params; the catch then
    // leaves the title as laid out. Otherwise the title spans to the parent's end, so the centre
    // gravity above centres it across the whole header.
    try {
      ((ConstraintLayout.LayoutParams) titleText.getLayoutParams()).endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    } catch (Exception ignore) {
    }
    closeIcon.setVisibility(VISIBLE);
    closeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Closing only hides the panel; no listener is told.
        setVisibility(View.GONE);
      }
    });
    qualityContainer = findViewById(R.id.player_change_quality_container);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The listener only observes the event; the result still comes from super, so child rows keep
    // receiving taps.
    if (interceptListener != null) {
      interceptListener.onTouch(ev);
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * The index is stored even when no row exists there, so a later setTextList can apply it. For
   * example, with three rows, setSelectIndex(5) changes nothing visible, but a six-item list built
   * afterwards starts with row 5 selected.
   */
  public void setSelectIndex(int selectIndex) {
    this.selectIndex = selectIndex;
    if (qualityContainer.getChildAt(selectIndex) != null) {
      final View view = qualityContainer.getChildAt(this.selectIndex);
      if (view instanceof QualityTextWidget) {
        // selectedWidget is set only by setTextList or a click, so it may still be null before any
        // list has the stored index matched.
        if (selectedWidget != null) {
          selectedWidget.setSelected(false);
        }
        selectedWidget = (QualityTextWidget) qualityContainer.getChildAt(this.selectIndex);
        selectedWidget.setSelected(true);
      }
    }
  }

  /**
   * Every row is deselected first, then each row whose text matches ignoring case is selected
   * through setSelectIndex. If nothing matches, no row looks selected, but selectIndex and
   * selectedWidget keep their old values.
   */
  public void setSelectQualityText(String targetText) {
    for (int i = 0; i < qualityContainer.getChildCount(); i++) {
      View view = qualityContainer.getChildAt(i);
      if (view instanceof QualityTextWidget) {
        QualityTextWidget qtwChild = (QualityTextWidget) view;
        qtwChild.setSelected(false);
        String scanQualityText = qtwChild.getQualityText();
        Log.debug("QualityView", " scanQualityText = " + scanQualityText + ", wantToSelectTargetQuality = " + targetText);
        if (scanQualityText.equalsIgnoreCase(targetText)) {
          setSelectIndex(i);
        }
      }
    }
  }

  /**
   * Old rows are thrown away and rebuilt; the row at the stored selectIndex is the one that starts
   * selected.
   */
  public void setTextList(ArrayList<String> qualityTextList) {
    qualityContainer.removeAllViews();
    for (int i = 0; i < qualityTextList.size(); i++) {
      QualityTextWidget textWidget = new QualityTextWidget(context);
      textWidget.setQualityText(qualityTextList.get(i));
      // The position is stored on the widget so its click handler can recover the row index
      // without searching the container.
      textWidget.setPosition(i);
      textWidget.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          QualityTextWidget qtw = (QualityTextWidget) view;
          // A tap on an unselected row moves the selection and fires onQualityChanged. A tap on
          // the row already selected leaves the selection alone and fires onQualityClicked with
          // the current selectIndex.
          if (!qtw.isSelected()) {
            if (selectedWidget != null) {
              selectedWidget.setSelected(false);
            }
            selectedWidget = qtw;
            selectedWidget.setSelected(true);
            selectIndex = selectedWidget.getPosition();
            if (itemSelectListener != null) {
              itemSelectListener.onQualityChanged(selectedWidget.getQualityText(), selectIndex);
            }
          } else {
            if (itemSelectListener != null) {
              itemSelectListener.onQualityClicked(selectedWidget.getQualityText(), selectIndex);
            }
          }
        }
      });
      if (i == selectIndex) {
        textWidget.setSelected(true);
        selectedWidget = textWidget;
      }
      // Only the last row shows its divider.
      if (i == qualityTextList.size() - 1) {
        textWidget.setDividerVisible(true);
      }
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
      qualityContainer.addView(textWidget, params);
    }
  }

  public void setOnItemSelectListener(OnQualitySelectListener listener) {
    this.itemSelectListener = listener;
  }


  /**
   * Neither callback fires for selection changes made through setSelectIndex or
   * setSelectQualityText; only taps reach this listener.
   */
  public interface OnQualitySelectListener {

    void onQualityChanged(String qualityText, int position);

    void onQualityClicked(String qualityText, int position);
  }

  public void setOnViewInterceptTouchListener(TouchListener listener) {
    this.interceptListener = listener;
  }
}
