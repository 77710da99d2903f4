/*
 * Callbacks for one picked item, given by type and ids, and for the loaded item list.
 */
package app.ads;

import java.util.ArrayList;

import app.model3.ProgramInfo;

public interface ItemListener {
    void onItemSelected(String contentType, String contentId, String seriesId);

    void onItemsLoaded(ArrayList<ProgramInfo> items);
}
