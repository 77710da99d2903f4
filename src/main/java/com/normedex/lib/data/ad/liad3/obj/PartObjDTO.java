/*
 * Holds the settings for one ad part as a plain serializable object that both Gson and Jackson can
 * bind. Each mapped field names a snake_case JSON key and also accepts a camelCase spelling, so
 * either form in the input fills the same field. Fields start with defaults, so keys missing from
 * the JSON leave those values in place. The getters and setters hand out and store references as
 * they are, with no copying or checks. The string constants name the part types that partObjType
 * can carry, and the int constants give the default sampling rule and the -1 markers used by
 * filling and guarantee.
 */
package com.normedex.lib.data.ad.liad3.obj;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * Description :
 * PartObj 廣告設定
 * [ 此 Data Object 屬於 DTO(data transfer object)類別 ]
 * </pre>
 */

public class PartObjDTO implements Serializable {

    /**
     * Default for elementSampling, so a document without element_sampling or elementSampling
     * leaves that field at 0.
     */
    public static final int ELEMENT_SIMPLING_SEQUENCE_GET_SLOT = 0;

    /**
     * 設定不填補
     */
    public static final int FILLING_IGNORE = -1;

    /**
     * 設定不保證
     */
    public static final int GUARANTEE_IGNORE = -1;


    /**
     * 前置廣告
     */
    public static final String PART_OBJ_TYPE_PREROLLS = "prerolls";

    /**
     * 中置廣告
     */
    public static final String PART_OBJ_TYPE_MIDROLLS = "midrolls";

    /**
     * 後置廣告
     */
    public static final String PART_OBJ_TYPE_POSTROLLS = "postrolls";

    /**
     * 片頭廣告
     */
    public static final String PART_OBJ_TYPE_JINGLE = "jingle";

    /**
     * 暫停廣告
     */
    public static final String PART_OBJ_TYPE_PAUSE_AD = "pause_ad";

    /**
     * 退出廣告
     */
    public static final String PART_OBJ_TYPE_EXIT_AD = "exit_ad";

    /**
     * Logo 廣告 (左上 / 左下 / 右上 / 右下)
     */
    public static final String PART_OBJ_TYPE_LOGO_TL = "logo_tl";
    /**
     * The four logo types differ only in the corner suffix: tl, bl, tr and br follow the order
     * top-left, bottom-left, top-right, bottom-right given above.
     */
    public static final String PART_OBJ_TYPE_LOGO_BL = "logo_bl";
    public static final String PART_OBJ_TYPE_LOGO_TR = "logo_tr";
    public static final String PART_OBJ_TYPE_LOGO_BR = "logo_br";

    /**
     * 自家廣告
     */
    public static final String PART_OBJ_TYPE_HOUSE_AD = "house_ad";

    /**
     * 內容商業推廣/廣告
     */
    public static final String PART_OBJ_TYPE_COMM_AD = "comm_ad";

    /**
     * [ 自定義 ]
     * 內容池
     */
    public static final String PART_OBJ_TYPE_CONTENT_POOL = "content_pool";

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 廣告點位
     */
    @SerializedName(value = "element_id", alternate = {"elementId"})
    @JsonProperty("element_id")
    @JsonAlias({"elementId"})
    private ArrayList<ArrayList<String>> elementIds = new ArrayList<>();

    /**
     * 該廣告被播放的機率
     */
    @SerializedName(value = "partobj_ratio", alternate = {"partobjRatio"})
    @JsonProperty("partobj_ratio")
    @JsonAlias({"partobjRatio"})
    private int partobjRatio = 10;

    /**
     * 最小廣告間隔時間
     */
    @SerializedName(value = "min_interval", alternate = {"minInterval"})
    @JsonProperty("min_interval")
    @JsonAlias({"minInterval"})
    private int minInterval = 0;

    /**
     * 抽廣告點位規則
     */
    @SerializedName(value = "element_sampling", alternate = {"elementSampling"})
    @JsonProperty("element_sampling")
    @JsonAlias({"elementSampling"})
    private int elementSampling = ELEMENT_SIMPLING_SEQUENCE_GET_SLOT;

    /**
     * 請求廣告時, 所帶送的 timeshift 參數值
     */
    @SerializedName(value = "req_timeshift", alternate = {"reqTimeshift"})
    @JsonProperty("req_timeshift")
    @JsonAlias({"reqTimeshift"})
    private int reqTimeshift = 0;

    /**
     * rewind 設定值
     */
    @SerializedName("rewind")
    @JsonProperty("rewind")
    private int rewind = 0;

    /**
     * 抽廣告規則
     */
    @SerializedName(value = "adobj_sampling", alternate = {"adobjSampling"})
    @JsonProperty("adobj_sampling")
    @JsonAlias({"adobjSampling"})
    private int[] adObjSampling = null;

    /**
     * 是否填補, -1 表示不填補
     */
    @SerializedName("filling")
    @JsonProperty("filling")
    private int filling = FILLING_IGNORE;

    /**
     * 保證設定, -1 表示不保證
     */
    @SerializedName("guarantee")
    @JsonProperty("guarantee")
    private int guarantee = GUARANTEE_IGNORE;

    /**
     * PartObj 廣告的類型
     */
    private String partObjType = "";

    /**
     * Builds a one-line debug summary that starts with the part type in brackets; elementIds
     * expands through ArrayList.toString into nested brackets, for example [[a, b], [c]].
     */
    @Override
    public String toString() {
        return "[" + partObjType + "] : elementsId = " + elementIds + ", partobj_ratio = " + partobjRatio + ", min_interval = " + minInterval + ", element_sampling" + elementSampling + ", adobj_sampling = " + adObjSampling + ", filling = " + filling + ", guarantee = " + guarantee;
    }

    /**
     * 取得廣告點位
     *
     * @return 廣告點位
     */
    public ArrayList<ArrayList<String>> getElementIds() {
        // Returns the live list, not a copy, so adding to it or to one of its inner lists changes
        // this object.
        return elementIds;
    }

    /**
     * 取得該廣告被播放的機率
     *
     * @return 該廣告被播放的機率
     */
    public int getPartobjRatio() {
        // Stays 10 when neither partobj_ratio nor partobjRatio is in the input.
        return partobjRatio;
    }

    /**
     * 取得最小廣告間隔時間
     *
     * @return 最小廣告間隔時間
     */
    public int getMinInterval() {
        // Stays 0 when neither min_interval nor minInterval is in the input.
        return minInterval;
    }

    /**
     * 取得抽廣告點位規則
     *
     * @return 抽廣告點位規則
     */
    public int getElementSampling() {
        return elementSampling;
    }

    /**
     * Read from req_timeshift or reqTimeshift; 0 when neither key is present.
     */
    public int getReqTimeshift() {
        return reqTimeshift;
    }

    /**
     * Bound only to the key rewind, with no camelCase alternate; 0 when absent.
     */
    public int getRewind() {
        return rewind;
    }

    /**
     * 取得抽廣告規則
     *
     * @return 抽廣告規則
     */
    public int[] getAdObjSampling() {
        // May return null: the field starts as null and stays so unless adobj_sampling or
        // adobjSampling is present or setAdObjSampling is called; the array returned is the stored
        // one, not a copy.
        return this.adObjSampling;
    }

    /**
     * 取得填補設定
     *
     * @return 填補設定
     */
    public int getFilling() {
        // Returns FILLING_IGNORE (-1) unless a filling value was supplied, so test against that
        // constant rather than against 0.
        return filling;
    }

    /**
     * 取得保證設定
     *
     * @return 保證設定
     */
    public int getGuarantee() {
        // Returns GUARANTEE_IGNORE (-1) unless a guarantee value was supplied.
        return guarantee;
    }

    /**
     * 取得 PartObj 廣告的類型
     *
     * @return PartObj 廣告的類型
     */
    public String getPartObjType() {
        // Starts as an empty string rather than null; unlike the other fields it carries no Gson
        // or Jackson annotation.
        return partObjType;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////


    public void setElementIds(ArrayList<ArrayList<String>> elementIds) {
        // Stores the given list as is; passing null replaces the empty default, and getElementIds
        // then returns null.
        this.elementIds = elementIds;
    }

    public void setPartobjRatio(int partobjRatio) {
        this.partobjRatio = partobjRatio;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void setElementSampling(int elementSampling) {
        this.elementSampling = elementSampling;
    }

    public void setReqTimeshift(int reqTimeshift) {
        this.reqTimeshift = reqTimeshift;
    }

    public void setRewind(int rewind) {
        this.rewind = rewind;
    }

    /**
     * Keeps a reference to the caller's array, so later writes to that array show through
     * getAdObjSampling.
     */
    public void setAdObjSampling(int[] objectSampling) {
        this.adObjSampling = objectSampling;
    }

    public void setFilling(int filling) {
        this.filling = filling;
    }

    public void setGuarantee(int guarantee) {
        this.guarantee = guarantee;
    }

    /**
     * A null value is stored as given, replacing the empty-string default.
     */
    public void setPartObjType(String value) {
        this.partObjType = value;
    }

}
