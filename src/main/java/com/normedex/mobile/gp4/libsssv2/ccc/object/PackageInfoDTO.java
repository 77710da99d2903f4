/*
 * Gson model for the purchase options attached to a program: a list of package categories plus
 * single entries for buy-now, not-available and not-logged-in. Each entry is a PurchaseInfoDTO
 * filled from the snake_case JSON keys named in the annotations.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageInfoDTO implements Serializable {

    @SerializedName("bsm_pkg_categories")
    private ArrayList<PurchaseInfoDTO> bsmPkgCategories;
    @SerializedName("buy_now")
    private PurchaseInfoDTO buyNow;
    @SerializedName("not_available_info")
    private PurchaseInfoDTO notAvailableInfo;
    @SerializedName("not_login")
    private PurchaseInfoDTO notLogin;

    /**
     * Returns the live list as a raw ArrayList, so callers cast each element to PurchaseInfoDTO
     * themselves; it is null when the JSON has no such key.
     */
    public ArrayList getBsmPkgCategories() {
        return bsmPkgCategories;
    }

    public PurchaseInfoDTO getNotAvailableInfo() {
        return notAvailableInfo;
    }

    public PurchaseInfoDTO getNotLogin() {
        return notLogin;
    }

    /**
     * Includes all four fields, buyNow among them, relying on each element's own toString.
     */
    @Override
    public String toString() {
        return "PackageInfoDTO{" +
                "bsmPkgCategories=" + bsmPkgCategories +
                ", buyNow=" + buyNow +
                ", notAvailableInfo=" + notAvailableInfo +
                ", notLogin=" + notLogin +
                '}';
    }
}
