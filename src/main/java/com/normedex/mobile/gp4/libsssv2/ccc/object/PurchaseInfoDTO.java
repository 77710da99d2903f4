/*
 * Holds one purchase offer that Gson fills from JSON keys such as image, title and purchase_type.
 * Four getters expose the image, text, category id and purchase type. toString renders all seven
 * fields, including those without getters, as nested JSON-style text.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseInfoDTO implements Serializable {
    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("price_md_desc")
    private String priceMdDesc;
    @SerializedName("purchase_type")
    private String purchaseType;
    @SerializedName("image_key")
    private String imageKey;

    public String getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {

        // Values are inserted as they are, so a null field prints as "null" inside quotes. The
        // last key is written as purchaseType, not as its Gson name purchase_type.
        String output = " { \"PurchaseInfo\" : {" +
                "\"image\": \"" + image + "\",\n" +
                "            \"image_key\": \"" + imageKey + "\",\n" +
                "            \"title\": \"" + title + "\",\n" +
                "            \"text\": \"" + text + "\",\n" +
                "            \"price_md_desc\": \"" + priceMdDesc + "\",\n" +
                "            \"category_id\": \"" + categoryId + "\",\n" +
                "            \"purchaseType\": \"" + purchaseType + "\"}}";

        return output;
    }
}
