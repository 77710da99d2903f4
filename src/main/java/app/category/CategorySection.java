package app.category;

import java.util.ArrayList;

/**
 * One row of the content filter (content_filter JSON, per content type): "sort" or "filter", the program field a
 * filter applies to (f_countries, f_genres, release_year, f_pronunciation), its name and its choices.
 */
public class CategorySection {
    /**
     * These are public fields filled from the content filter JSON. type is "sort" or "filter".
     */
    public String type;
    public String key;
    public String name;
    public ArrayList<CategoryItem> items;
}
