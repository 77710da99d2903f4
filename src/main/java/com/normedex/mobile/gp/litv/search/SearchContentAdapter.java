/*
 * Shows search results in a RecyclerView whose one list mixes content entries and native ad
 * objects. getItemViewType tells them apart by element class, onCreateViewHolder inflates the
 * matching row layout, and onBindViewHolder either fills a content row (poster, corner badges,
 * title, subtitle, up to two credit groups) or hands the ad object to the ad row. insertAdAt
 * splices a new ad into the list, and the ad row stays collapsed until an ad is ready, then grows
 * to its layout height. Taps on content rows are passed to the ContentClickListener with ids read
 * from the tapped ContentDetail.
 */
package com.normedex.mobile.gp.litv.search;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.base.BaseListAdapter;

import app.model3.CreditGroup;
import app.model3.ContentDetail;
import app.model3.HumanDTO;

import text.validation.StringUtils;

public class SearchContentAdapter extends BaseListAdapter {
    private final Context context;
    /**
     * Raw list holding ContentDetail entries and FlurryAdNative entries side by side; the element
     * class alone decides the view type and which cast each bind step makes.
     */
    private ArrayList items;
    private ContentClickListener listener;

    public SearchContentAdapter(Context context) {
        this.context = context;
    }


    /**
     * Type 1 selects the ad layout in onCreateViewHolder and type 0 the content layout, so these
     * two numbers must stay in step with that method.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof FlurryAdNative)
            return 1;
        return 0;
    }

    /**
     * Inserts only when position is an existing index (a position equal to size is ignored) and
     * the element already there is not an ad, so repeated calls for one position add at most one
     * ad. The list is changed in place, and notifyItemInserted shifts later rows down by one.
     */
    public void insertAdAt(int position) {
        FlurryAdNative ad = new FlurryAdNative(context, "android_NativeAd_Search");
        if (items != null && items.size() > position) {
            if (!(items.get(position) instanceof FlurryAdNative)) {
                items.add(position, ad);
                notifyItemInserted(position);
            }
        }
    }


    /**
     * Content rows are filled field by field on every bind, because each bind method overwrites or
     * hides what an earlier item left in a reused holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ContentDetail data = (ContentDetail) items.get(position);
            String image = localize(data.getPicture());
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.bindPoster(image);
            contentViewHolder.bindTopLeftTag(data.getPosterBanners());
            contentViewHolder.bindTag(data.getPosterBanners());
            contentViewHolder.bindTitle(data.getTitle());
            contentViewHolder.bindSubTitle(data.getSecondaryMark());
            contentViewHolder.bindCredits(data.getCredits());
        } else if (holder instanceof SearchNativeAdViewHolder) {
            SearchNativeAdViewHolder adViewHolder = (SearchNativeAdViewHolder) holder;
            FlurryAdNative ad = (FlurryAdNative) items.get(position);
            // Clearing first matters because the holder may still show assets from a different ad,
            // and bindAd may only fetch and fill later.
            adViewHolder.resetContent();
            adViewHolder.bindAd(ad, position);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.search_item_ad, parent, false);
            return new SearchNativeAdViewHolder(view);
        }

        View view = inflater.inflate(R.layout.search_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * Ad rows are collapsed to zero height and hidden on recycle, so a reused ad holder never
     * appears at full size before its next ad is ready.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof SearchNativeAdViewHolder) {
            SearchNativeAdViewHolder adViewHolder = (SearchNativeAdViewHolder) holder;
            Log.info("SearchContentAdapter", "onViewRecycled ViewHolderSearchNativeAdView");
            adViewHolder.collapse();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only the reference is stored and no notify call is made, so the list on screen changes only
     * once the RecyclerView is told of the change.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setListener(ContentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the content id, the series id (empty when the item is not a series)
     * and the content type; which one fires depends on whether the poster or the rest of the row
     * was tapped.
     */
    public interface ContentClickListener {
        void onPosterClicked(String id, String seriesId, String type);

        void onDetailClicked(String id, String seriesId, String type);
    }

    /**
     * The row view and the poster image both use this holder as their click handler, and onClick
     * tells them apart by view id.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView posterImage;
        private final ImageView tagImage;
        private final TextView titleText;
        private final TextView subTitleText;
        private final TextView tagText;
        private final TextView firstCreditNames;
        private final TextView firstCreditTitle;
        private final TextView secondCreditNames;
        private final TextView secondCreditTitle;

        public ContentViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.iv_video_img);
            tagImage = (ImageView) itemView.findViewById(R.id.iv_vod_left_top_tag);
            tagText = (TextView) itemView.findViewById(R.id.iv_vod_left_bottom_tag);
            titleText = (TextView) itemView.findViewById(R.id.tv_search_content_title);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_search_content_sub_title);
            firstCreditTitle = (TextView) itemView.findViewById(R.id.tv_credits_first_title);
            firstCreditNames = (TextView) itemView.findViewById(R.id.tv_credits_first_names);
            secondCreditTitle = (TextView) itemView.findViewById(R.id.tv_credits_second_title);
            secondCreditNames = (TextView) itemView.findViewById(R.id.tv_credits_second_names);

            itemView.setOnClickListener(this);
            posterImage.setOnClickListener(this);
        }

        /**
         * Clears text as well as hiding, so a recycled row shows no credits from an earlier item
         * when the new item has fewer than two groups.
         */
        private void hideCredits() {
            firstCreditTitle.setVisibility(View.GONE);
            firstCreditTitle.setText("");
            firstCreditNames.setVisibility(View.GONE);
            firstCreditNames.setText("");
            secondCreditTitle.setVisibility(View.GONE);
            secondCreditTitle.setText("");
            secondCreditNames.setVisibility(View.GONE);
            secondCreditNames.setText("");
        }

        /**
         * Scans banners in list order and returns on the first match: a single letter from A, E,
         * F, S or W gives 1, exactly "U" gives 2, null entries are skipped, and no match or a null
         * list gives 0. For example ["H", "U", "F"] skips "H", then returns 2 at "U".
         */
        private int getFreeLevel(ArrayList<String> bannerList) {
            if (bannerList != null) {
                for (String banner : bannerList) {
                    if (banner == null) {
                        continue;
                    }
                    if (banner.matches("^[AEFSW]$")) {
                        return 1;
                    } else if (banner.matches("^U$")) {
                        return 2;
                    }
                }
            }
            return 0;
        }

        /**
         * Appends a full-width comma after every name, then removes the last one, so names A and B
         * give "A，B"; a null or empty list gives an empty string.
         */
        private String joinNames(ArrayList<HumanDTO> list) {
            if (list != null && !list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (HumanDTO human : list) {
                    sb.append(human.getName());
                    sb.append("，");
                }
                sb.deleteCharAt(sb.lastIndexOf("，"));
                return sb.toString();
            }
            return "";
        }


        /**
         * Returns 1 to 4 for the first banner equal to H, N, C or I, in list order, and 0 when
         * none matches; the equals calls on the constant side let null entries be skipped. For
         * example ["X", "C", "H"] gives 3.
         */
        private int getBadgeLevel(ArrayList<String> bannersList) {
            if (bannersList == null) {
                return 0;
            }
            for (String banner : bannersList) {
                //H, N, C, I
                if ("H".equals(banner)) {
                    return 1;
                } else if ("N".equals(banner)) {
                    return 2;
                } else if ("C".equals(banner)) {
                    return 3;
                } else if ("I".equals(banner)) {
                    return 4;
                }
            }
            return 0;
        }

        /**
         * Shows at most the first two credit groups, each as its type name with a trailing space
         * followed by the joined names; any further groups are ignored.
         */
        public void bindCredits(ArrayList<CreditGroup> creditGroups) {
            hideCredits();
            if (creditGroups == null || creditGroups.isEmpty()) {
                return;
            }
            for (int i = 0; i < 2 && i < creditGroups.size(); i++) {
                CreditGroup group = creditGroups.get(i);
                switch (i) {
                    case 0:
                        firstCreditTitle.setVisibility(View.VISIBLE);
                        firstCreditNames.setVisibility(View.VISIBLE);
                        firstCreditTitle.setText(group.getTypeName() + " ");
                        firstCreditNames.setText(joinNames(group.getList()));
                        break;
                    case 1:
                        secondCreditTitle.setVisibility(View.VISIBLE);
                        secondCreditNames.setVisibility(View.VISIBLE);
                        secondCreditTitle.setText(group.getTypeName() + " ");
                        secondCreditNames.setText(joinNames(group.getList()));
                        break;
                }
            }
        }

        /**
         * The same level sets the background drawable's level and picks the label: 1 shows the
         * free text, 2 the VIP-or-payment text, and 0 clears the label.
         */
        public void bindTag(ArrayList<String> bannerList) {
            int level = getFreeLevel(bannerList);
            tagText.getBackground().setLevel(level);
            switch (level) {
                case 1:
                    tagText.setText(tagText.getResources().getString(R.string.poster_free_icon_text));
                    break;
                case 2:
                    tagText.setText(tagText.getResources().getString(R.string.poster_vip_or_payment_icon_text));
                    break;
                case 0:
                default:
                    tagText.setText("");
                    break;
            }
        }

        /**
         * The text is set even when hidden, so an empty or null mark also clears any older
         * subtitle.
         */
        public void bindSubTitle(String secondaryMark) {
            if (StringUtils.isEmpty(secondaryMark)) {
                subTitleText.setVisibility(View.GONE);
            } else {
                subTitleText.setVisibility(View.VISIBLE);
            }
            subTitleText.setText(secondaryMark);
        }

        /**
         * The item is looked up by the holder's current adapter position at tap time, so it
         * follows inserts such as an ad placed above this row.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_video_img:
                    if (listener != null) {
                        String seriesId = "";
                        ContentDetail detail = (ContentDetail) items.get(getAdapterPosition());
                        if (detail.isSeries()) {
                            seriesId = detail.getSeriesId();
                        }
                        listener.onPosterClicked(detail.getContentId(), seriesId, detail.getContentType());
                    }
                    break;
                default:
                    if (listener != null) {
                        String seriesId = "";
                        ContentDetail detail = (ContentDetail) items.get(getAdapterPosition());
                        if (detail.isSeries()) {
                            seriesId = detail.getSeriesId();
                        }
                        listener.onDetailClicked(detail.getContentId(), seriesId, detail.getContentType());
                    }
                    break;
            }
        }

        /**
         * The badge level is passed to setImageLevel, so the image's drawable decides what each
         * level from 0 to 4 shows.
         */
        public void bindTopLeftTag(ArrayList<String> bannersList) {
            tagImage.setImageLevel(getBadgeLevel(bannersList));
        }

        public void bindPoster(String picture) {
            Glide.with(LitvApplication.getInstance()).load(picture).into(posterImage);
        }

        public void bindTitle(String title) {
            titleText.setText(title);
        }
    }

    /**
     * Holds one ad row. Its height stays at zero and it stays hidden until an ad is shown, then it
     * animates open to the height the layout first declared.
     */
    private class SearchNativeAdViewHolder extends RecyclerView.ViewHolder {
        private TextView sourceProviderTitleText = null;
        private TextView sourceProviderText;
        private ImageView adImage;
        private ImageView adLogo;
        private TextView adMessageText;
        private LinearLayout adContainer;
        /**
         * The ad most recently sent to fetch by bindAd; fetch callbacks for any other ad object
         * are ignored.
         */
        private FlurryAdNative pendingAd = null;
        private ValueAnimator heightAnimator;
        private final boolean isFetchPending = false;
        /**
         * Full row height read from the inflated layout before bindViews zeroes it; showAd
         * animates up to this value.
         */
        private int height = 0;

        public SearchNativeAdViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);
            // The height must be read here, before bindViews sets it to zero, or the open
            // animation would end at zero.
            height = itemView.getLayoutParams().height;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = 0;
            itemView.setLayoutParams(layoutParams);
            adContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
            sourceProviderText = (TextView) itemView.findViewById(R.id.native_ad_source_provider);
            adImage = (ImageView) itemView.findViewById(R.id.native_ad_image);
            adMessageText = (TextView) itemView.findViewById(R.id.native_ad_message);
            adLogo = (ImageView) itemView.findViewById(R.id.native_ad_logo);
            sourceProviderTitleText = (TextView) itemView.findViewById(R.id.native_ad_source_provider_title);
        }

        /**
         * Shared by every ad this holder fetches; only the error and fetched callbacks change the
         * row, the others just log.
         */
        private final FlurryAdNativeListener adListener = new FlurryAdNativeListener() {

            @Override
            public void onError(FlurryAdNative fan,
                                FlurryAdErrorType type, int errorCode) {
                Log.error("FlurryAd", " nativeAd onError ");
                //fail, hide this view
                itemView.setVisibility(View.GONE);
            }

            @Override
            public void onFetched(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onFetched ");
                // A late result for an ad this holder no longer shows is dropped, as the holder
                // may have been rebound meanwhile. The matching ad is shown first, and then
                // adContainer is registered as its tracking view.
                if (pendingAd != null && pendingAd.equals(fan)) {
                    showAd(fan);
                    fan.setTrackingView(adContainer);
                } else {
                    Log.error("FlurryAd", " onFetched but response flurry object instance is not math with lastedRequestFlurryNative ");
                }
            }

            @Override
            public void onAppExit(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onAppExit ");

            }

            @Override
            public void onClicked(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onClicked ");

            }

            @Override
            public void onCloseFullscreen(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onCloseFullscreen ");

            }

            @Override
            public void onCollapsed(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onCollapsed ");

            }

            @Override
            public void onExpanded(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onExpanded ");

            }

            @Override
            public void onImpressionLogged(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onImpressionLogged ");

            }

            @Override
            public void onShowFullscreen(FlurryAdNative fan) {
                Log.info("FlurryAd", " nativeAd onShowFullscreen ");

            }

        };

        /**
         * Makes the row visible and grows its height from 0 to the saved height over 300 ms in
         * equal steps, while the text and image assets load into their views.
         */
        private void showAd(FlurryAdNative flurryAdNative) {
            Log.debug("FlurryAd", "nativeAd animation height = " + height);
            itemView.setVisibility(View.VISIBLE);
            heightAnimator = ValueAnimator.ofInt(0, height);
            heightAnimator.setInterpolator(new LinearInterpolator());
            heightAnimator.setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    // Updates from an animator that a later showAd call has replaced are ignored,
                    // so two animations never fight over the row height.
                    if(valueAnimator != heightAnimator){
                        return;
                    }
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = SearchNativeAdViewHolder.this.itemView.getLayoutParams();
                    layoutParams.height = currentValue;
                    SearchNativeAdViewHolder.this.itemView.setLayoutParams(layoutParams);
                    Log.debug("FlurryAd", "nativeAd animation value = " + currentValue);
                }
            });
            heightAnimator.start();

            if (flurryAdNative.getAsset("headline") != null) {
                flurryAdNative.getAsset("headline").loadAssetIntoView(adMessageText);
            }

            if (flurryAdNative.getAsset("source") != null) {
                sourceProviderTitleText.setText("贊助商 ");
                flurryAdNative.getAsset("source").loadAssetIntoView(sourceProviderText);
            }

            // Check to see if video exist.
            if (flurryAdNative.isVideoAd()) {
                // Video exist, this row has no video view, so keep it hidden.
                heightAnimator.cancel();
                collapse();
            } else {
                // video doesn't exist, use static image.
                if (flurryAdNative.getAsset("secHqBrandingLogo") != null) {
                    flurryAdNative.getAsset("secHqBrandingLogo").loadAssetIntoView(adLogo);
                }
                if (flurryAdNative.getAsset("secOrigImg") != null) {
                    flurryAdNative.getAsset("secOrigImg").loadAssetIntoView(adImage);
                }
            }
        }

        public void resetContent() {
            adLogo.setImageDrawable(null);
            adImage.setImageDrawable(null);
            sourceProviderText.setText("");
            adMessageText.setText("");
            sourceProviderTitleText.setText("");
        }

        /**
         * Sets height to zero before hiding, so the next showAd starts its animation from a closed
         * row.
         */
        public void collapse() {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = 0;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.GONE);
        }

        /**
         * A ready, unexpired ad is shown at once and pendingAd is cleared, so any earlier fetch
         * still running for this holder is ignored when it returns. Otherwise this ad becomes
         * pendingAd and is fetched, and the row stays collapsed until onFetched shows it or
         * onError keeps it hidden.
         */
        public void bindAd(FlurryAdNative flurryAdNative, int position) {
            if (flurryAdNative == null) {
                return;
            }
            if (flurryAdNative.isReady() && !flurryAdNative.isExpired()) {
                Log.error("FlurryAd", " flurryAdNative (" + position + ") isReady = " + flurryAdNative.isReady() + ", isExpire " + flurryAdNative.isExpired() + ", adSpace = " + flurryAdNative.getAdSpace());
                pendingAd = null;
                showAd(flurryAdNative);
            } else {
                flurryAdNative.setListener(adListener);
                pendingAd = flurryAdNative;
                Log.debug("FlurryAd", " flurryAdNative (" + position + ") isReady = " + flurryAdNative.isReady() + ", isExpire " + flurryAdNative.isExpired() + ", adSpace = " + flurryAdNative.getAdSpace());
                flurryAdNative.fetchAd();
            }
        }
    }
}
