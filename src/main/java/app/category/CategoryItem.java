package app.category;

/**
 * One choice of a CategorySection: title is the value handed to the filter or sort (".*" for all), label what the tab shows.
 */
public class CategoryItem {
    /**
     * Neither field has a setter here, so both are filled from the content filter JSON.
     */
    private String title;
    private String label;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }
}
