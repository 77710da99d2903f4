/*
 * Holds the settings of one ad slot as parsed by Gson. These are groups of element id strings,
 * numeric tuning values with defaults for keys that are absent, and an optional sampling array.
 * The partObjType field has no JSON annotation and starts empty. LiAds3DTO.initPartObjType later
 * fills it with one of the PART_OBJ_TYPE constants.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PartObjDTO implements Serializable {

    /**
     * Equal to the default of elementSampling, so a slot without element_sampling reads as this
     * value.
     */
    public static final int ELEMENT_SIMPLING_SEQUENCE_GET_SLOT = 0;

    /**
     * FILLING_IGNORE and GUARANTEE_IGNORE equal the defaults of filling and guarantee, so a slot
     * missing those keys reads as ignore.
     */
    public static final int FILLING_IGNORE = -1;

    public static final int GUARANTEE_IGNORE = -1;

    /**
     * Each type string matches the JSON key of the same slot in LiAds3DTO; for example, prerolls
     * is both the key and the value of PART_OBJ_TYPE_PREROLLS.
     */
    public static final String PART_OBJ_TYPE_COMM_AD = "comm_ad";

    public static final String PART_OBJ_TYPE_CONTENT_POOL = "content_pool";

    public static final String PART_OBJ_TYPE_EXIT_AD = "exit_ad";

    public static final String PART_OBJ_TYPE_HOUSE_AD = "house_ad";

    public static final String PART_OBJ_TYPE_JINGLE = "jingle";

    public static final String PART_OBJ_TYPE_LOGO_BL = "logo_bl";

    public static final String PART_OBJ_TYPE_LOGO_BR = "logo_br";

    public static final String PART_OBJ_TYPE_LOGO_TL = "logo_tl";

    public static final String PART_OBJ_TYPE_LOGO_TR = "logo_tr";

    public static final String PART_OBJ_TYPE_MIDROLLS = "midrolls";

    public static final String PART_OBJ_TYPE_PAUSE_AD = "pause_ad";

    public static final String PART_OBJ_TYPE_POSTROLLS = "postrolls";

    public static final String PART_OBJ_TYPE_PREROLLS = "prerolls";

    /**
     * Has no initializer, so it is null when the JSON has no element_id key. Each inner list is
     * one group of id strings.
     */
    @SerializedName("element_id")
    private ArrayList<ArrayList<String>> elementIds;

    /**
     * Defaults to 10 when partobj_ratio is absent from the JSON.
     */
    @SerializedName("partobj_ratio")
    private int partobjRatio = 10;

    @SerializedName("min_interval")
    private int minInterval = 0;

    @SerializedName("element_sampling")
    private int elementSampling = 0;

    @SerializedName("req_timeshift")
    private int reqTimeshift = 0;

    @SerializedName("rewind")
    private int rewind = 0;

    /**
     * Stays null when adobj_sampling is absent, so callers need to check it before indexing.
     */
    @SerializedName("adobj_sampling")
    private int[] adObjSampling = null;

    @SerializedName("filling")
    private int filling = -1;

    @SerializedName("guarantee")
    private int guarantee = -1;

    private String partObjType = "";

    /**
     * Returns the stored array itself, so writes made by the caller change this slot.
     */
    public int[] getAdObjSampling() {
        return adObjSampling;
    }

    public ArrayList<ArrayList<String>> getElementIds() {
        return elementIds;
    }

    public int getElementSampling() {
        return elementSampling;
    }

    public int getFilling() {
        return filling;
    }

    public int getGuarantee() {
        return guarantee;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public String getPartObjType() {
        return partObjType;
    }

    public int getPartobjRatio() {
        return partobjRatio;
    }

    public int getReqTimeshift() {
        return reqTimeshift;
    }

    public int getRewind() {
        return rewind;
    }

    public void setAdObjSampling(int[] adObjSampling) {
        this.adObjSampling = adObjSampling;
    }

    public void setElementIds(ArrayList<ArrayList<String>> elementIds) {
        this.elementIds = elementIds;
    }

    public void setElementSampling(int elementSampling) {
        this.elementSampling = elementSampling;
    }

    public void setFilling(int filling) {
        this.filling = filling;
    }

    public void setGuarantee(int guarantee) {
        this.guarantee = guarantee;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void setPartObjType(String partObjType) {
        this.partObjType = partObjType;
    }

    public void setPartobjRatio(int partobjRatio) {
        this.partobjRatio = partobjRatio;
    }

    public void setReqTimeshift(int reqTimeshift) {
        this.reqTimeshift = reqTimeshift;
    }

    public void setRewind(int rewind) {
        this.rewind = rewind;
    }
}
