/*
 * Holds a campaign banner's image and click target, filled by Gson from the img and clickURL keys;
 * each stays an empty string when its key is missing.
 */
package com.normedex.mobile.gp.litv.fragment.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class WebViewCampaignObj implements Serializable {

   @SerializedName("clickURL")
   private String clickURL = "";

   @SerializedName("img")
   private String img = "";


   public final String getClickURL() {
      return this.clickURL;
   }

   public final String getImg() {
      return this.img;
   }

   public final void setClickURL(String clickURL) {
      this.clickURL = clickURL;
   }

   public final void setImg(String img) {
      this.img = img;
   }
}
