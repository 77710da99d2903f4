/*
 * Shows a system notification as a dialog-style screen whose visible parts and texts are all
 * chosen by a presenter. onCreate reads the notification from the launching intent, binds the
 * views, creates the presenter and hands it the notification; the presenter then calls back
 * through the setter methods to show or hide each part. Button clicks go back to the presenter,
 * which may call showChannel to navigate on with RESULT_OK. Both close buttons and Back end the
 * screen with RESULT_CANCELED.
 */
package com.normedex.mobile.gp.litv.systemnotification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.BaseActivity;

import app.notice.SystemNotificationPresenter;
import app.notice.SystemNotificationPresenterImpl;
import app.notice.SystemNotificationView;
import app.systemnotice.SystemNotificationDto;
import app.uri.chain.UriChain;
import text.validation.StringUtils;

public class SystemNotificationActivity extends BaseActivity implements SystemNotificationView {

    private final String TAG = SystemNotificationActivity.class.getSimpleName();

    /**
     * Created lazily in onCreate; the click listeners check for null because they are attached
     * before it exists.
     */
    private SystemNotificationPresenter presenter;
    /**
     * Read from the intent extra; it is passed to the presenter unchecked, so it may be null when
     * the extra is absent.
     */
    private SystemNotificationDto notification;

    private RelativeLayout centerLayout;
    private ImageView backgroundImage;
    private ImageButton closeCenterButton;
    private ImageButton closeButton;
    private TextView titleView;
    private TextView contentView;
    private Button centerButton;
    private Button button;

    private void initViews() {
        centerLayout = findViewById(R.id.dialog_system_notification_center_layout);
        backgroundImage = findViewById(R.id.dialog_system_notification_background);
        closeCenterButton = findViewById(R.id.dialog_system_notification_close_btn_center_right_top);
        closeButton = findViewById(R.id.dialog_system_notification_close_btn_right_top);
        titleView = findViewById(R.id.dialog_system_notification_title);
        contentView = findViewById(R.id.dialog_system_notification_content);

        centerButton = findViewById(R.id.dialog_system_notification_center_btn_caption);
        // Clicks are only forwarded; the presenter decides what the button does, possibly ending
        // in showChannel.
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onCenterButtonClick();
                }
            }
        });

        button = findViewById(R.id.dialog_system_notification_btn_caption);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onButtonClick();
                }
            }
        });

        // Both close buttons do the same thing, whichever one the presenter made visible.
        closeCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void setCenterLayoutVisible(boolean visible) {
        centerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCloseCenterButtonVisible(boolean visible) {
        closeCenterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackgroundImage(boolean visible, String imageUrl) {
        // Visibility is applied even when no URL is given, so a visible image with an empty URL
        // keeps whatever it showed before.
        backgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!StringUtils.isEmpty(imageUrl)) {
            // Loading through the application context ties the request to the application rather
            // than to this activity.
            Glide.with(LitvApplication.getInstance()).load(imageUrl).into(backgroundImage);
        }
    }

    @Override
    public void setContentText(boolean visible, String contentText) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a later visibility change shows the
        // latest text.
        contentView.setText(contentText);
    }

    @Override
    public void setTitleText(boolean visible, String titleText) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleView.setText(titleText);
    }

    @Override
    public void setCenterButtonText(boolean visible, String centerButtonText) {
        centerButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        centerButton.setText(centerButtonText);
    }

    @Override
    public void setButtonText(boolean visible, String buttonText) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setText(buttonText);
    }

    @Override
    public void showChannel(UriChain uriChain) {
        // The result is set before finish so the caller sees RESULT_OK; navigation starts before
        // this screen closes.
        setResult(RESULT_OK);
        navigate(uriChain);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is treated like the close buttons: it reports RESULT_CANCELED instead of default
        // back handling.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system_notification);

        // The extra must be a serialized SystemNotificationDto under this key; a different type
        // would fail the cast.
        notification = (SystemNotificationDto) getIntent().getSerializableExtra("key_system_notification");

        // Views must be bound before initNotification, because the presenter immediately calls the
        // setters that use them.
        initViews();
        // The null check keeps a presenter that is already set instead of replacing it.
        if (this.presenter == null) {
            this.presenter = new SystemNotificationPresenterImpl(this);
        }

        presenter.initNotification(notification);
    }
}
