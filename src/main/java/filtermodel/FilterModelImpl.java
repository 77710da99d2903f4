/*
 * Holds the program list, the category rows, the chosen choice per row and a click flag for a list
 * whose row 0 is the tabs header and whose other rows are program cells. Positions are offset by
 * one: cell position p shows contents[p - 1]. The bind methods read this state when a row is
 * drawn. setCategories clears the saved choices, so setPageRange calls made before it are lost.
 */
package filtermodel;

import com.normedex.mobile.gp.litv.widget.FilterTabsView;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.category.CategorySection;
import app.model3.ProgramInfo;
import app.service.ConfigManager;

public class FilterModelImpl implements FilterModel {
    private ArrayList<ProgramInfo> contents;
    private ArrayList<CategorySection> categories;
    /** Selected choice per category row, set when the other tabs view changes a row. */
    private final HashMap<Integer, Integer> selections = new HashMap<>();
    /**
     * Set by setSearchEnabled; within this class only bindTabs reads it, and the cells ignore it.
     */
    private boolean clickEnabled;

    @Override
    public void setContents(ArrayList<ProgramInfo> contents) {
        this.contents = contents;
    }

    @Override
    public void setCategories(ArrayList<CategorySection> categories) {
        this.categories = categories;
        selections.clear();
    }

    @Override
    public void setPageRange(int categoryIndex, int subCategoryIndex) {
        selections.put(categoryIndex, subCategoryIndex);
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    @Override
    public boolean isClickEnabled() {
        return clickEnabled;
    }

    @Override
    public int getCount() {
        // The header is always counted, so the result is at least 1; with 5 programs it is 6.
        return 1 + (contents == null ? 0 : contents.size());
    }

    @Override
    public int getViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public ProgramInfo getProgram(int position) {
        // Position 0 is the header, and positions past the last program return null. With 3
        // programs, positions 1 to 3 map to indices 0 to 2.
        if (contents == null || position < 1 || position > contents.size()) {
            return null;
        }
        return contents.get(position - 1);
    }

    @Override
    public void bindCell(VodCellPortView cell, int position) {
        ProgramInfo program = getProgram(position);
        if (program == null) {
            return;
        }
        cell.setThumb(ConfigManager.getInstance().getPicsUrl(program.getPicture()));
        cell.setTitle(program.getTitle());
        // Movies show their score as the subtitle; every other content type, including a null one,
        // shows its display count.
        if ("movie".equals(program.getContentType())) {
            cell.setScoreSubTitle(program.getScore());
        } else {
            cell.setSubTitle(program.getDisplayCount());
        }
        cell.setPosterBanners(program.getPosterBanners());
    }

    @Override
    public void bindTabs(FilterTabsView tabsView, int position) {
        tabsView.setCategories(categories);
        tabsView.setEnabled(clickEnabled);
        // Choices are replayed in HashMap order, which is not sorted by row index; each row's
        // choice is applied on its own.
        for (Map.Entry<Integer, Integer> selection : selections.entrySet()) {
            tabsView.selectTab(selection.getKey(), selection.getValue());
        }
    }
}
