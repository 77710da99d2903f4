package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the hsi main menu (menu, header, shortcut or highlight): its title, link and icons.
 */
public class MenuItemDTO implements Serializable {
    /**
     * The SerializedName values are the JSON keys. A field can be renamed freely, but its key
     * cannot.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("uri")
    private String uri;
    @SerializedName("icon")
    private IconDTO icon;
}
