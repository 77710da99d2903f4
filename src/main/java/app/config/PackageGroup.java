/*
 * Gson model of a package group with display text, a recurrent status and a list of PackageItem
 * entries. Besides plain getters it derives the store product ids of its packages, in package
 * order.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import text.validation.StringUtils;

public class PackageGroup implements Serializable {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("logo_url")
    private String logoUrl;
    /**
     * Kept as text, so comparing it as a string puts "10" before "9".
     */
    @SerializedName("sort_num")
    private String sortNum;
    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;

    /**
     * Read straight from JSON and separate from the ids gathered from packages.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("current_recurrent_status")
    private String currentRecurrentStatus;

    @SerializedName("remark")
    private String remark;
    @SerializedName("description")
    private String description;
    @SerializedName("packages")
    private ArrayList<PackageItem> packages;

    /**
     * First id from getProductIds, or null when that yields none.
     */
    public String getFirstProductId() {
        ArrayList<String> productIds = getProductIds();
        return productIds != null && !productIds.isEmpty() ? productIds.get(0) : null;
    }

    /**
     * Skips items that StringUtils.isNullOrEmpty flags and keeps duplicates; returns null, not an
     * empty list, when nothing qualifies or packages is null or empty. Ids null, "p1", "", "p1"
     * give [p1, p1].
     */
    public ArrayList<String> getProductIds() {
        ArrayList<String> productIds = null;
        if (packages != null && !packages.isEmpty()) {
            for (PackageItem item : packages) {
                String productId = item.getIabProductId();
                if (!StringUtils.isNullOrEmpty(productId)) {
                    if (productIds == null) {
                        productIds = new ArrayList<>();
                    }
                    productIds.add(productId);
                }
            }
        }
        return productIds;
    }

    public String getCurrentRecurrentStatus() {
        return currentRecurrentStatus;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public ArrayList<PackageItem> getPackages() {
        return packages;
    }

    public String getProductId() {
        return productId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
