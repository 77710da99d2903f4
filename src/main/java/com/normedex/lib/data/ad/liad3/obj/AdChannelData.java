/*
 * One ad channel: a number that is 999 unless set, a name, and an ad list that is null until
 * filled.
 */
package com.normedex.lib.data.ad.liad3.obj;

import java.util.ArrayList;

public class AdChannelData {
    public int channel_no = 999;
    public String channel_name = "";
    public ArrayList<AdObjectDTO> list = null;
}
