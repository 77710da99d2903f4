package app.menu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Result of hsi getMainMenuMobile: the init URIs, the toolbar shortcuts, the bottom highlights and
 * the drawer menu HTML.
 */
public class MenuResponse {
    /**
     * Unlike HsiItem's icons, these fields have no default, so each is null when its key is
     * absent.
     */
    @SerializedName("inits")
    private ArrayList<String> inits;

    @SerializedName("shortcut")
    private ArrayList<HsiItem> shortcut;

    @SerializedName("highlight")
    private ArrayList<HsiItem> highlight;

    @SerializedName("menu_html")
    private String menuHtml;

    public ArrayList<String> getUriList() {
        return inits;
    }

    public ArrayList<HsiItem> getShortcuts() {
        return shortcut;
    }

    public ArrayList<HsiItem> getHighlights() {
        return highlight;
    }

    /**
     * The drawer menu's HTML.
     */
    public String getHomeUri() {
        return menuHtml;
    }
}
