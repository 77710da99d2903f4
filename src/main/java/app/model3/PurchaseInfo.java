/*
 * Gson model for a purchase prompt: image and image key, title, text, price description, category
 * id and purchase type, with getters for four of them.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {

    @SerializedName("image")
    private String image;

    @SerializedName("image_key")
    private String imageKey;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("price_md_desc")
    private String priceMdDesc;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("purchase_type")
    private String purchaseType;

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

    /**
     * Builds JSON-like text by plain concatenation without escaping; null fields print as null
     * inside quotes, and the last key appears as purchaseType rather than purchase_type.
     */
    @Override
    public String toString() {
        return " { \"PurchaseInfo\" : {" +
                "\"image\": \"" + image + "\",\n" +
                "            \"image_key\": \"" + imageKey + "\",\n" +
                "            \"title\": \"" + title + "\",\n" +
                "            \"text\": \"" + text + "\",\n" +
                "            \"price_md_desc\": \"" + priceMdDesc + "\",\n" +
                "            \"category_id\": \"" + categoryId + "\",\n" +
                "            \"purchaseType\": \"" + purchaseType + "\"}}";
    }
}
