/*
 * Shows a swipeable five-page guide to the app's touch gestures. It picks tablet or phone artwork,
 * background and screen orientation from the isTablet resource. Parallel arrays of images, titles
 * and tips are handed to the pager adapter. A page-change listener keeps the indicator on the
 * current page, and the close button finishes the activity.
 */
package com.normedex.mobile.gp.litv.instruction;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.CustomViewPagerIndicator;

import app.userguide.UserGuidePagerAdapter;

public class InstructionActivity extends Activity {

    private RelativeLayout rootLayout;

    // ViewPager
    private UserGuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CustomViewPagerIndicator pageIndicator;
    private ImageView closeButton;

    private boolean isTablet;

    //Content data
    private final String[] pageTitles = new String[]{"", "觀看隨選影片", "觀看隨選影片", "觀看隨選影片", "觀看頻道"};
    private final String[] pageTips = new String[]{"點擊按鈕開啟選單",
            "按住螢幕左右滑動可倒/快轉\n滑至兩側不放可加速",
            "連點2次螢幕\n左側可倒轉\n右側可快轉",
            "上下滑動螢幕\n左側調整亮度\n右側調整音量",
            "上下滑動螢幕\n中間切換頻道\n左側調整亮度\n右側調整音量"};

    private final int[] phoneImages = new int[]{R.drawable.img_guide_p1,
            R.drawable.img_guide_p2,
            R.drawable.img_guide_p3,
            R.drawable.img_guide_p4,
            R.drawable.img_guide_p5,};

    private final int[] tabletImages = new int[]{R.drawable.img_guide_p1_tablet,
            R.drawable.img_guide_p2_tablet,
            R.drawable.img_guide_p3_tablet,
            R.drawable.img_guide_p4_tablet,
            R.drawable.img_guide_p5_tablet,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        // isTablet must be read first because applyOrientation branches on it.
        applyOrientation();

        setContentView(R.layout.activity_instruction);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_user_guide_layout);

        if (isTablet) {
            rootLayout.setBackgroundResource(R.drawable.img_logins_bg_tablet);
        } else {
            rootLayout.setBackgroundResource(R.drawable.img_logins_bg);
        }

        if (pagerAdapter == null) {
            if (isTablet) {
                pagerAdapter = new UserGuidePagerAdapter(this, tabletImages, pageTitles, pageTips);
            }else {
                pagerAdapter = new UserGuidePagerAdapter(this, phoneImages, pageTitles, pageTips);
            }

        }

        viewPager = (ViewPager) findViewById(R.id.view_pager_instruction);
        // The listener is created as a field initializer, so it already exists here. It uses
        // pageIndicator, which is assigned a few lines below, before any swipe can happen.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CustomViewPagerIndicator) findViewById(R.id.indicator_instruction);

        closeButton = (ImageView) findViewById(R.id.iv_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstructionActivity.this.finish();
            }
        });
    }

    /*
     * 套用螢幕方向
     */
    private void applyOrientation() {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /*
     * 解除轉場動畫
     */
    @Override
    protected void onResume() {
        //To disable transition animations
        super.onResume();
        // Passing zero for both resources means no enter or exit animation.
        overridePendingTransition(0, 0);
    }

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Positions run from 0 to 4, matching the indexes of the arrays above.
            pageIndicator.setCurrentPosition(position);
        }
    };
}
