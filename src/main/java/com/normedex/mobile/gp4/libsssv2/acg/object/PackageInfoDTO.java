/*
 * Groups several packages under one product entry parsed from JSON, along with title, description
 * and status text. getIabProductIds walks the packages list and keeps the non-blank product IDs,
 * and getFirstIabProductId takes the first of them. Both return null, not an empty result, when no
 * package gives a usable ID.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import text.validation.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageInfoDTO implements Serializable {
    @SerializedName("current_recurrent_status")
    private String currentRecurrentStatus;

    @SerializedName("group_id")
    private String groupId;

    @SerializedName("sort_num")
    private String sortNum;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("packages")
    private ArrayList<PackageDTO> packageDTOS;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("title")
    private String title;

    @SerializedName("remark")
    private String remark;

    public PackageInfoDTO() {
    }

    public String getCurrentRecurrentStatus() {
        return currentRecurrentStatus;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Calls getIabProductIds each time, so each call rescans the packages. For example, packages
     * with IDs "p1" and "p2" return "p1", and a null or empty packages list returns null.
     */
    public String getFirstIabProductId() {
        ArrayList<String> iabProductIds = getIabProductIds();
        if (iabProductIds != null && !iabProductIds.isEmpty()) {
            return iabProductIds.get(0);
        }

        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Builds a fresh list on each call and creates it only when the first ID is kept, so it is
     * never returned empty. Order follows packages and duplicate IDs stay in. The result is null
     * when packages is null, empty, or has only blank IDs.
     */
    public ArrayList<String> getIabProductIds() {
        ArrayList<String> ids = null;
        if (packageDTOS != null && !packageDTOS.isEmpty()) {
            for (PackageDTO p : packageDTOS) {
                String id = p.getIabProductId();
                if (!StringUtils.isBlank(id)) {
                    if (ids == null) {
                        ids = new ArrayList<>();
                    }

                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Returns the parsed list itself, so a caller that changes it changes this object.
     */
    public ArrayList<PackageDTO> getPackageDTOS() {
        return packageDTOS;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
