package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data of CCCService.GetMenu: the menus (tabs) of one content type.
 */
public class ContainerData implements Serializable {
    /**
     * These defaults apply when a key is absent, so getMenus is non-null unless the JSON sends an
     * explicit null.
     */
    @SerializedName("content_name")
    private String contentName = "";
    @SerializedName("content_type")
    private String contentType = "";
    @SerializedName("items")
    private ArrayList<MenuInfo> menus = new ArrayList<>();

    public ArrayList<MenuInfo> getMenus() {
        return menus;
    }
}
