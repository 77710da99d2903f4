/*
 * Fills a detail info panel from a ProgramDetail and hosts a native ad slot inside it. setData
 * hands the detail to a DetailInfoPresenter bound to this view. The NativeAdView setters below
 * receive each field's value and a visibility flag. Most text setters prefix a label string
 * resource and color its first three characters black through one shared SpannableStringBuilder.
 * setProviderLogo and setAwards store flags that setSynopsis reads to adjust the synopsis spacing,
 * so their call order matters. The ad getters expose the bound ad views to whatever fills the ad
 * slot.
 */
package com.normedex.mobile.gp.litv.fragment.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.DetailInfoCreditsView;

import java.util.ArrayList;

import app.ads.NativeAdView;

import app.ui.detail.DetailInfoPresenter;

import app.model3.CreditGroup;
import app.model3.ProgramDetail;


public class DetailInfoView extends RelativeLayout implements NativeAdView {

  private DetailInfoPresenter presenter;
  private ProgramDetail contentInfo;

  /**
   * Set by setProviderLogo and setAwards; setSynopsis reads both, so they must be set before it to
   * affect its margin.
   */
  private boolean providerLogoVisible;
  private boolean awardsVisible;

  /**
   * Shared by all labelled setters; each one clears it before use, and the same blackSpan instance
   * is attached again each time.
   */
  private final SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
  private final ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
  // region view
  private ConstraintLayout awardsSynopsisArea;
  private ImageView providerLogo;
  private LinearLayout nativeAdContainer;
  private ImageView nativeAdImage;
  private ImageView nativeAdLogo;
  private TextView nativeAdMessage;
  private TextView nativeAdSourceProvider;

  private LinearLayout awardsFrame;
  private TextView awardsTitle;
  private TextView awards;

  private RelativeLayout synopsisArea;
  private TextView synopsis;
  private ImageView rateIcon;

  private DetailInfoCreditsView credits;

  private TextView premiereText;
  private TextView releaseYear;
  private TextView releaseCountry;
  private TextView subtitleLang;
  private TextView spokenLang;
  private TextView runtime;
  private TextView genre;

  private TextView parentalControl;
  private ImageView phoneAuthIcon;
  private ImageView padAuthIcon;
  private ImageView pcAuthIcon;
  private ImageView tvAuthIcon;
// endregion

  private void initView(Context context) {
    // Inflated without a parent and then added, so this RelativeLayout holds the layout's root as
    // its child.
    View view = inflate(context, R.layout.fragment_detail_info, null);
    bindViews(view);
    addView(view);
  }

  private void setupNativeAdImageSize(final ImageView imageView) {
    // A width of 0 means the image has not been measured yet, so sizing waits for the next layout
    // pass.
    int imgWidth = imageView.getMeasuredWidth();
    if (imgWidth == 0) {
      imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Removed first so the listener runs only once, whatever it finds.
          imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          int width = imageView.getMeasuredWidth();
          // If the image is still unmeasured after layout, its size is left unchanged.
          if (width == 0) {
            return;
          }
          setImageSize(width, (int) (width * 0.5225), imageView);
        }
      });
      return;
    }
    // Height is 0.5225 of the width, truncated: a width of 400 gives 209.0, so 209 px; a width of
    // 1080 gives 564.3, so 564 px.
    setImageSize(imgWidth, (int) (imgWidth * 0.5225), imageView);
  }

  private void bindViews(View view) {
    providerLogo = (ImageView) view.findViewById(R.id.detail_info_provider_logo);
    awardsSynopsisArea = (ConstraintLayout) view.findViewById(R.id.detail_info_awards_and_synopsis_area);
    nativeAdContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);
    nativeAdImage = (ImageView) view.findViewById(R.id.native_ad_image);
    nativeAdLogo = (ImageView) view.findViewById(R.id.native_ad_logo);
    nativeAdMessage = (TextView) view.findViewById(R.id.native_ad_message);
    nativeAdSourceProvider = (TextView) view.findViewById(R.id.native_ad_source_provider);

    awardsFrame = (LinearLayout) view.findViewById(R.id.detail_info_awards_frame);
    awardsTitle = (TextView) view.findViewById(R.id.detail_info_awards_title);
    awards = (TextView) view.findViewById(R.id.detail_info_awards);

    synopsisArea = (RelativeLayout) view.findViewById(R.id.detail_info_synopsis_area);
    synopsis = (TextView) view.findViewById(R.id.detail_info_synopsis);
    rateIcon = (ImageView) view.findViewById(R.id.detail_info_rate);

    credits = (DetailInfoCreditsView) view.findViewById(R.id.layout_credits);

    premiereText = (TextView) view.findViewById(R.id.detail_info_premiere);
    releaseYear = (TextView) view.findViewById(R.id.detail_info_release_year);
    releaseCountry = (TextView) view.findViewById(R.id.detail_info_release_country);
    subtitleLang = (TextView) view.findViewById(R.id.detail_info_subtitle_lang);
    spokenLang = (TextView) view.findViewById(R.id.detail_info_spoken_lang);
    runtime = (TextView) view.findViewById(R.id.detail_info_runtime);
    genre = (TextView) view.findViewById(R.id.detail_info_genre);

    parentalControl = (TextView) view.findViewById(R.id.detail_info_parental_control);
    phoneAuthIcon = (ImageView) view.findViewById(R.id.detail_info_authorization_phone);
    padAuthIcon = (ImageView) view.findViewById(R.id.detail_info_authorization_pad);
    pcAuthIcon = (ImageView) view.findViewById(R.id.detail_info_authorization_pc);
    tvAuthIcon = (ImageView) view.findViewById(R.id.detail_info_authorization_tv);
  }

  /**
   * Writes into the existing layout params, so the image must already have params from its parent.
   */
  private void setImageSize(int width, int height, ImageView target) {
    ViewGroup.LayoutParams params = target.getLayoutParams();
    params.width = width;
    params.height = height;
    target.setLayoutParams(params);
  }

  public DetailInfoView(Context context) {
    super(context);
    initView(context);
  }

  public DetailInfoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  @Override
  public void setParentalControl(String s, boolean visible) {
    parentalControl.setVisibility(visible ? VISIBLE : GONE);
    // The text is formatted and set even when the line is hidden; a null s is formatted as the
    // word null.
    s = String.format("※ 此內容含有：%s", s);
    parentalControl.setText(s);

  }

  @Override
  public void setReleaseCountry(String s, boolean visible) {
    if (visible) {
      releaseCountry.setVisibility(VISIBLE);
      // Prepends the label resource and colors the first three characters of the result black.
      // Label plus value must be at least three characters long, or setSpan throws. The other
      // labelled setters repeat this pattern.
      s = getResources().getString(R.string.detail_country_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      releaseCountry.setText(spanBuilder);
    } else {
      releaseCountry.setVisibility(GONE);
    }
  }

  @Override
  public void setRatingIcon(int level, boolean visible) {
    rateIcon.setVisibility(visible ? VISIBLE : GONE);
    // The level picks a drawable level on the rate icon and is applied even while the icon is
    // hidden.
    rateIcon.setImageLevel(level);
  }

  @Override
  public void setSpokenLanguages(String s, boolean visible) {
    if (visible) {
      spokenLang.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_spokenlang_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spokenLang.setText(spanBuilder);
    } else {
      spokenLang.setVisibility(GONE);
    }
  }

  @Override
  public void setSubtitleLanguages(String s, boolean visible) {
    if (visible) {
      subtitleLang.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_subtitlelang_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      subtitleLang.setText(spanBuilder);
    } else {
      subtitleLang.setVisibility(GONE);
    }
  }

  @Override
  public void setVisibilityFlags(boolean phoneVisible, boolean padVisible, boolean pcVisible, boolean tvVisible) {
    phoneAuthIcon.setVisibility(phoneVisible ? VISIBLE : GONE);
    padAuthIcon.setVisibility(padVisible ? VISIBLE : GONE);
    pcAuthIcon.setVisibility(pcVisible ? VISIBLE : GONE);
    tvAuthIcon.setVisibility(tvVisible ? VISIBLE : GONE);
  }

  @Override
  public void setSynopsis(String s, boolean visible) {
    // With a provider logo and no awards, the synopsis takes the logo's top spacing
    if (providerLogoVisible && !awardsVisible) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) synopsis.getLayoutParams();
      int top = (int) getResources().getDimension(R.dimen.dialog_detail_provider_logo_margin_top);
      // goneTopMargin takes effect only while the view that the synopsis's top is constrained to
      // is GONE; setting topMargin to 0 removes the regular spacing.
      params.goneTopMargin = top;
      params.topMargin = 0;
      synopsis.setLayoutParams(params);
      Log.log("DetailInfoView", "provider show goneMargin = " + top);
    }
    synopsis.setVisibility(visible ? VISIBLE : GONE);
    synopsis.setText(s);

  }

  @Override
  public void setProviderLogo(String s, boolean visible) {
    // Recorded even when the logo is hidden, so setSynopsis sees the current state.
    providerLogoVisible = visible;
    if (visible) {
      providerLogo.setVisibility(VISIBLE);
      // Loaded with the application instance, so the image request follows the application's
      // lifecycle rather than this view's.
      Glide.with(LitvApplication.getInstance()).load(s).into(providerLogo);
    } else {
      providerLogo.setVisibility(GONE);
    }
  }

  @Override
  public void setPremiere(String s, boolean visible) {
    if (visible) {
      premiereText.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_premiere_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      premiereText.setText(spanBuilder);
    } else {
      premiereText.setVisibility(GONE);
    }
  }

  @Override
  public void setReleaseYear(String s, boolean visible) {
    if (visible) {
      releaseYear.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_year_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      releaseYear.setText(spanBuilder);
    } else {
      releaseYear.setVisibility(GONE);
    }
  }

  @Override
  public void setGenre(String s, boolean visible) {
    if (visible) {
      genre.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_genre_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      genre.setText(spanBuilder);
    } else {
      genre.setVisibility(GONE);
    }
  }

  @Override
  public void showTrimmedCredits(ArrayList<CreditGroup> creditGroups) {
    credits.setCreditsData(creditGroups);

    // The more button asks the presenter to load the poster; the presenter is null only before
    // setData.
    credits.setOnMoreClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (presenter != null)
          presenter.loadPoster();
      }
    });

  }

  @Override
  public void setRuntime(String s, boolean visible) {
    if (visible) {
      runtime.setVisibility(VISIBLE);
      s = getResources().getString(R.string.detail_runtime_02) + s;
      spanBuilder.clear();
      spanBuilder.append(s);
      spanBuilder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      runtime.setText(spanBuilder);
    } else {
      runtime.setVisibility(GONE);
    }
  }

  @Override
  public void setAwards(String s, boolean visible) {
    awardsVisible = visible;
    awardsFrame.setVisibility(visible ? VISIBLE : GONE);
    awardsTitle.setVisibility(visible ? VISIBLE : GONE);
    awards.setVisibility(visible ? VISIBLE : GONE);
    // The awards text is set even when the awards are hidden.
    awards.setText(s);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus && presenter != null) {
      Log.info("DetailInfoView", " onWindowFocusChange detailInfoPresenter.onResume();");
      // The presenter is created in setData; a focus gain before setData has none to resume.
      presenter.onResume();
    }
  }

  public void setData(ProgramDetail content) {
    if (content == null)
      return;
    // Content ids are compared ignoring case; the same id again skips all rebinding, so passing
    // unchanged content has no effect.
    if (contentInfo != null && contentInfo.getContentId() != null && contentInfo.getContentId().equalsIgnoreCase(content.getContentId())) {
      Log.error("DetailFragment", " DetailInfoView duplicate content_id, do not refresh " + content.getContentId());
      return;
    }
    contentInfo = content;
    // One presenter serves the view; each new content goes through setDetail, bindDetail and
    // onStart in that order.
    if (presenter == null)
      presenter = new DetailInfoPresenter(this);
    presenter.setDetail(content);
    presenter.bindDetail();
    presenter.onStart();
  }


  /**
   * Native ad
   */
  @Override
  public void setNativeAdLayoutVisibility(int isVisible) {
    // Takes a View visibility constant, not a boolean; the image is resized each time the ad
    // becomes VISIBLE.
    nativeAdContainer.setVisibility(isVisible);
    if (isVisible == VISIBLE) {
      setupNativeAdImageSize(nativeAdImage);
    }
  }

  @Override
  public void showCredits(ArrayList<CreditGroup> creditGroups) {
    // Sets the full credit list; no more-click listener is attached here.
    credits.setCreditsData(creditGroups);
  }

  @Override
  public ViewGroup getNativeAdLayout() {
    // The ad getters return the views bound once in bindViews, so every call yields the same
    // instances.
    return nativeAdContainer;
  }

  @Override
  public ImageView getNativeAdImageView() {
    return nativeAdImage;
  }

  @Override
  public TextView getNativeAdMessageView() {
    return nativeAdMessage;
  }

  @Override
  public TextView getNativeAdSourceProviderView() {
    return nativeAdSourceProvider;
  }

  @Override
  public ImageView getNativeAdLogoView() {
    return nativeAdLogo;
  }

  @Override
  public Context getVuContext() {
    return this.getContext();
  }

  public void release() {
    // Requires setData to have run, since the presenter is created there.
    presenter.releaseAd();
  }
}
