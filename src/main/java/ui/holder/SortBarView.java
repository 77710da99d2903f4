/*
 * Setters for a sort bar: its options, visibility and selected index.
 */
package ui.holder;

public interface SortBarView {

    void setSortOptions(CharSequence[] options);
    void setSortVisible(boolean visible);

    void setSortSelection(int adapterPosition);
}
