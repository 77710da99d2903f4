/*
 * One menu entry: its content, launch target, title, color-key targets and two key strings, none
 * of them null by default.
 */
package com.normedex.lib.data.hsi.object;

public class MainMenuItem {

    public MainMenuItemContent content = new MainMenuItemContent();
    public MainMenuIntent itemInfo = new MainMenuIntent();
    public String title="";
    public MainMenuColorKeys colorKeys = new MainMenuColorKeys();
    public String childKey= "";
    public String appKey= "";
}
