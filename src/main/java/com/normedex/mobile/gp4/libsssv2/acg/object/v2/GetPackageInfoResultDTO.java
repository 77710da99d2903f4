/*
 * Holds a parsed package-info reply: result code and message, one promotion and a list of package
 * groups, each field preset so JSON that omits a key leaves an empty value, not null.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object.v2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetPackageInfoResultDTO {
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("resultMsg")
    public String resultMsg;
    @SerializedName("promotion")
    public PromotionItem promotion;
    @SerializedName("groupItems")
    public ArrayList<GroupItem> groupItems;

    public GetPackageInfoResultDTO() {
        this.resultCode = "";
        this.resultMsg = "";
        this.promotion = new PromotionItem();
        this.groupItems = new ArrayList<>();
    }
}
