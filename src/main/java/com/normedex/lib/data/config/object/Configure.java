/*
 * Holds one project's settings as plain public fields, filled by Jackson or Gson from matching
 * JSON keys. It also defines integer constants naming decoder, menu-key and purchase-mode codes.
 */
package com.normedex.lib.data.config.object;

import java.util.ArrayList;

public class Configure {
    public String projectNum;
    public ArrayList<VideoTest> video_test;
    public ArrayList<String> ignore_ch;
    /**
     * This is the sibling object.Log settings class, not the logging utility.
     */
    public Log log;
    public int decoder_channel;
    public int decoder_vod;
    public int decoder_freevideo;
    public int menu_key_type;
    public String channel_bsm_pkg_category;

    /**
     * These initializers act as defaults when the JSON omits the key, because both parsers
     * construct the object before filling it. With no key, purchase_mode is 0, which is
     * PURCHASE_MODE_LITV.
     */
    public int purchase_mode = 0;//購買方式，對應 PURCHASE_MODE_* 常數
    public int reset_id = 1;
    public int checkin = 0;//是否用checkin

    public static final int DECODER_IJK = 1;
    public static final int DECODER_EXO = 2;
    public static final int DECODER_NATIVE = 0;
    public static final int DECODER_UNKNOWN = 3;

    public static final int MENU_TYPE_MENU_KEY = 0;
    public static final int MENU_TYPE_INFO_KEY = 1;
    public static final int MENU_TYPE_DPAD_CENTER_KEY = 2;
    public static final int MENU_TYPE_SAMPO_MENU_KEY = 3;

    public static final int PURCHASE_MODE_LITV = 0;
    public static final int PURCHASE_MODE_BANDOTT = 1;
    public static final int PURCHASE_MODE_BANDOTT_SALES = 2;
    public static final int PURCHASE_MODE_CNS = 3;
    public static final int PURCHASE_MODE_TBC = 4;
    public static final int PURCHASE_MODE_NCD = 5;
    public static final int PURCHASE_MODE_TBC_BANDOTT = 6;
    public static final int PURCHASE_MODE_TIP_HATV = 7;
    public static final int PURCHASE_MODE_GOOGLE_IAB = 8;
    public static final int PURCHASE_MODE_TBC_DMG = 9;
    public static final int PURCHASE_MODE_CYC_CARD_PURCHASE = 10;
    public static final int PURCHASE_MODE_CYC_QR_CODE = 11;
}
