package app.lineup;

import android.content.Context;

/**
 * Provides human-readable category names for a given category ID.
 */
@Deprecated
public interface CategoryNameSource {

    /**
     * Look up the display name of a category.
     *
     * @param context    The context to use.
     * @param categoryId The category ID to look up.
     * @return The display name, or an empty string if not found.
     */
    String getCategoryName(Context context, String categoryId);
}
