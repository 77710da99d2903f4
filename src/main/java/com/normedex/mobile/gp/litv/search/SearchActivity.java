/*
 * Search screen that links a toolbar search field, voice input and one RecyclerView to a presenter
 * through SearchContract. The presenter drives the screen through the contract callbacks, and user
 * actions are forwarded back to it: editor search, clearing the field, retry, option and poster
 * taps, and toolbar back. The same list switches between hot-word options (SearchOptionAdapter,
 * fed from the shared dataSource) and content results (SearchContentAdapter), and the adapter is
 * swapped when the kind changes. searchInput exists only after onCreateOptionsMenu, so every
 * method that reads it depends on the menu having been created. For logged-out users, a scroll
 * listener asks the content adapter to insert items at positions set through setAdPositions.
 */
package com.normedex.mobile.gp.litv.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.detail.DetailActivity;

import java.util.ArrayList;

import analytics.GoogleTracker;

import account.AccountManager;

import app.list.TitleListAdapter;
import app.list.TitleListContract;

import app.model3.ContentDetail;
import app.model3.ContentSummary;

import app.player.presenter.PlayerLauncher;

import search.ui.SearchContract;
import search.ui.SearchPresenter;
import search.ui.SearchPresenterImpl;

import text.validation.StringUtils;


public class SearchActivity extends LiTVBaseActivity implements SearchContract {

    private final static String TAG = SearchActivity.class.getSimpleName();
    /**
     * Defaults of 4 and 6 apply until setAdPositions supplies other values.
     */
    private int loadMoreTrigger = 4;
    /**
     * Zero or negative values are reset to 6 by the scroll listener before being used as a
     * divisor.
     */
    private int pageSize = 6;
    private SearchPresenter presenter;
    /**
     * The same instance is passed to SearchOptionAdapter's constructor, and showHotWords fills it
     * before attaching or refreshing that adapter.
     */
    private TitleListContract dataSource;
    private ProgressBar loadingBar;
    private ImageView micButton;
    private TextView errorView;
    private EditText searchInput;
    private TextView subTitleView;
    private SearchOptionAdapter channelAdapter;
    private SearchContentAdapter vodAdapter;
    private RecyclerView resultList;
    private LinearLayout retryLayout;
    /**
     * Kept as a field so the scroll listener can read the first and last visible positions of
     * resultList.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Search term from the launching intent; it is searched only once onCreateOptionsMenu has
     * created searchInput.
     */
    private String keyword;

    /**
     * Handles hot-word option taps. It tracks the tap, logs a 1-based location (adapter position 0
     * is logged as 1) and asks the presenter to open the option's link.
     */
    private final SearchOptionAdapter.OptionSelectListener channelOptionListener = new SearchOptionAdapter.OptionSelectListener() {
        @Override
        public void onOptionSelected(int position, String title, String channelListId, String customAction, String trackingData) {
            Log.debug(TAG, "on option click content id = " + channelListId + ", contentName = " + title + ", position = " + position);
            GoogleTracker.getInstance().sendUxEvent(String.format("options?content_id=%s", channelListId), getSearchPath());
            logRecommendEvent(position+1, title);
            if (presenter != null) {
                presenter.openKeywordLink(channelListId, customAction, trackingData);
            }

        }
    };
    /**
     * Handles result cards. A poster tap goes to openKeywordInApp and a detail tap goes to
     * openKeyword, and both send a UX event tagged with the current search path.
     */
    private final SearchContentAdapter.ContentClickListener vodItemListener = new SearchContentAdapter.ContentClickListener() {
        @Override
        public void onPosterClicked(String contentId, String contentType, String trackingData) {
            GoogleTracker.getInstance().sendUxEvent(String.format("play?content_id=%s", contentId), getSearchPath());
            if (presenter != null) {
                presenter.openKeywordInApp(contentId, contentType, trackingData);
            }
        }
        @Override
        public void onDetailClicked(String contentId, String contentType, String trackingData) {
            Log.debug(TAG, "on searchResult item click content id = " + contentId);
            GoogleTracker.getInstance().sendUxEvent(String.format("show?content_id=%s", contentId), getSearchPath());
            if (presenter != null) {
                presenter.openKeyword(contentId, contentType, trackingData);
            }
        }
    };

    /**
     * Turns off item animations on the list; any exception raised here is caught and ignored, so
     * showResults carries on.
     */
    private void disableItemAnimation(RecyclerView recyclerView) {
        try {
            recyclerView.setItemAnimator(null);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the tracking path from the trimmed field text, for example input "  news " gives
     * search?search_input=news; it needs searchInput to be set.
     */
    private String getSearchPath() {
        return String.format("search?search_input=%s", getSearchText());
    }

    /**
     * Looks up views in activity_search, so it must run after setContentView. The back arrow and
     * the retry row both go through the presenter, and retry resubmits the current field text
     * untrimmed.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onBack();
                }
            }
        });
        loadingBar = findViewById(R.id.search_loading);
        subTitleView = (TextView) findViewById(R.id.tv_search_sub_title);
        errorView = (TextView) findViewById(R.id.tv_search_error_message);
        retryLayout = (LinearLayout) findViewById(R.id.ll_btn_retry);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onSubmit(searchInput.getText().toString());
                }
            }
        });
        resultList = findViewById(R.id.rv_hot_search_option_list);
        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
    }

    /**
     * Logs a Search_recommend Firebase event with the option title and its 1-based location.
     */
    private void logRecommendEvent(int position, String title) {
        Log.info(TAG, "sendFireBaseLogEventUxSearchRecommend (" + position + ", " + title + ")");
        Bundle param = new Bundle();
        param.putString("title", title);
        param.putInt("item_location_id", position);
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Search_recommend", param);
    }

    @Override
    public void logSearch(String searchTerm) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
        FirebaseAnalytics.getInstance(SearchActivity.this).logEvent(FirebaseAnalytics.Event.SEARCH, params);
    }

    @Override
    public void showNoResult(String keyword, boolean isShow) {
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        String originString = getResources().getString(R.string.search_no_value);
        String resultString = String.format(originString, keyword);
        // The keyword is coloured starting just after the first double quote of the formatted
        // text. For a format such as No result for "%s" and keyword abc, the quote sits at index
        // 14, so the span covers 15 to 18. With no quote, indexOf gives -1 and the span starts at
        // 0. keyword must be non-null because its length is read.
        int keywordStart = resultString.indexOf("\"") + 1;
        int keywordEnd = keywordStart + keyword.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(resultString);
        // Opaque ARGB colour applied only to the keyword range; the rest of the text keeps the
        // view's colour.
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(0xFF5E0B75);
        builder.setSpan(styleSpan, keywordStart, keywordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorView.setText(builder);
    }

    @Override
    public void showResults(ArrayList<ContentDetail> content) {
        resultList.setVisibility(View.VISIBLE);
        if (vodAdapter == null) {
            vodAdapter = new SearchContentAdapter(this);
        }
        // Copying the list means later changes to content do not reach the adapter.
        ArrayList items = new ArrayList<>(content);
        disableItemAnimation(resultList);
        // The scroll listener is attached only for logged-out users. Removing it first stops
        // repeated calls from registering it twice, and for logged-in users it is removed.
        if(!AccountManager.getInstance().isLoggedIn()) {
            resultList.removeOnScrollListener(scrollListener);
            resultList.addOnScrollListener(scrollListener);
        } else {
            resultList.removeOnScrollListener(scrollListener);
        }

        vodAdapter.setItems(items);
        vodAdapter.setListener(vodItemListener);
        // The content adapter is attached when the list has no adapter or is showing hot words;
        // otherwise it is already attached and only refreshed.
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(vodAdapter);
        } else if (resultList.getAdapter() instanceof SearchOptionAdapter) {
            resultList.setAdapter(vodAdapter);
        } else {
            vodAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHotWords(ArrayList<ContentSummary> channel) {
        resultList.setVisibility(View.VISIBLE);
        if (channelAdapter == null) {
            channelAdapter = new SearchOptionAdapter(dataSource);
        }
        // dataSource must already exist; onCreate creates it before onOpenSearch, so presenter
        // calls from then on find it set.
        dataSource.setData(channel);
        channelAdapter.setOptionListener(channelOptionListener);
        // Same swap rule as showResults, in the other direction.
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(channelAdapter);
        } else if (resultList.getAdapter() instanceof SearchContentAdapter) {
            resultList.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message, boolean isShow) {
        // isShow true shows the retry row and the message and hides the subtitle; false does the
        // reverse. The message text is set in both cases.
        subTitleView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        retryLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        errorView.setText(message);
    }


    @Override
    public void startVoiceInput() {
        // Must equal the constant in onActivityResult, which picks out the reply to this request
        // by this value.
        final int VOICE_TO_TEXT_ACT_REQ_CODE = 965;//the request code for the voice to text activity
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "請說出想要搜尋的文字");
        try {
            startActivityForResult(intent, VOICE_TO_TEXT_ACT_REQ_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "您沒有安裝或開啟語音輸入功能", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "無法開啟語音輸入功能：" + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses searchInput's window token, so this needs onCreateOptionsMenu to have run.
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void setAdPositions(int loadMoreTrigger, int pageSize) {
        // Read later by scrollListener. loadMoreTrigger counts from 1, and the listener subtracts
        // 1 to get a list index.
        this.loadMoreTrigger = loadMoreTrigger;
        this.pageSize = pageSize;
    }

    @Override
    public void openProgram(String contentId, boolean autoPlay, String seriesId, String contentType) {
        // The launcher is always called with auto-play false. Only a false return starts
        // DetailActivity, and only that fallback receives autoPlay and the series id.
        boolean success = PlayerLauncher.instance.openVodPlayer(this, contentId, contentType, seriesId, false);
        if (!success) {
            Intent detailIntent = new Intent();
            detailIntent.setClass(this, DetailActivity.class);
            detailIntent.putExtra("key_vod_content_id", contentId);
            detailIntent.putExtra("key_is_auto_play", autoPlay);
            detailIntent.putExtra("key_vod_series_id", seriesId);
            startActivity(detailIntent);
        }
    }

    @Override
    public void setResultCount(int resultCount) {
        String formatString = getResources().getString(R.string.search_count_text);
        // Formats the count into the search_count_text resource and shows it as the subtitle.
        String text = String.format(formatString, resultCount);
        subTitleView.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code as in startVoiceInput.
        final int VOICE_TO_TEXT_ACT_REQ_CODE = 965;
        // Only the voice reply is handled, and its first recognised string is searched. A non-OK
        // result, a missing or empty list, or a null or empty first entry all end in the same
        // retry toast.
        if (requestCode == VOICE_TO_TEXT_ACT_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> arrays = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (arrays != null && arrays.size() > 0) {
                    if (arrays.get(0) != null && !arrays.get(0).equals("")) {
                        Log.debug(TAG, "recognition = " + arrays.get(0));
                        String text = arrays.get(0);
                        if (presenter != null) {
                            presenter.search(text);
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, "請重新搜尋", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "請重新搜尋", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SearchActivity.this, "請重新搜尋", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to precede initViews, which finds views in this layout.
        setContentView(R.layout.activity_search);
        initViews();
        keyword = getIntent().getStringExtra("key_search_key_word");
        // presenter and dataSource are both created before onOpenSearch, so the presenter's first
        // callbacks can use them.
        if (presenter == null) {
            presenter = new SearchPresenterImpl(this);
        }
        if (dataSource == null) {
            dataSource = new TitleListAdapter();
        }
        presenter.onOpenSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_search_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        RelativeLayout searchView = (RelativeLayout) searchItem.getActionView();
        // searchInput is created here, not in onCreate; the page-view tracking below and the
        // keyword search both depend on it being set first.
        searchInput = (EditText) searchView.findViewById(R.id.et_search);
        GoogleTracker.getInstance().sendPageView(getSearchPath());
        // Get notified whenever the user interacts with the search UI.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search with the trimmed text, but returning
                // true consumes every editor action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        GoogleTracker.getInstance().sendUxEvent("search", getSearchPath());
                        if (presenter != null) {
                            presenter.search(searchInput.getText().toString().trim());
                        }
                        break;
                }
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the field becomes empty, whether typed or set from code, the presenter
                // reloads the hot-word list.
                if (s.length() == 0) {
                    if (presenter != null) {
                        presenter.loadHotWords();
                    }
                }
            }
        });
        // The intent keyword is searched here rather than in onCreate, because searchInput exists
        // only from this point.
        if (!StringUtils.isEmpty(keyword)) {
            presenter.search(keyword);
        }
        micButton = (ImageView) searchView.findViewById(R.id.iv_btn_mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onRefresh();
                }
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the activity's own teardown runs.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero animation ids remove the transition animation each time the screen resumes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onLoadStart() {
        loadingBar.setVisibility(View.GONE);
    }

    public String getSearchText() {
        // Trimmed field text; it needs searchInput, so it works only after menu creation.
        return searchInput.getText().toString().trim();
    }


    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setSubtitle(String title) {
        subTitleView.setText(title);
    }

    @Override
    public void hideResults() {
        resultList.setVisibility(View.GONE);
    }

    public Resources getResourceLoader() {
        return getResources();
    }

    @Override
    public void setSearchText(String text) {
        searchInput.setText(text);
    }

    @Override
    public void onLoadEnd() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    // asks the content adapter to insert an item at the trigger position and then every pageSize items
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This runs on every onScrolled call, so the same position can be posted again while
            // it stays in view.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Guards the modulo below against division by zero.
            if (pageSize <= 0) {
                pageSize = 6;
            }
            // With the defaults 4 and 6, the trigger index is 3, and any visible range that covers
            // index 3 posts an insert at 3. Otherwise an insert is posted at the last visible
            // index when it is 3 plus a multiple of 6, such as 9 or 15. Index 10 gives 7 % 6 = 1,
            // and an empty list gives -1, so -4 % 6 = -4, and neither posts anything.
            if (firstVisibleItem <= (loadMoreTrigger-1) && (loadMoreTrigger-1) <= lastVisibleItem) {
                // Posting defers the insert until after the scroll callback has returned, instead
                // of changing the adapter while RecyclerView is dispatching the scroll.
                resultList.post(new Runnable() {
                    @Override
                    public void run() {
                        vodAdapter.insertAdAt((loadMoreTrigger-1));
                    }
                });
            } else if (((lastVisibleItem - (loadMoreTrigger-1)) % pageSize) == 0) {
                resultList.post(new Runnable() {
                    @Override
                    public void run() {
                        // lastVisibleItem is captured by the runnable, so the insert uses the
                        // index seen at scroll time even if the list moves before it runs.
                        vodAdapter.insertAdAt(lastVisibleItem);
                    }
                });
            }
        }
    };
}
