/*
 * Drives a content-filter screen through a three-step chain. onInit derives category and
 * subCategory from the group code and fetches categories with loadCallback. That success shows the
 * sections, sizes filterLabels and fetches programs with epgCallback, whose success hands the
 * programs to the FilterHandler singleton, which reports filtered results to contentCallback.
 * filterLabels holds one label slot per category; setFilterLabel writes it and buildFilterText
 * joins it into the summary. onFilterSelected, onPageChanged and a positive onFilterCountChanged
 * index or read filterLabels, so categories must have loaded first. onDestroy sets destroyed,
 * which only epgCallback checks, and detaches the FilterHandler listener.
 */
package app.filter;

import app.error.ApiError;

import java.util.ArrayList;

import app.api.CccApi;
import app.api.CountryRepositoryImpl;

import app.catalog.CategoryRepository;
import app.catalog.JsonCategoryRepository;

import app.filter2.FilterHandler;

import app.model3.ProgramInfo;
import app.model3.ProgramsContainer;
import app.model3.ProgramsResponse;

import app.net.RequestTask;

import app.category.CategoryItem;

import text.validation.StringUtils;

import com.normedex.lib.utils.Log;

public class ContentFilterPresenterImpl implements ContentFilterPresenter {
    private static final String LOG_TAG = "c";
    private final ContentFilterView view;
    private CccApi listService;
    private CategoryRepository contentSource;
    private String contentType, contentGroup, groupValue, category, subCategory, currentTitle;
    /**
     * Sized to contentSource.countCategories(contentType) on each category load, so a retry starts
     * with fresh slots. An empty entry means that category has no label.
     */
    private String[] filterLabels;
    private ArrayList<ProgramInfo> contentItems;
    private boolean destroyed = false;

    public ContentFilterPresenterImpl(ContentFilterView view) {
        this.view = view;
    }

    /**
     * Records the choice at position, then asks FilterHandler to filter the loaded items by title,
     * filterKey and groupKey. The outcome arrives in contentCallback.
     */
    @Override
    public void onFilterSelected(int position, int tabCount, String title, String filterKey, String selectedLabel, String groupKey) {
        //accept filter
        view.onLoadEnd();
        view.setSelectedIndex(position, tabCount);
        setFilterLabel(position, selectedLabel);
        FilterHandler.getInstance().applyFilter(title, filterKey, groupKey);
    }

    @Override
    public void onFilterCountChanged(int filterCount) {
        view.setTabsVisible(false);
        // For example, the labels X, empty and Y give the summary X．Y. A count of zero or less
        // clears and hides the text instead.
        if (filterCount > 0) {
            Log.debug(LOG_TAG, "getFilterContentText()" + buildFilterText());
            view.setFilterText(buildFilterText(), true);
        } else {
            view.setFilterText("", false);
        }
    }

    @Override
    public void onInit(String contentType, String contentGroup, String groupValue) {
        this.contentType = contentType;
        this.contentGroup = contentGroup;
        this.groupValue = groupValue;
        // Group F or G puts groupValue into subCategory, group C puts it into category, and any
        // other code leaves both empty. Both values go to fetchProgramsBySeries after the
        // categories load.
        if ("F".equals(contentGroup) || "G".equals(this.contentGroup)) {
            this.category = "";
            this.subCategory = this.groupValue;
        } else if ("C".equals(this.contentGroup)) {
            this.category = this.groupValue;
            this.subCategory = "";
        } else {
            this.category = "";
            this.subCategory = "";
        }
        view.setFilterTitle(filterTitleOf(contentType));
        view.onLoadEnd();
        // The repository is built once with loadCallback and then reused, so retry refetches
        // through the same instance.
        if (contentSource == null) {
            contentSource = new JsonCategoryRepository(loadCallback);
        }
        contentSource.fetchCategories();
    }

    private String filterTitleOf(String type) {
        String title = "";
        // An empty type gives an empty title, and any non-empty type that matches no case gets the
        // default title. The default branch comes first, but the switch still checks every case.
        if (StringUtils.isEmpty(type)) {
            return title;
        }
        switch (type) {
            default:
                title = "篩選影片";
                break;
            case "drama":
                title = "戲劇";
                break;
            case "movie":
                title = "電影";
                break;
            case "comic":
                title = "動漫";
                break;
            case "show":
                title = "綜藝";
                break;
            case "ent":
                title = "娛樂頭條";
                break;
            case "kids":
                title = "兒童";
                break;
            case "blessedlife":
                title = "蒙福人生";
                break;
        }
        return title;
    }


    /**
     * Unlike onFilterSelected, this moves the view to page 0 of the new range and records the
     * label, but it applies no filter.
     */
    @Override
    public void onPageChanged(int position, int tabCount, String title, String filterKey, String selectedLabel, String groupKey) {
        view.onLoadEnd();
        view.setTabsVisible(false);
        view.setPageRange(position, tabCount);
        view.setSelectedPage(0);
        setFilterLabel(position, selectedLabel);
    }


    @Override
    public void onClear() {
        view.setTabsVisible(true);
        view.setFilterText("", false);
    }


    @Override
    public void onDestroy() {
        destroyed = true;
        FilterHandler.getInstance().setListener(null);
    }


    @Override
    public void clear2() {
    }

    @Override
    public void refresh() {
        view.closePage();
    }


    @Override
    public void retry() {
        // Repeats the whole chain with the stored arguments, refetching categories and then
        // programs.
        onInit(contentType, contentGroup, groupValue);
    }


    private void setFilterLabel(int position, String selectedLabel) {
        // A selection equal to the literal checked here is stored as empty, so buildFilterText
        // skips it.
        if (!"全部".equals(selectedLabel)) {
            filterLabels[position] = selectedLabel;
        } else {
            filterLabels[position] = "";
        }
    }

    private String buildFilterText() {
        StringBuilder builder = new StringBuilder();
        for (String s : filterLabels) {
            if (StringUtils.isEmpty(s))
                continue;
            builder.append(s);
            builder.append("．");
        }
        // Each appended label is followed by a separator, so a non-empty builder always ends in
        // one, and lastIndexOf removes just that trailing separator.
        if (builder.length() > 0)
            builder.deleteCharAt(builder.lastIndexOf("．"));
        return builder.toString();
    }

    private final CategoryRepository.LoadCallback loadCallback = new CategoryRepository.LoadCallback() {

        @Override
        public void onError(int code, String message) {
            view.onLoadStart();
            view.showStatus(true, true, message);
        }


        @Override
        public void onSuccess() {
            view.showStatus(false, false, "");
            view.setTabsEnabled(false);

            // The section view and the sub-section view receive the same category list for
            // contentType.
            view.showCategories(contentSource.getCategories(contentType));
            view.showSubCategories(contentSource.getCategories(contentType));
            view.setTabsVisible(false);
            filterLabels = new String[contentSource.countCategories(contentType)];
            // The first sort item supplies the title later passed to setItems and seeds the label
            // at its sort index. With no such item, currentTitle keeps its previous value.
            CategoryItem categoryItem = contentSource.getFirstSortItem(contentType);
            if (categoryItem != null) {
                currentTitle = categoryItem.getTitle();
                String label = categoryItem.getLabel();
                int sortIndex = contentSource.findSortIndex(contentType);
                setFilterLabel(sortIndex, label);
            }

            // The program service is created once and reused across retries.
            if (listService == null)
                listService = new CountryRepositoryImpl();
            listService.fetchProgramsBySeries(category, subCategory, contentType, "", "",
                    epgCallback);
        }
    };

    private final RequestTask.ResultListener<ProgramsResponse, ApiError> epgCallback = new RequestTask.ResultListener<ProgramsResponse, ApiError>() {

        @Override
        public void onHttpError(int errorCode, String errorMessage) {
            // After onDestroy, results and errors are dropped without touching the view.
            if (destroyed)
                return;
            view.onLoadStart();
            view.showStatus(true, true, errorMessage);
        }

        @Override
        public void onFail(ApiError error) {
            if (destroyed)
                return;
            view.onLoadStart();
            view.showStatus(true, true, error.getMessage());
        }

        @Override
        public void onSuccess(ProgramsResponse response) {
            if (destroyed)
                return;
            view.showStatus(false, false, "");
            // A null response is routed through onFail with a fixed error code and message.
            if (response != null) {
                // Assumes data is non-null and its first element is a ProgramsContainer; an empty
                // list gives no items.
                contentItems = response.getData().isEmpty() ? new ArrayList<ProgramInfo>()
                        : ((ProgramsContainer) response.getData().get(0)).getPrograms();
                // The listener is registered before the items are handed over, so any callback
                // that setItems triggers reaches contentCallback.
                FilterHandler.getInstance().setListener(contentCallback);
                FilterHandler.getInstance().setItems(contentItems, currentTitle);
            } else {
                onFail(new ApiError("ERR0x0005501",
                        "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100"));
            }
        }
    };
    private final FilterHandler.Listener contentCallback = new FilterHandler.Listener() {

        // Shows the filtered programs and re-enables the tabs that category loading disabled.
        @Override
        public void onResult(ArrayList<ProgramInfo> results) {
            view.onLoadStart();
            view.setEmptyVisible(false);
            view.showContents(results);
            view.setTabsEnabled(true);
        }

        @Override
        public void onEmpty() {
            view.setTabsEnabled(true);
            view.onLoadStart();
            view.setEmptyVisible(true);
            view.clearContents();
        }
    };

    @Override
    public void onMessage(String title, String message) {
        // Passes title and message through unchanged as the two arguments of openProgram.
        view.openProgram(title, message);
    }
}
