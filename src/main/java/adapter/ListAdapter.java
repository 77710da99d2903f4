/*
 * Generic contract for a flat list of one item type bound into episode views.
 */
package adapter;

import java.util.ArrayList;

import ui.holder.VodEpisodeView;

public interface ListAdapter <T>{
    T getItem(int position);

    int getItemCount();

    void bindItemView(VodEpisodeView holder, int position);

    boolean isPortrait();

    void setSelectedId(String id);

    void setItems(ArrayList<T> items);
}
