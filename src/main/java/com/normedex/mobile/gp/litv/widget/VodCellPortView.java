/*
 * Portrait poster cell with the same banner-tag and thumbnail handling as the landscape cell, plus
 * the selection controls of SelectablePosterView: a checkbox with a shadow and a mask overlay.
 * checkBoxSelected and maskCheckVisible record what the setters last applied, so the getters
 * report state without reading the views. The mask's default click listener hides a visible mask;
 * setMaskCheckOnClickListener replaces that listener.
 */
package com.normedex.mobile.gp.litv.widget;

import app.poster.SelectablePosterView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CollectionUtils;

import com.bumptech.glide.Glide;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import image.ImageOptions;

public class VodCellPortView extends RelativeLayout implements SelectablePosterView {

    private ImageView thumbImage;
    private ImageView leftTopTag;
    private TextView leftBottomTag;
    private TextView title;
    private TextView subTitle;
    private ImageView checkBox;
    private View checkBoxShadow;
    private RelativeLayout maskCheckLayout;

    private boolean checkBoxSelected;
    private boolean maskCheckVisible;

    /**
     * Only this constructor calls setClickable(true); the three-argument constructor leaves
     * clickability to the attributes and the superclass.
     */
    public VodCellPortView(Context context) {
        super(context);
        initViews();
        setClickable(true);

    }

    public VodCellPortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Returns 1 for the first tag that is exactly A, E, F, S or W and 2 for exactly U, whichever
     * comes first; ["E"] gives 1. Null entries are skipped, and a null list or no match gives 0.
     */
    private int getRightTagLevel(ArrayList<String> bannerList) {
        if (bannerList != null) {
            for (String tag : bannerList) {
                if (tag == null) {
                    continue;
                }
                if (tag.matches("^[AEFSW]$")) {
                    return 1;   //FREE
                }
                if (tag.matches("^U$")) {
                    return 2;   //VIP
                }
            }
        }

        return 0;
    }

    /**
     * Returns 1 to 4 for the first tag equal to H, N, C or I. ["X","C","H"] gives 3 because C is
     * reached first. A list CollectionUtils.isEmpty accepts, or no match, gives 0.
     */
    private int getLeftTagLevel(ArrayList<String> bannerList) {
        if (CollectionUtils.isEmpty(bannerList)) {
            return 0;
        }

        for (String tag : bannerList) {
            if ("H".equals(tag)) return 1;
            if ("N".equals(tag)) return 2;
            if ("C".equals(tag)) return 3;
            if ("I".equals(tag)) return 4;
        }
        return 0;
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_vod_cell_view_v2_round_corner, this);

        thumbImage = (ImageView) findViewById(R.id.iv_vod_thumb);
        leftTopTag = (ImageView) findViewById(R.id.iv_vod_left_top_tag);
        leftBottomTag = (TextView) findViewById(R.id.tv_vod_left_bottom_tag);
        title = (TextView) findViewById(R.id.tv_vod_title);
        subTitle = (TextView) findViewById(R.id.tv_vod_sub_title);

        checkBox = (ImageView) findViewById(R.id.iv_btn_checkbox);
        checkBoxShadow = findViewById(R.id.checkbox_shadow);
        maskCheckLayout = (RelativeLayout) findViewById(R.id.rl_mask_check);
        // This listener only hides a mask that is showing. A view keeps one click listener, so a
        // later setMaskCheckOnClickListener call replaces it.
        maskCheckLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (maskCheckVisible) {
                    setMaskCheckVisibility(false);
                }
            }
        });
    }

    private void setLeftImage(int level) {
        leftTopTag.setImageLevel(level);
    }

    /**
     * Level 1 shows the free label and 2 the VIP or payment label. Other levels clear the text,
     * but the background still takes the given level.
     */
    private void setRightImage(int level) {
        leftBottomTag.getBackground().setLevel(level);
        switch (level) {
            case 1:
                leftBottomTag.setText(getResources().getString(R.string.poster_free_icon_text));
                break;

            case 2:
                leftBottomTag.setText(getResources().getString(R.string.poster_vip_or_payment_icon_text));
                break;

            default:
                leftBottomTag.setText("");
        }
    }

    @Override
    public boolean isMaskCheckVisible() {
        return maskCheckVisible;
    }

    @Override
    public boolean isCheckBoxSelected() {
        return checkBoxSelected;
    }

    /**
     * The flag is stored along with the image, so isCheckBoxSelected reports the last call even
     * while the checkbox is hidden.
     */
    @Override
    public void setCheckBoxSelect(boolean isCheck) {
        checkBoxSelected = isCheck;
        checkBox.setImageResource(isCheck ? R.drawable.btn_fav_checkbox_on : R.drawable.btn_fav_checkbox_off);
    }

    /**
     * Shadow and checkbox are shown or hidden together, and the selection flag is left unchanged.
     */
    @Override
    public void setCheckBoxVisibility(boolean visible) {
        checkBoxShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers on the whole cell, unlike the landscape cell, which uses an inner click area.
     */
    public void setClickAreaOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setClickAreaOnLongClickListener(OnLongClickListener listener) {

    }

    @Override
    public void setMaskCheckOnClickListener(OnClickListener listener) {
        maskCheckLayout.setOnClickListener(listener);
    }

    /**
     * The flag is what isMaskCheckVisible returns and what the default mask listener checks. GONE
     * also removes the mask from layout.
     */
    @Override
    public void setMaskCheckVisibility(boolean visible) {
        maskCheckVisible = visible;
        maskCheckLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setPosterBanners(ArrayList<String> posterBanners) {
        setLeftImage(getLeftTagLevel(posterBanners));
        setRightImage(getRightTagLevel(posterBanners));
    }

    /**
     * String.valueOf formats the score, so 8.5f shows "8.5" and 8f shows "8.0". The score colour
     * stays until setSubTitle sets gray again.
     */
    @Override
    public void setScoreSubTitle(float score) {
        subTitle.setText(String.valueOf(score));
        subTitle.setTextColor(getResources().getColor(R.color.score_tag_color));
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle.setText(subTitle);
        this.subTitle.setTextColor(getResources().getColor(R.color.gray_999999));
    }

    @Override
    public void setThumb(String url) {
        // The default is set first so an earlier thumbnail in this view is not shown while the new
        // URL loads.
        thumbImage.setImageResource(R.drawable.img_vod_default_52);

        Glide.with(LitvApplication.getInstance())
                .load(url)
                .apply(ImageOptions.defaultOptions())
                .placeholder(R.drawable.img_vod_default_52)
                .into(thumbImage);
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

}
