/*
 * Holds a whole ad configuration parsed by Gson: fourteen PartObjDTO slots, each read from its own
 * JSON key, plus an elements map from id to AdObjectDTO. An instance comes either from
 * getLiAdsLocalJsonFileFromAsset, which parses a JSON file in the app assets, or from
 * convertLinkedTreeMapToLiAds3DTO, which re-parses a generic map that was already decoded. Neither
 * factory sets the slot types, so each slot keeps its default partObjType until initPartObjType
 * runs on the result. Both factories return null when reading or parsing throws.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class LiAds3DTO implements Serializable {

    private static final String TAG = "LiAds3DTO";

    /**
     * Each slot starts as a fresh PartObjDTO, so a key missing from the JSON leaves an empty
     * default slot instead of null.
     */
    @SerializedName("logo_tr")
    private PartObjDTO logoTR = new PartObjDTO();
    @SerializedName("logo_tl")
    private PartObjDTO logoTL = new PartObjDTO();
    @SerializedName("logo_br")
    private PartObjDTO logoBR = new PartObjDTO();
    @SerializedName("logo_bl")
    private PartObjDTO logoBL = new PartObjDTO();
    @SerializedName("prerolls")
    private PartObjDTO prerolls = new PartObjDTO();

    @SerializedName("jingle")
    private PartObjDTO jingle = new PartObjDTO();

    @SerializedName("midrolls")
    private PartObjDTO midrolls = new PartObjDTO();

    @SerializedName("postrolls")
    private PartObjDTO postrolls = new PartObjDTO();

    @SerializedName("exit_ad")
    private PartObjDTO exitAd = new PartObjDTO();

    @SerializedName("comm_ad")
    private PartObjDTO commAd = new PartObjDTO();

    @SerializedName("house_ad")
    private PartObjDTO houseAd = new PartObjDTO();

    @SerializedName("pause_ad")
    private PartObjDTO pauseAd = new PartObjDTO();

    @SerializedName("block_ad")
    private PartObjDTO blockAd = new PartObjDTO();

    @SerializedName("content_pool")
    private PartObjDTO contentPool = new PartObjDTO();

    /**
     * id 對應 ad obj
     */
    @SerializedName("elements")
    private LinkedTreeMap<String, AdObjectDTO> elements = new LinkedTreeMap<>();


    /**
     * Gson decodes untyped JSON objects into LinkedTreeMap, so this method writes the map back to
     * a JSON string. It then reads that string as LiAds3DTO to get typed fields and nested
     * AdObjectDTO values. Any exception is printed and null is returned.
     */
    public static LiAds3DTO convertLinkedTreeMapToLiAds3DTO(com.google.gson.internal.LinkedTreeMap<String, Object> linkedTreeMap) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(linkedTreeMap);
            LiAds3DTO liAds3DTO = gson.fromJson(json, LiAds3DTO.class);
            return liAds3DTO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 讀取放在 assets 裡面的 liads 3.0 json file
     */
    public static LiAds3DTO getLiAdsLocalJsonFileFromAsset(Context context, String jsonFileName) {
        LiAds3DTO liAds3DTO = null;
        try {
            InputStream is = context.getAssets().open(jsonFileName);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8 before parsing.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            liAds3DTO = new Gson().fromJson(json, LiAds3DTO.class);
        } catch (Exception e) {
            // On any failure, the stack trace and the file name are logged and the method returns
            // null.
            e.printStackTrace();
            Log.error(TAG, TAG + " DevTrace load asset liads json file fail, fileName = " + jsonFileName);
        }
        return liAds3DTO;
    }

    /**
     * Skips a null slot, which a setter can leave behind, and also skips a null or empty type, so
     * the slot keeps its current type in those cases.
     */
    private void setPartObjType(String type, PartObjDTO partObjDTO) {
        if (partObjDTO == null)
            return;
        if (type == null || type.equalsIgnoreCase(""))
            return;
        partObjDTO.setPartObjType(type);
    }

    /**
     * Gives thirteen of the fourteen slots the constant whose text equals that slot's JSON key;
     * blockAd is left as it is. Calling it again simply writes the same values again.
     */
    public void initPartObjType() {
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_PREROLLS, getPrerolls());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_MIDROLLS, getMidrolls());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_POSTROLLS, getPostrolls());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_COMM_AD, getCommAd());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_HOUSE_AD, getHouseAd());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_JINGLE, getJingle());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_CONTENT_POOL, getContentPool());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_PAUSE_AD, getPauseAd());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_EXIT_AD, getExitAd());

        setPartObjType(PartObjDTO.PART_OBJ_TYPE_LOGO_TL, getLogoTL());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_LOGO_TR, getLogoTR());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_LOGO_BL, getLogoBL());
        setPartObjType(PartObjDTO.PART_OBJ_TYPE_LOGO_BR, getLogoBR());
    }

    public PartObjDTO getBlockAd() {
        return blockAd;
    }

    public PartObjDTO getCommAd() {
        return commAd;
    }

    public PartObjDTO getContentPool() {
        return contentPool;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made through it affect this
     * object.
     */
    public LinkedTreeMap<String, AdObjectDTO> getElements() {
        return elements;
    }

    public PartObjDTO getExitAd() {
        return exitAd;
    }

    public PartObjDTO getHouseAd() {
        return houseAd;
    }

    public PartObjDTO getJingle() {
        return jingle;
    }

    public PartObjDTO getLogoBL() {
        return logoBL;
    }

    public PartObjDTO getLogoBR() {
        return logoBR;
    }

    public PartObjDTO getLogoTL() {
        return logoTL;
    }

    public PartObjDTO getLogoTR() {
        return logoTR;
    }

    public PartObjDTO getMidrolls() {
        return midrolls;
    }

    public PartObjDTO getPauseAd() {
        return pauseAd;
    }

    public PartObjDTO getPostrolls() {
        return postrolls;
    }

    public PartObjDTO getPrerolls() {
        return prerolls;
    }

    /**
     * Each setter stores the given slot as is, so passing null makes the matching getter return
     * null, and initPartObjType then skips that slot.
     */
    public void setBlockAd(PartObjDTO blockAd) {
        this.blockAd = blockAd;
    }

    public void setCommAd(PartObjDTO commAd) {
        this.commAd = commAd;
    }

    public void setContentPool(PartObjDTO contentPool) {
        this.contentPool = contentPool;
    }

    public void setElements(LinkedTreeMap<String, AdObjectDTO> elements) {
        this.elements = elements;
    }

    public void setExitAd(PartObjDTO exitAd) {
        this.exitAd = exitAd;
    }

    public void setHouseAd(PartObjDTO houseAd) {
        this.houseAd = houseAd;
    }

    public void setJingle(PartObjDTO jingle) {
        this.jingle = jingle;
    }

    public void setLogoBL(PartObjDTO logoBL) {
        this.logoBL = logoBL;
    }

    public void setLogoBR(PartObjDTO logoBR) {
        this.logoBR = logoBR;
    }

    public void setLogoTL(PartObjDTO logoTL) {
        this.logoTL = logoTL;
    }

    public void setLogoTR(PartObjDTO logoTR) {
        this.logoTR = logoTR;
    }

    public void setMidrolls(PartObjDTO midrolls) {
        this.midrolls = midrolls;
    }

    public void setPauseAd(PartObjDTO pauseAd) {
        this.pauseAd = pauseAd;
    }

    public void setPostrolls(PartObjDTO postrolls) {
        this.postrolls = postrolls;
    }

    public void setPrerolls(PartObjDTO prerolls) {
        this.prerolls = prerolls;
    }
}
