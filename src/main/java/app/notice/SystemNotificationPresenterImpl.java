/*
 * Turns a system notification DTO into view settings and opens the notice's link when a button is
 * pressed. initNotification picks a layout from which of the URI, caption, image, title and
 * message are present. It calls the view's setters in an order where later calls can override
 * earlier ones, and records the URI in currentUri when a link is shown.
 */
package app.notice;

import app.systemnotice.SystemNotificationDto;
import app.uri.Router;
import app.uri.chain.UriChain;

import text.validation.StringUtils;

import com.normedex.lib.utils.Log;

public class SystemNotificationPresenterImpl implements SystemNotificationPresenter {
    private final String TAG = SystemNotificationPresenterImpl.class.getSimpleName();
    private final SystemNotificationView systemNotificationView;
    /**
     * Holds the notice URI. It is set only when both the URI and the caption are
     * present, and notices without a link leave it unchanged.
     */
    private String currentUri;

    /**
     * The view is fixed at construction and receives every setter call and the channel to show.
     */
    public SystemNotificationPresenterImpl(SystemNotificationView systemNotificationView) {
        this.systemNotificationView = systemNotificationView;
    }

    /**
     * A null or empty URL is ignored, so both buttons do nothing before any linked notice.
     */
    private void loadChannel(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return;
        }

        // Router.Companion.fromUri converts the stored URI into a UriChain, which is passed to
        // showChannel.
        UriChain uriChain = Router.Companion.fromUri(uri);
        systemNotificationView.showChannel(uriChain);
    }

    @Override
    public void initNotification(SystemNotificationDto systemNotificationDto) {
        // A null DTO leaves both the view and currentUri as they were.
        if (systemNotificationDto == null) {
            return;
        }

        Log.log(TAG, systemNotificationDto.getExtraInfo());

        // A link needs both a URI and a caption. If either one is empty, the notice uses the
        // layout without a link, with both link buttons hidden.
        if (StringUtils.isEmpty(systemNotificationDto.getUri()) || StringUtils.isEmpty(systemNotificationDto.getUriCaption())) {
            // no link to open

            systemNotificationView.setCenterButtonText(false, "");
            systemNotificationView.setButtonText(false, "");

            // Emptiness is checked on getImg, but the URL shown comes from getReallyImageUrl. An
            // image sets the full background with a close button and hides the center layout,
            // while no image shows the center layout instead.
            if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                systemNotificationView.setBackgroundImage(false, "");
                systemNotificationView.setCloseButtonVisible(false);
                systemNotificationView.setCenterLayoutVisible(true);
            } else {
                systemNotificationView.setBackgroundImage(true, systemNotificationDto.getReallyImageUrl());
                systemNotificationView.setCloseButtonVisible(true);
                systemNotificationView.setCenterLayoutVisible(false);
            }

            // Title and message are hidden only when both are empty. If just one is present, both
            // views are set visible and the other shows its empty value.
            if (StringUtils.isEmpty(systemNotificationDto.getTitle()) &&
                    StringUtils.isEmpty(systemNotificationDto.getMessage())) {
                systemNotificationView.setTitleText(false, "");
                systemNotificationView.setContentText(false, "");
                systemNotificationView.setCloseCenterButtonVisible(false);
            } else {
                systemNotificationView.setTitleText(true, systemNotificationDto.getTitle());
                systemNotificationView.setContentText(true, systemNotificationDto.getMessage());
                systemNotificationView.setCloseCenterButtonVisible(true);
            }
        } else {
            // link with caption

            Log.log(TAG, "systemNotification img url = " + systemNotificationDto.getImg());
            // The same image rule applies as in the branch without a link.
            if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                systemNotificationView.setBackgroundImage(false, "");
                systemNotificationView.setCloseButtonVisible(false);
                systemNotificationView.setCenterLayoutVisible(true);
            } else {
                systemNotificationView.setBackgroundImage(true, systemNotificationDto.getReallyImageUrl());
                systemNotificationView.setCloseButtonVisible(true);
                systemNotificationView.setCenterLayoutVisible(false);
            }

            if (StringUtils.isEmpty(systemNotificationDto.getTitle()) &&
                    StringUtils.isEmpty(systemNotificationDto.getMessage())) {
                // caption only, no text //
                systemNotificationView.setCenterButtonText(false, "");

                // The caption first goes on the plain button with the center button hidden.
                // Without an image, the block below overrides this, so the caption ends up on the
                // center button and the plain button is hidden. With an image, the caption stays
                // on the plain button and the center close button is hidden.
                systemNotificationView.setButtonText(true, systemNotificationDto.getUriCaption());

                systemNotificationView.setTitleText(false, "");

                systemNotificationView.setContentText(false, "");

                if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                    systemNotificationView.setCloseCenterButtonVisible(true);

                    // without an image the caption is shown as the title
                    systemNotificationView.setCenterButtonText(true, systemNotificationDto.getUriCaption());
                    systemNotificationView.setButtonText(false, "");
                } else {
                    systemNotificationView.setCloseCenterButtonVisible(false);
                }
            } else {
                // caption with text //
                systemNotificationView.setButtonText(false, "");
                // With a title or message present, the caption always goes on the center button,
                // whatever the image.
                systemNotificationView.setCenterButtonText(true, systemNotificationDto.getUriCaption());
                systemNotificationView.setTitleText(true, systemNotificationDto.getTitle());
                systemNotificationView.setContentText(true, systemNotificationDto.getMessage());
                systemNotificationView.setCloseCenterButtonVisible(true);
            }

            // Both button handlers read this value later through loadChannel.
            currentUri = systemNotificationDto.getUri();
        }
    }

    @Override
    public void onButtonClick() {
        loadChannel(currentUri);
    }

    @Override
    public void onCenterButtonClick() {
        loadChannel(currentUri);
    }
}
