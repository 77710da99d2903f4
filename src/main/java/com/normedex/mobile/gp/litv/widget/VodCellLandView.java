/*
 * A landscape poster cell that inflates its layout, keeps references to its child views and fills
 * them through the PosterDetailView setters. setPosterBanners turns a list of banner codes into
 * two drawable levels: one picks the top-left tag image, the other the background level and label
 * text of the bottom-left tag. setThumb shows a default image and then loads the URL with Glide.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.poster.PosterDetailView;

import com.bumptech.glide.Glide;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import image.ImageOptions;

public class VodCellLandView extends RelativeLayout implements PosterDetailView {

    private ImageView thumbImage;
    private ImageView leftTopTag;
    private TextView leftBottomTag;
    private TextView title;
    private TextView subTitle;
    private TextView date;
    private View clickArea;

    public VodCellLandView(Context context) {
        super(context);
        initViews();
    }

    public VodCellLandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Scans tags in order and returns at the first match, so ["U","A"] gives 2 while ["A","U"]
     * gives 1. Null entries are skipped, and a null list or no match gives 0. matches needs the
     * whole string, so "AA" gives no match.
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
     * Returns the level of the first tag equal to H, N, C or I (1 to 4). Null entries never match
     * because equals is called on the literal. A null list or no match gives 0.
     */
    private int getLeftTagLevel(ArrayList<String> bannerList) {
        if (bannerList == null) {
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
        // Inflating into this makes the layout's views children of this cell, so every
        // findViewById call below must come after it.
        inflate(getContext(), R.layout.widget_vod_cell_land_view_v2_round_corner, this);

        thumbImage = (ImageView) findViewById(R.id.iv_vod_thumb);
        leftTopTag = (ImageView) findViewById(R.id.iv_vod_left_top_tag);
        leftBottomTag = (TextView) findViewById(R.id.tv_vod_left_bottom_tag);
        title = (TextView) findViewById(R.id.tv_vod_title);
        subTitle = (TextView) findViewById(R.id.tv_vod_sub_title);
        date = (TextView) findViewById(R.id.tv_vod_date);
        clickArea = findViewById(R.id.click_area);
    }

    private void setLeftImage(int level) {
        leftTopTag.setImageLevel(level);
    }

    /**
     * Level 1 shows the free label and 2 the VIP or payment label. Any other value clears the
     * text, while the background is still set to that level.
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

    /**
     * Clicks are taken by the inner click area view, not by the whole cell.
     */
    public void setClickAreaOnClickListener(OnClickListener listener) {
        clickArea.setOnClickListener(listener);
    }

    @Override
    public void setDate(String dateText) {
        date.setText(dateText);
    }

    @Override
    public void setPosterBanners(ArrayList<String> posterBanners) {
        setLeftImage(getLeftTagLevel(posterBanners));
        setRightImage(getRightTagLevel(posterBanners));
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle.setText(subTitle);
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
