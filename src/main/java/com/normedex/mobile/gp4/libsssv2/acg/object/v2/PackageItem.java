/*
 * Describes one purchasable package with its identifiers, price, period and renewal details and
 * three image links, presets -1 and empty-string defaults, and prints itself as JSON.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object.v2;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageItem implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("packageProductId")
    public int packageProductId;
    @SerializedName("periodType")
    public String periodType;
    @SerializedName("iabProductId")
    public String iabProductId;
    @SerializedName("defaultUrl")
    public String defaultUrl;
    @SerializedName("focusUrl")
    public String focusUrl;
    @SerializedName("disableUrl")
    public String disableUrl;
    @SerializedName("price")
    public int price;
    @SerializedName("recurrentType")
    public String recurrentType;
    @SerializedName("currentRecurrentStatus")
    public String currentRecurrentStatus;
    @SerializedName("bsmCode")
    public String bsmCode;
    @SerializedName("skuType")
    public String skuType;

    /**
     * When Gson builds the object it uses this no-argument constructor before filling fields, so
     * any key absent from the JSON keeps these values; a package with no price key reads as -1,
     * not 0.
     */
    public PackageItem(){
        this.name = "";
        this.packageProductId = -1;
        this.periodType = "";
        this.iabProductId = "";
        this.defaultUrl = "";
        this.focusUrl = "";
        this.disableUrl = "";
        this.price = -1;
        this.recurrentType = "";
        this.currentRecurrentStatus = "";
        this.bsmCode = "";
        this.skuType = "";
    }

    @Override
    public String toString(){
        // If serialization throws, this Object.toString value (class name and hash) is returned;
        // toJson(this) uses the runtime class, so subclasses such as PromotionItem print their own
        // fields as well.
        String toString = super.toString();
        try{
            toString = new Gson().toJson(this);
        }catch (Exception e){
            // fall back to the default representation
        }
        return toString;
    }

}
