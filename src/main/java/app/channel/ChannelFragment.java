/*
 * Hosts one channel category page. onCreate reads the channel type, category id and position that
 * newInstance stored in the arguments. onViewCreated builds the presenter, the ChannelAdapter data
 * holder and a HomeListAdapter, routes banner, event-button and channel taps to the presenter, and
 * requests banners, the event button and the lineup. The presenter answers through the ChannelView
 * methods, which either push data into the data holder and redraw the adapter, or open the detail,
 * main-page, live-player or VOD-player screens. eventUri is stored by showChannelBanner and handed
 * back when the event button is tapped.
 */
package app.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.detail.DetailActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;

import java.util.ArrayList;

import adapter.ChannelAdapter;
import adapter.ChannelAdapterContract;
import app.attrs.BannerPagerAdapter;
import app.base.BrowserFragment;
import app.detail.HomeListAdapter;
import app.model3.ContentBanner;
import app.player.presenter.PlayerLauncher;
import app.presenter.ChannelPresenter;
import app.presenter.ChannelPresenterImpl;
import app.uri.chain.UriChain;
import database.AppServiceLocator;
import epg.EpgLineupDTO;

/**
 * One channel category page of the main screen: its banners, event button and channel lineup;
 * a tapped channel opens the player.
 */
public class ChannelFragment extends BrowserFragment implements ChannelView {
    private static final String TAG = "ChannelFragment";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CloudErrorView errorView;
    private ChannelPresenter presenter;
    private ChannelAdapterContract dataProvider;
    private HomeListAdapter adapter;
    private String channelType;
    private String categoryId;
    private int position;
    /**
     * Starts empty, so a tap on the event button before showChannelBanner has run passes an empty
     * URI to the presenter.
     */
    private String eventUri = "";

    /**
     * The arguments must be set here, because onCreate reads them without a null check.
     */
    public static ChannelFragment newInstance(String type, String categoryId, int position) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString("key_channel_type", type);
        args.putString("key_channel_category_id", categoryId);
        args.putInt("key_channel_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelType = getArguments().getString("key_channel_type");
        categoryId = getArguments().getString("key_channel_category_id");
        // A missing position reads as -1.
        position = getArguments().getInt("key_channel_position", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_channel, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view_channel);
        progressBar = rootView.findViewById(R.id.progress_loading);
        errorView = rootView.findViewById(R.id.cev_channel_error);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and the data holder are kept when the view is rebuilt, while each view
        // gets a new adapter, so data already pushed into the holder is reused.
        if (presenter == null) {
            presenter = new ChannelPresenterImpl(this);
            // Banners and the event button are loaded for live channel pages only (type 0).
            presenter.setType("channel".equals(channelType) ? 0 : 1);
        }
        if (dataProvider == null) {
            dataProvider = new ChannelAdapter(false, AppServiceLocator.getInstance(getActivity()));
        }
        adapter = new HomeListAdapter(getActivity(), dataProvider);
        adapter.setBannerListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(ContentBanner banner) {
                if (presenter != null) presenter.onClickBanner(banner);
            }
        });
        adapter.setTextListener(new HomeListAdapter.OnStringSelectListener() {
            @Override
            public void onStringSelected(String value) {
                // The selected string is ignored; the presenter receives the stored eventUri
                // instead.
                if (presenter != null) presenter.onChannelClick(eventUri);
            }
        });
        adapter.setActionListener(new HomeListAdapter.OnItemActionListener() {
            @Override
            public void onItemSelected(EpgLineupDTO item, int position) {
                // The channel's CDN code and this page's category id tell the presenter what to
                // open.
                if (presenter != null) presenter.openProgram(item.getCdnCode(), categoryId);
            }

            @Override
            public void onItemRemoved(EpgLineupDTO item, int position) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // These calls run after the adapter is attached, so the show methods that answer them find
        // the adapter and data holder in place.
        presenter.loadBanner(categoryId);
        presenter.loadEventButton();
        presenter.getChannelList(channelType, categoryId);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is told before super.onDestroy, while the fragment is still in place.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Reloads the lineup, e.g. after the EPG database was downloaded again.
     */
    public void refreshChannels() {
        // Only the lineup is reloaded; banners and the event button are not requested again.
        if (presenter != null) {
            presenter.getChannelList(channelType, categoryId);
        }
    }

    @Override
    public Context getVuContext() {
        return getActivity();
    }

    @Override
    public void showError(String errorMessage, boolean isShown) {
        if (errorView == null) return;
        // The retry listener is set again on every call, and it reloads only the channel lineup.
        errorView.setSelfVisible(isShown);
        errorView.setErrorMessage(errorMessage);
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshChannels();
            }
        });
    }

    @Override
    public void showChannels(ArrayList<EpgLineupDTO> channels, boolean isShown) {
        // The holder takes the list as given, and the whole adapter is redrawn because the same
        // holder also feeds it the banners and the event banner.
        dataProvider.setChannels(channels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCampaigns(ArrayList<ContentBanner> banners, boolean isShown) {
        dataProvider.setBannerData(banners);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showChannelBanner(String imageUrl, String uri) {
        eventUri = uri;
        // The image URL becomes the holder's campaign title, and the URI is kept for the
        // event-button tap.
        dataProvider.setCampaignTitle(imageUrl);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void logCampaignImpression(String contentType, String campaignId) {
        logCampaignEvent(contentType, campaignId, "CampaignBN_impression");
    }

    @Override
    public void logCampaignClick(String contentType, String campaignId) {
        logCampaignEvent(contentType, campaignId, "CampaignBN_click");
    }

    private void logCampaignEvent(String contentType, String campaignId, String eventType) {
        // Campaign events are skipped once the fragment is detached, since FirebaseAnalytics needs
        // a Context. Otherwise each one is logged as MKT_event with CampaignBN_impression or
        // CampaignBN_click as its event_type.
        if (getActivity() == null) return;
        Bundle params = new Bundle();
        params.putString("content_type", contentType);
        params.putString("creative_name", campaignId);
        params.putString("event_type", eventType);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("MKT_event", params);
    }

    @Override
    public void openUri(UriChain uriChain) {
        navigate(uriChain);
    }

    @Override
    public void openDetail(String contentId, String seriesId) {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("key_vod_content_id", contentId);
        intent.putExtra("key_vod_series_id", seriesId);
        getActivity().startActivity(intent);
    }

    @Override
    public void openMainPage(String uri) {
        // A null or empty URI is only logged, and no screen opens.
        if (getActivity() == null || uri == null || uri.isEmpty()) {
            Log.error(TAG, " openMainPage error, uri = " + uri);
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setData(Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    @Override
    public void playVideo(String channelId, String clickedCategoryId, String categoryId, String scheduleId, int position) {
        if (getActivity() == null) return;
        // The launcher receives this page's own channelType, together with the clicked category id
        // and the schedule id.
        PlayerLauncher.INSTANCE.openPlayer(getActivity(), channelId, channelType, clickedCategoryId, scheduleId);
    }

    @Override
    public void openVodFragment(String contentId, String contentType, String categoryId, boolean autoPlay) {
        if (getActivity() == null) return;
        PlayerLauncher.INSTANCE.openVodPlayer(getActivity(), contentId, contentType, "", autoPlay);
    }

    /**
     * The presenter calls onLoadEnd when a lineup load begins and onLoadStart when its result
     * arrives.
     */
    @Override
    public void onLoadStart() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadEnd() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
