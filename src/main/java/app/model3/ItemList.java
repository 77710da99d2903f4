/*
 * Gson model that wraps a list of menu entries under the JSON key "items".
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable {
    /**
     * Has no initializer, so getItems returns null when the JSON has no "items" key.
     */
    @SerializedName("items")
    private ArrayList<MenuInfo> items;

    public ArrayList<MenuInfo> getItems() {
        return this.items;
    }
}
