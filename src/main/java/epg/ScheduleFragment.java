/*
 * Shows a channel's program schedule and turns user actions into presenter calls, acting as the
 * view half of a presenter pair. onCreate reads the content type, category id and content id from
 * the arguments written by newInstance and creates a ChannelScheduleController; onCreateView
 * inflates and binds the views; onActivityCreated asks the presenter to load the schedule. The
 * presenter then calls back into the show methods, which switch between a flat RecyclerView list
 * and a sectioned pinned-header list so that at most one is visible. Both lists route row taps to
 * playItem and play-icon taps to selectQuality.
 */
package epg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BrowserFragment;
import app.dialog2.ScheduleDialog;
import app.player.presenter.PlayerLauncher;

import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.PlayerActivity;
import com.normedex.mobile.gp.litv.widget.PinnedHeaderListView;

import ui.schedule.ScheduleData;
import ui.schedule.ScheduleHeaderData;

import com.normedex.lib.utils.Log;
import database.AppServiceLocator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Deprecated
public class ScheduleFragment extends BrowserFragment implements ScheduleView {
    /**
     * Created once in onCreate and kept if onCreate runs again on the same instance; every click
     * handler still checks it for null.
     */
    private ScheduleNavigator presenter;
    private final String tag = ScheduleFragment.class.getSimpleName();
    private String categoryId;
    private String contentId;
    private String contentType;
    private ImageView exitButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView titleView;
    private TextView emptyView;
    private ProgressBar loadingView;
    private PinnedHeaderListView pinnedListView;
    /**
     * Created lazily by the first pinned or playout call and then refilled in place, so the
     * ScheduleAdapter built around it keeps seeing current data.
     */
    private ScheduleData scheduleModel;
    private ScheduleAdapter adapter;
    private RecyclerView recyclerView;
    private ScheduleAdapter2 recyclerAdapter;

    /**
     * Must run before any show method or loading callback, because those dereference the view
     * fields assigned here without null checks.
     */
    private void bindViews(View view) {
        exitButton = (ImageView) view.findViewById(R.id.iv_btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.exitPlayer();
            }
        });
        previousButton = (ImageView) view.findViewById(R.id.iv_btn_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.goToPrevious();
            }
        });
        nextButton = (ImageView) view.findViewById(R.id.iv_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.goToNext();
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_schedule_title);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_message);
        pinnedListView = (PinnedHeaderListView) view.findViewById(R.id.ph_list_view_schedule);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list_view_schedule);
        // A RecyclerView lays out nothing without a layout manager; this one gives a vertical
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = (ProgressBar) view.findViewById(R.id.schedule_loading);
    }

    /**
     * The argument keys written here are the ones onCreate reads back; renaming one side alone
     * leaves the matching field null.
     */
    public static ScheduleFragment newInstance(String type, String categoryId, String contentId) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key_channel_content_type", type);
        arguments.putString("key_channel_category_id", categoryId);
        arguments.putString("key_channel_content_id", contentId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Tries PlayerLauncher first and stops if it reports that the player started; only otherwise
     * does it build an explicit Intent for PlayerActivity. The schedule id goes to the launcher as
     * text (42 becomes "42") but into the Intent as an int extra.
     */
    @Override
    public void openPlayer(String contentType, String assetId, String categoryId, String getUrlsAssetId, int playOutsScheduleId) {
        // Without an attached activity neither path can start a player, so the request is dropped.
        if (getActivity() == null) {
            return;
        }

        boolean hasStarted = PlayerLauncher.instance.openPlayer(getActivity(),assetId,contentType,categoryId,playOutsScheduleId+"");
        if (hasStarted) {
            return;
        }

        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("key_content_type", contentType);
        intent.putExtra("key_vod_content_id", assetId);
        intent.putExtra("key_channel_category_id", categoryId);
        intent.putExtra("key_get_urls_asset_id", getUrlsAssetId);
        intent.putExtra("key_schedule_id", playOutsScheduleId);

        getActivity().startActivity(intent);
    }

    @Override
    public void showDialog(String beginTime, String endTime, String title) {
        // Skips the dialog unless the fragment is added and visible, so off-screen requests show
        // nothing.
        if (isVisible()) {
            ScheduleDialog dialog = ScheduleDialog.newInstance(beginTime, endTime, title);
            dialog.show(getFragmentManager(), tag);
        }
    }

    @Override
    public void closeScreen() {

        // If the fragment is detached, getActivity returns null; the resulting exception is caught
        // and only printed, so the call then does nothing.
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSchedule(final ArrayList<ProgramItem> data, int selectPos, boolean isPvrs) {

        // Only the flat list is shown in this mode.
        pinnedListView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter is reused across calls; only its flags, items and listener are replaced.
        if (recyclerAdapter == null)
            recyclerAdapter = new ScheduleAdapter2();
        recyclerAdapter.setInPlayer(false);
        recyclerAdapter.setShowReplay(isPvrs);
        recyclerAdapter.setItems(data);
        // Row taps play the program; play-icon taps ask for a quality first.
        recyclerAdapter.setListener(new ScheduleAdapter2.ScheduleItemListener() {
            @Override
            public void onItemClick(ProgramItem item) {
                if (presenter != null) {
                    presenter.playItem(item);
                }
            }

            @Override
            public void onPlayClick(ProgramItem item) {
                if (presenter != null) {
                    presenter.selectQuality(item);
                }
            }
        });
        recyclerView.scrollToPosition(selectPos);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }



    @Override
    public void showPinnedSchedule(ArrayList<String> dates, LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems) {

        pinnedListView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // ScheduleHeaderData is the concrete ScheduleData used by both sectioned modes.
        if (scheduleModel == null)
            scheduleModel = new ScheduleHeaderData();
        scheduleModel.setSectionTitles(dates);
        scheduleModel.setSections(dateItems);
        // The content type comes from the fragment arguments, not from the presenter.
        scheduleModel.setContentType(contentType);

        if (adapter == null)
            adapter = new ScheduleAdapter(scheduleModel);
        // A new listener replaces the previous one on each call.
        adapter.setListener(new ScheduleAdapter.QualitySelectListener() {
            @Override
            public void onQualitySelected(ProgramItem item) {
                if (presenter != null) {
                    presenter.selectQuality(item);
                }
            }
        });
        pinnedListView.setAdapter(adapter);
        pinnedListView.setOnPinnedHeaderListViewOnItemClickListener(new PinnedHeaderListView.OnPinnedHeaderClickListener() {
            @Override
            public void onPinnedItemClick(AdapterView<?> view, View item, int section, int itemPosition, long itemId, Object data) {
                // Only ProgramItem data is played; a tap that carries anything else, such as null,
                // is ignored.
                if (data instanceof ProgramItem) {
                    ProgramItem playItem = (ProgramItem) data;
                    if (presenter != null) {
                        presenter.playItem(playItem);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPlayoutSchedule(ArrayList<String> dates, LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems, int select, boolean isPvrs) {
        pinnedListView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if (scheduleModel == null)
            scheduleModel = new ScheduleHeaderData();
        scheduleModel.setSectionTitles(dates);
        scheduleModel.setSections(dateItems);
        scheduleModel.setContentType(contentType);
        // Unlike showPinnedSchedule, this mode also sets the replay flag on the shared model.
        scheduleModel.setReplayEnabled(isPvrs);

        if (adapter == null)
            adapter = new ScheduleAdapter(scheduleModel);
        adapter.setListener(new ScheduleAdapter.QualitySelectListener() {
            @Override
            public void onQualitySelected(ProgramItem item) {
                if (presenter != null) {
                    presenter.selectQuality(item);
                }
            }
        });
        pinnedListView.setAdapter(adapter);
        pinnedListView.setOnPinnedHeaderListViewOnItemClickListener(new PinnedHeaderListView.OnPinnedHeaderClickListener() {
            @Override
            public void onPinnedItemClick(AdapterView<?> view, View item, int section, int itemPosition, long itemId, Object data) {
                if (data instanceof ProgramItem) {
                    ProgramItem playItem = (ProgramItem) data;
                    if (presenter != null) {
                        presenter.playItem(playItem);
                    }
                }
            }
        });

        adapter.notifyDataSetChanged();
        Log.d(tag, "playout select pos = " + select);
        // The presenter's index is lowered by one before selecting, so select 5 selects list
        // position 4 and select 0 passes -1.
        select--;
        pinnedListView.setSelection(select);

    }

    @Override
    public void showEmpty() {
        // Returns early without an activity or once detached, because getString below needs an
        // attached context.
        if (getActivity() == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        // Both lists are hidden; the visibility of emptyView itself is left as the layout set it.
        pinnedListView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.empty_schedule));
        // Clearing the shared model makes the pinned adapter report no rows; the RecyclerView
        // adapter is not cleared here.
        if (scheduleModel != null)
            scheduleModel.clear();


        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate created the presenter and onCreateView bound the views, so presenter
        // callbacks during loading can update them.
        presenter.loadSchedule(categoryId, contentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentType = getArguments().getString("key_channel_content_type");
        categoryId = getArguments().getString("key_channel_category_id");
        contentId = getArguments().getString("key_channel_content_id");
        if (presenter == null) {
            presenter = new ChannelScheduleController(this, AppServiceLocator.getInstance(LitvApplication.getInstance()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void goBack() {
        // Delegates to the activity's back handling; this throws if the fragment has no activity.
        getActivity().onBackPressed();
    }

    @Override
    public void onLoadStart() {
        // The presenter brackets loading with onLoadStart and onLoadEnd; these only toggle the
        // progress bar.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        loadingView.setVisibility(View.GONE);
    }
}
