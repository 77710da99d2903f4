/*
 * Gson-mapped, serializable record of one purchase read from JSON: catalog name, status text, end
 * date and package name. Each field matches its snake_case key and is exposed read-only; keys
 * absent from the JSON leave their fields null.
 */
package app.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseItem implements Serializable {
    @SerializedName("catalog_name")
    private String catalogName;
    @SerializedName("status_description")
    private String statusDescription;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("package_name")
    private String packageName;

    public String getCatalogName() {
        return catalogName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStatusDescription() {
        return statusDescription;
    }
}
