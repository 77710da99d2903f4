/*
 * Number of prerolls and their ad space IDs; amount defaults to 0 and the list to null.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class Preroll
{
    /**
     * Preroll 數量
     */
    public Integer amount = 0;

    /**
     * 廣告位置識別碼列表
     */
    public ArrayList<String> space_ids = null;
}
