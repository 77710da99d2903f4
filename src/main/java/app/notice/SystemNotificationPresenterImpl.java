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

    public SystemNotificationPresenterImpl(SystemNotificationView systemNotificationView) {
        this.systemNotificationView = systemNotificationView;
    }

    /**
     * A null or empty URL is ignored, so reload and retry are no-ops before any linked notice.
     */
    private void loadChannel(String uri) {
        if (StringUtils.isEmpty(uri)) {
            return;
        }

        UriChain uriChain = Router.Companion.fromUri(uri);
        systemNotificationView.showChannel(uriChain);
    }

    @Override
    public void showNotice(SystemNotificationDto systemNotificationDto) {
        if (systemNotificationDto == null) {
            return;
        }

        Log.log(TAG, systemNotificationDto.getExtraInfo());

        // A link needs both a URI and a caption. If either one is empty, the notice uses the
        // layout without a link, with title and subtitle hidden.
        if (StringUtils.isEmpty(systemNotificationDto.getUri()) || StringUtils.isEmpty(systemNotificationDto.getUriCaption())) {
            // no link to open

            systemNotificationView.setTitle(false, "");
            systemNotificationView.setSubtitle(false, "");

            if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                systemNotificationView.setBannerImage(false, "");
                systemNotificationView.setBannerVisible(false);
                systemNotificationView.setPlaceholderVisible(true);
            } else {
                // Whether the banner shows depends on getImg, but the image loaded comes from
                // getReallyImageUrl.
                systemNotificationView.setBannerImage(true, systemNotificationDto.getReallyImageUrl());
                systemNotificationView.setBannerVisible(true);
                systemNotificationView.setPlaceholderVisible(false);
            }

            // The button is shown only when the title or the message has text.
            if (StringUtils.isEmpty(systemNotificationDto.getTitle()) &&
                    StringUtils.isEmpty(systemNotificationDto.getMessage())) {
                systemNotificationView.setPrimaryText(false, "");
                systemNotificationView.setSecondaryText(false, "");
                systemNotificationView.setButtonVisible(false);
            } else {
                systemNotificationView.setPrimaryText(true, systemNotificationDto.getTitle());
                systemNotificationView.setSecondaryText(true, systemNotificationDto.getMessage());
                systemNotificationView.setButtonVisible(true);
            }
        } else {
            // link with caption

            Log.log(TAG, "systemNotification img url = " + systemNotificationDto.getImg());
            if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                systemNotificationView.setBannerImage(false, "");
                systemNotificationView.setBannerVisible(false);
                systemNotificationView.setPlaceholderVisible(true);
            } else {
                systemNotificationView.setBannerImage(true, systemNotificationDto.getReallyImageUrl());
                systemNotificationView.setBannerVisible(true);
                systemNotificationView.setPlaceholderVisible(false);
            }

            if (StringUtils.isEmpty(systemNotificationDto.getTitle()) &&
                    StringUtils.isEmpty(systemNotificationDto.getMessage())) {
                // caption only, no text //
                systemNotificationView.setTitle(false, "");

                // In this branch the caption first goes to the subtitle. The no-image case below
                // overrides it, so these calls must stay ahead of that block.
                systemNotificationView.setSubtitle(true, systemNotificationDto.getUriCaption());

                systemNotificationView.setPrimaryText(false, "");

                systemNotificationView.setSecondaryText(false, "");

                if (StringUtils.isEmpty(systemNotificationDto.getImg())) {
                    // Without an image, the caption moves from the subtitle to the title and the
                    // button appears. With an image, the button stays hidden.
                    systemNotificationView.setButtonVisible(true);

                    // without an image the caption is shown as the title
                    systemNotificationView.setTitle(true, systemNotificationDto.getUriCaption());
                    systemNotificationView.setSubtitle(false, "");
                } else {
                    systemNotificationView.setButtonVisible(false);
                }
            } else {
                // caption with text //
                systemNotificationView.setSubtitle(false, "");
                systemNotificationView.setTitle(true, systemNotificationDto.getUriCaption());
                systemNotificationView.setPrimaryText(true, systemNotificationDto.getTitle());
                systemNotificationView.setSecondaryText(true, systemNotificationDto.getMessage());
                systemNotificationView.setButtonVisible(true);
            }

            // This is the URI that reload and retry route to.
            currentUri = systemNotificationDto.getUri();
        }
    }

    @Override
    public void reload() {
        loadChannel(currentUri);
    }

    @Override
    public void retry() {
        loadChannel(currentUri);
    }
}
