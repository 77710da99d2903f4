/*
 * Gson-mapped, serializable top-level purchase reply that holds the result code, a client object
 * and the purchase list.
 */
package app.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 回傳的JOSN格式
 * {
 * "result_code": "00",
 * "client": {
 * ...
 * },
 * "purchase_list": [
 * {
 * "end_date": "2017-04-01",
 * "catalog_name": "VOD",
 * "package_name": "樂高幻象忍者~最终决战",
 * "status_description": "已購買（可執行退貨)"
 * },
 * {
 * ...
 * ...
 * }
 * ]
 * }
 */

public class PurchaseResponse implements Serializable {
    @SerializedName("client")
    private Client client;
    @SerializedName("purchase_list")
    public ArrayList<PurchaseItem> purchaseList;
    @SerializedName("result_code")
    private String resultCode;

    /**
     * Starts client as an empty Client; purchaseList stays null, not empty, when the JSON has no
     * purchase_list.
     */
    public PurchaseResponse() {
        this.client = new Client();
    }

    public ArrayList<PurchaseItem> getPurchaseList() {
        return purchaseList;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Has no fields, so no client data from the JSON is kept.
     */
    public class Client {
    }
}
