/*
 * Maps the main menu reply: four lists of menu items for highlights, menu, header and shortcuts, a
 * list of init strings, and an HTML string, which is the only value with a getter.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMainMenuMobileDTO implements Serializable {

    @SerializedName("highlight")
    private ArrayList<MenuItemDTO> highlight;

    @SerializedName("inits")
    private ArrayList<String> inits;

    @SerializedName("menu")
    private ArrayList<MenuItemDTO> menu;

    /**
     * The JSON key uses an underscore, so without this annotation Gson would leave menuHeader
     * null.
     */
    @SerializedName("menu_header")
    private ArrayList<MenuItemDTO> menuHeader;

    @SerializedName("menu_html")
    private String menuHtml;

    @SerializedName("shortcut")
    private ArrayList<MenuItemDTO> shortcut;

    public String getMenuHtml() {
        return menuHtml;
    }
}
