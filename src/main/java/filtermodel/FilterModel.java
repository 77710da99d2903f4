package filtermodel;

import com.normedex.mobile.gp.litv.widget.FilterTabsView;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import java.util.ArrayList;

import app.category.CategorySection;
import app.model3.ProgramInfo;

/**
 * Data of the filter list shared by FilterActivity and FilterAdapter: position 0 is the tabs header (view type 1),
 * the programs follow as cells (view type 2).
 */
public interface FilterModel {
    void setContents(ArrayList<ProgramInfo> contents);

    void setCategories(ArrayList<CategorySection> categories);

    void setPageRange(int categoryIndex, int subCategoryIndex);

    void setSearchEnabled(boolean enabled);

    boolean isClickEnabled();

    int getCount();

    /**
     * Returns 1 for position 0, the tabs header, and 2 for every other position.
     */
    int getViewType(int position);

    /**
     * position counts the header, so the program at list index i sits at position i + 1.
     */
    ProgramInfo getProgram(int position);

    void bindCell(VodCellPortView cell, int position);

    void bindTabs(FilterTabsView tabsView, int position);
}
