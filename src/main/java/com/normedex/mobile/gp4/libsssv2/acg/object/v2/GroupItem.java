/*
 * Describes one group of purchasable packages with its type, id, description link, sort key and
 * package list, and can be serialized.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupItem implements Serializable {

    @SerializedName("groupType")
    public String groupType;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("descriptionUrl")
    public String descriptionUrl;
    @SerializedName("sort")
    public int sort;
    @SerializedName("packages")
    public ArrayList<PackageItem> packages;

    /**
     * These defaults stay when the JSON omits a key: empty strings, an empty list, and -1 for
     * sort.
     */
    public GroupItem(){
        this.groupType = "";
        this.groupId = "";
        this.descriptionUrl = "";
        this.sort = -1;
        this.packages = new ArrayList<>();
    }
}
