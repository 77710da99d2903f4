/*
 * Gson model holding an items list of ContentSummary; it has no default, so getItems returns null
 * when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemsList implements Serializable {

    public ArrayList<ContentSummary> getItems() {
        return items;
    }

    @SerializedName("items")
    private ArrayList<ContentSummary> items;

}
