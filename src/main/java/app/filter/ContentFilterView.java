package app.filter;

import java.util.ArrayList;

import app.base.ListEventListener;

import app.model3.ProgramInfo;

import app.category.CategorySection;

/**
 * Screen of the content filter page: category tabs, a filter summary text, program results and the
 * status/retry views.
 */
public interface ContentFilterView extends ListEventListener {
    void setTabsVisible(boolean visible);

    void closePage();

    void setFilterTitle(String title);

    /**
     * position is the tab index; groupSize is the number of tabs.
     */
    void setSelectedIndex(int position, int groupSize);

    void showContents(ArrayList<ProgramInfo> programs);

    void setPageRange(int position, int groupSize);

    void showCategories(ArrayList<CategorySection> categories);

    void setFilterText(String text, boolean isVisible);

    /**
     * When isVisible is false the other arguments are ignored by the presenter's calls, which pass
     * false and "".
     */
    void showStatus(boolean isVisible, boolean isError, String message);

    void openProgram(String contentId, String seriesId);

    void setEmptyVisible(boolean visible);

    void setTabsEnabled(boolean enabled);

    void setSelectedPage(int position);

    void showSubCategories(ArrayList<CategorySection> categories);

    void clearContents();
}
