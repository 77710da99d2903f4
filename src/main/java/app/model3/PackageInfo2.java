/*
 * Groups purchase information read from JSON. It holds a list of PurchaseInfo categories plus
 * single PurchaseInfo entries under the keys buy_now, not_available_info and not_login.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageInfo2 implements Serializable {

    @SerializedName("bsm_pkg_categories") private ArrayList<PurchaseInfo> bsmPkgCategories;
    /**
     * These three start as empty PurchaseInfo objects, so their getters do not return null when
     * the keys are missing. bsmPkgCategories has no default and stays null.
     */
    @SerializedName("buy_now") private final PurchaseInfo buyNow = new PurchaseInfo();
    @SerializedName("not_available_info") private final PurchaseInfo notAvailableInfo = new PurchaseInfo();
    @SerializedName("not_login") private final PurchaseInfo notLogin = new PurchaseInfo();

    public PackageInfo2() {
    }

    public ArrayList<PurchaseInfo> getBsmPkgCategories() {
        return bsmPkgCategories;
    }

    public PurchaseInfo getNotAvailableInfo() {
        return notAvailableInfo;
    }

    public PurchaseInfo getNotLogin() {
        return notLogin;
    }

    @Override
    public String toString() {
        // The prefix is PackageInfoDTO, and the nested values print through their own toString.
        return "PackageInfoDTO{" + "bsmPkgCategories=" + bsmPkgCategories + ", buyNow=" + buyNow
                + ", notAvailableInfo=" + notAvailableInfo + ", notLogin=" + notLogin + '}';
    }
}
