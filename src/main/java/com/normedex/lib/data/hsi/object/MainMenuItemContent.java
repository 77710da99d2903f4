/*
 * Content of a menu item: an ad list, a banner string and a layout type stored as text.
 */
package com.normedex.lib.data.hsi.object;

import java.util.ArrayList;

public class MainMenuItemContent {

    public ArrayList<HsiAd> adList = new ArrayList<HsiAd>();
    public String banner = "";
    public String layoutType="";
}
