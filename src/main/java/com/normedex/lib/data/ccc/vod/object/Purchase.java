/*
 * Holds a purchase type and a code list that stays null until assigned.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class Purchase {

    public ArrayList<String> code = null;
    public String type = ""; // 付費類別

    public Purchase() {

    }
}
