/*
 * Groups the programs of one result type under a content type; programs stays null until assigned.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class RelativeCategory {

    public String content_type = "";
    public String result_type = "";
    public String result_type_name = "";
    public ArrayList<Program> programs = null;

    public RelativeCategory() {

    }
}
