/*
 * Gson wrapper whose data key is a list of ContentBanner; the field has no default, so getData
 * returns null when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListResponse implements Serializable {

    public ArrayList<ContentBanner> getData() {
        return data;
    }

    @SerializedName("data")
    private ArrayList<ContentBanner> data;

}
