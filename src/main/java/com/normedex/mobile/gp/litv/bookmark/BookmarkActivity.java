/*
 * Shows the account's bookmarked programs in a three-column grid and lets the user select and
 * delete several, while BookmarkPresenter holds the logic and calls back through PageView to
 * change what is visible. onCreate binds the views, wires retry, sign-in and back to the
 * presenter, and creates the presenter last. The grid's inner RecyclerView adapter hands binding
 * and counting to BookmarkListAdapter, which also holds the items, the selection and the edit-mode
 * flag. The title and the edit and delete buttons live in the toolbar menu's action view, so they
 * exist only after onCreateOptionsMenu, and the setters that touch them accept null until then.
 */
package com.normedex.mobile.gp.litv.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.detail.DetailActivity;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import java.util.ArrayList;

import app.content.ContentItem;
import app.content.PageView;
import app.player.presenter.PlayerLauncher;
import app.uri.chain.LoginUriChain;
import bookmark.ui.BookmarkContract;
import bookmark.ui.BookmarkListAdapter;
import bookmark.ui.BookmarkPresenter;
import ui.holder.VodPortViewHolder;

/**
 * The watched series of the account (bookmarks), with an edit mode to select and delete several at once;
 * BookmarkPresenter drives it through PageView. Opened by BookmarkChain.
 */
public class BookmarkActivity extends LiTVBaseActivity implements PageView {

    private BookmarkContract presenter;
    /**
     * Holds the items, the selection and the edit-mode flag; both the grid adapter and the menu
     * read it, so it is built with the activity rather than inside onCreate.
     */
    private final BookmarkListAdapter listAdapter = new BookmarkListAdapter();
    /**
     * A thin RecyclerView adapter whose counts and bindings come from listAdapter, so every change
     * to listAdapter's items must be followed by a notify on this adapter.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> cellAdapter;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView editButton;
    private ImageView deleteButton;
    private RecyclerView listView;
    private ProgressBar loadingView;
    private View messageLayout;
    private TextView messageTitle;
    private TextView messageText;
    private View loginButton;
    private View errorLayout;
    private TextView errorText;
    /**
     * Keeps the wanted visibility of the edit button while the menu does not exist yet, so
     * onCreateOptionsMenu can apply it later.
     */
    private boolean editVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        toolbar = findViewById(R.id.bookmark_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow goes through the presenter just like the system back
                // key, so both back paths behave the same way.
                presenter.onBackPressed();
            }
        });
        listView = findViewById(R.id.bookmark_list);
        loadingView = findViewById(R.id.bookmark_loading);
        messageLayout = findViewById(R.id.bookmark_message_layout);
        messageTitle = findViewById(R.id.tv_bookmark_message_title);
        messageText = findViewById(R.id.tv_bookmark_message);
        loginButton = findViewById(R.id.btn_bookmark_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(new LoginUriChain());
            }
        });
        errorLayout = findViewById(R.id.bookmark_error_layout);
        errorText = findViewById(R.id.tv_bookmark_error);
        findViewById(R.id.btn_bookmark_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadBookmarks();
            }
        });

        cellAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is a new VodCellPortView that shares the single cellListener; the
                // listener receives the cell and its position, and listAdapter maps these to an
                // item.
                VodPortViewHolder holder = new VodPortViewHolder(new VodCellPortView(parent.getContext()));
                holder.setClickListener(cellListener);
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast holds because onCreateViewHolder builds only VodCellPortView items.
                listAdapter.bindViewHolder((VodCellPortView) holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return listAdapter.getItemCount();
            }
        };
        // Three columns, so seven bookmarks fill rows of 3, 3 and 1.
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(cellAdapter);

        // Created after every view is bound, so any PageView call the presenter makes from here on
        // finds its views; only the menu views are still null at this point.
        presenter = new BookmarkPresenter(this);
        // The title goes to the toolbar for now and is moved into the menu's title view once the
        // menu is created.
        setTitle(R.string.bookmark_title);
    }

    private final VodPortViewHolder.VodPortClickListener cellListener = new VodPortViewHolder.VodPortClickListener() {
        @Override
        public void onCellClick(VodCellPortView cell, int position) {
            // toggleSelection returns the item the tap should act on, or null, and only a non-null
            // item reaches the presenter.
            ContentItem item = listAdapter.toggleSelection(cell, position);
            if (item != null) {
                presenter.onItemClick(item);
            }
        }

        @Override
        public boolean onCellLongClick(VodCellPortView cell, int position) {
            ContentItem item = listAdapter.getItem(cell, position);
            if (item == null) {
                // Returning false leaves the long click unconsumed when no item is found for that
                // cell.
                return false;
            }
            presenter.onItemLongClick(item);
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_favorite_menu, menu);
        MenuItem actionItem = menu.findItem(R.id.action_favorite);
        RelativeLayout layout = (RelativeLayout) actionItem.getActionView();
        titleView = layout.findViewById(R.id.tv_favorite_title);
        // The menu's custom title view takes over from the toolbar title: the current text is
        // copied across and the toolbar's own title is cleared so the title does not show twice.
        titleView.setText(toolbar.getTitle());
        toolbar.setTitle("");
        editButton = layout.findViewById(R.id.tv_btn_edit);
        // The menu can be created after the presenter has already set the edit state, so both
        // buttons take their visibility from the remembered flag and from listAdapter.
        editButton.setVisibility(editVisible ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.enterEditMode();
            }
        });
        deleteButton = layout.findViewById(R.id.iv_btn_delete);
        deleteButton.setVisibility(listAdapter.isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelected();
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter hears of pause and destroy before the activity's own teardown runs.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page closes only when the presenter calls closePage.
        presenter.onBackPressed();
    }

    // PageView

    @Override
    public void onLoadStart() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSkipped() {
        // A skipped load, like hideContent, only hides the spinner; the list, message and error
        // layouts stay as they were.
        onLoadEnd();
    }

    @Override
    public void showErrorState(boolean visible, String message) {
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorText.setText(message);
    }

    /** Toolbar title: the page title or the edit-mode selection count. */
    @Override
    public void showTitle(String title) {
        // Before the menu exists the title goes to the toolbar, and onCreateOptionsMenu later
        // copies it into titleView.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    /** Back outside edit mode leaves the page. */
    @Override
    public void closePage() {
        finish();
    }

    /** Opens the picked program: the player when it can start, else the detail page. */
    @Override
    public void openProgram(String contentId, String contentType, String seriesId) {
        // openVodPlayer reports whether it started playback, and the detail page opens only when
        // it did not.
        if (PlayerLauncher.instance.openVodPlayer(this, contentId, contentType, seriesId, true)) {
            return;
        }
        // No content type is passed, so the detail page takes the type from the program it loads
        // and falls back to an empty string.
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("key_vod_content_id", contentId);
        intent.putExtra("key_vod_series_id", seriesId);
        startActivity(intent);
    }

    @Override
    public void showError(String title, String message) {
        // Title and message share the single error text, one line each.
        showErrorState(true, title + "\n" + message);
    }

    /** Rebinds every cell's check state (state 11: edit mode changed). */
    @Override
    public void refreshCheckStates(int state) {
        // Only attached children are walked; cells scrolled off screen get their state when
        // onBindViewHolder binds them again.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof VodCellPortView) {
                // The adapter position comes from the RecyclerView rather than from the loop
                // index, because once the grid has scrolled the i-th child is not the i-th item.
                listAdapter.updateCheckState((VodCellPortView) child, listView.getChildAdapterPosition(child), state);
            }
        }
    }

    @Override
    public void showItems(ArrayList<ContentItem> items) {
        listAdapter.setItems(items);
        // A full rebind: every visible cell is bound again from the new items.
        cellAdapter.notifyDataSetChanged();
    }

    /** The message shown instead of the list (no bookmarks, or sign-in needed). */
    @Override
    public void showListMessage(String title, String content, boolean visible) {
        messageTitle.setText(title);
        messageText.setText(content);
        messageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Selection count in the toolbar title. */
    @Override
    public void showSelectedCount(int count) {
        // Goes through showTitle, so if the menu does not exist yet the count lands in the toolbar
        // title.
        showTitle(String.format(getString(R.string.favorite_edit_title_selected), count));
    }

    /** Edit mode on or off: delete shows while editing, the cells show their check boxes. */
    @Override
    public void setEditMode(boolean editing) {
        listAdapter.setEditMode(editing);
        // The delete button is null until the menu is built; listAdapter's flag is set first, and
        // onCreateOptionsMenu reads it when the menu is built.
        if (deleteButton != null) {
            deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
        // Editing hides the edit button and leaving edit mode shows it again, and editVisible
        // records the choice.
        setEditButtonVisible(!editing);
    }

    /** The edit button. */
    @Override
    public void setEditButtonVisible(boolean visible) {
        editVisible = visible;
        if (editButton != null) {
            editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The list. */
    @Override
    public void setListVisible(boolean visible) {
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The message layout. */
    @Override
    public void setMessageVisible(boolean visible) {
        messageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Showing the message also hides the list, but hiding the message leaves the list as
            // it is; setListVisible is what brings the list back.
            listView.setVisibility(View.GONE);
        }
    }

    /** The sign-in button under the message. */
    @Override
    public void setLoginButtonVisible(boolean visible) {
        loginButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideContent() {
        onLoadEnd();
    }

    /** A short notice (removed count, sync failure). */
    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
