/*
 * Top-level menu model holding version, brand and model strings, sub-items, the item list and the
 * color-key targets. All of these fields are initialised, so none of them start null.
 */
package com.normedex.lib.data.hsi.object;

import java.util.ArrayList;

public class MainMenu {

    public String bannerVersion="";
    public String brand="";
    public String model="";
    public MainMenuSubItems subItems = new MainMenuSubItems();
    public ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
    public MainMenuColorKeys colorKeys = new MainMenuColorKeys();
}
