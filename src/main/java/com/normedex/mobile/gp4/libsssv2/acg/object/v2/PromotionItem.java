/*
 * Extends a package entry with an on/off flag, button and description links and an extra string;
 * super() first applies the package defaults.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object.v2;

import com.google.gson.annotations.SerializedName;

public class PromotionItem extends PackageItem{
    public String extra;
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("buttonUrl")
    public String buttonURL;
    @SerializedName("descriptionUrl")
    public String descriptionUrl;
    public PromotionItem(){
        this.extra = "";
        this.enable = false;
        this.buttonURL = "";
        this.descriptionUrl = "";
    }
}
