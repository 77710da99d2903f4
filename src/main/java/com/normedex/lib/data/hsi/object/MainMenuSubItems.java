/*
 * Holds one optional list of nested menu items, which is null until assigned.
 */
package com.normedex.lib.data.hsi.object;

import java.util.ArrayList;

public class MainMenuSubItems {

    public ArrayList<MainMenuItem> key1 = null;
}
