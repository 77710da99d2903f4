/*
 * Gson target for one video category; fields mirror JSON keys, absent keys keep their defaults,
 * and category holds nested entries of the same type.
 */
package com.normedex.lib.data.freevideo.object;

import java.util.ArrayList;

public class FreeVideoCategoryData {

    public String category_path = "";
    public String name = "";
    public String template = "";
    public String description = "";
    public String id = "";
    public String id_md5 = "";
    public int priority = 0;
    public String image_std = "";
    public int content_total = 0;

    public ArrayList<FreeVideoCategoryData> category = null;

}
