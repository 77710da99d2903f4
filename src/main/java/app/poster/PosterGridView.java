/*
 * Contract for a grid of category sections, with a uniform poster size and a click toggle.
 */
package app.poster;

import app.category.CategorySection;

import java.util.ArrayList;

public interface PosterGridView {
    void setPosters(ArrayList<CategorySection> posters);
    void setPosterSize(int width, int height);
    void setClickEnable(boolean isEnable);
}
