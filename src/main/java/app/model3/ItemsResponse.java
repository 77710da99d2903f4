/*
 * Gson wrapper holding an ItemsList under data, preset to an empty instance when the key is
 * absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemsResponse implements Serializable {

    public ItemsList getData() {
        return data;
    }

    @SerializedName("data")
    private ItemsList data = new ItemsList();

}
