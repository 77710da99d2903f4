/*
 * Parses the response to a coupon registration: a "result" object carrying a result code, a
 * message and an optional purchase_list array. parseJson keeps the raw body in json, reads the two
 * required strings, then converts each purchase_list element into a PurchaseInfoObject through
 * getPurchaseInfo. Unlike the purchase-history parser, failures here propagate to the caller, and
 * fields set before the failing step keep their new values.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.purchase.object.PurchaseInfoObject;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterCoupon extends DataResult
{
    private static final String TAG = "RegisterCoupon";

    /**
     * Raw response body, assigned first in parseJson so it is kept even when parsing then fails.
     */
    public String json = "";
    public String result_code = "";
    public String result_message = "";
    
    /**
     * Null until a parse reaches the list step; after a successful parse it is a list, empty when
     * the response has no purchases.
     */
    public ArrayList<PurchaseInfoObject> purchase_list;
    
    /**
     * Maps each catalog and purchase key of the same name onto the object with optString, giving
     * empty strings for absent keys; a null node yields null.
     */
    private PurchaseInfoObject getPurchaseInfo(JSONObject node)
    {
        if (node == null) return null;
        PurchaseInfoObject purchaseInfo = new PurchaseInfoObject();
        purchaseInfo.catalog_id = node.optString("catalog_id", "");
        purchaseInfo.catalog_name = node.optString("catalog_name", "");
        purchaseInfo.catalog_description = node.optString("catalog_description", "");
        purchaseInfo.current_recurrent_status = node.optString("current_recurrent_status", "");
        purchaseInfo.device_id = node.optString("device_id", "");
        purchaseInfo.end_date = node.optString("end_date", "");
        purchaseInfo.logo = node.optString("logo", "");
        purchaseInfo.next_pay_date = node.optString("next_pay_date", "");
        purchaseInfo.package_description = node.optString("package_description", "");
        purchaseInfo.package_id = node.optString("package_id", "");
        purchaseInfo.package_name = node.optString("package_name", "");
        purchaseInfo.price_description = node.optString("price_description", "");
        purchaseInfo.start_date = node.optString("start_date", "");
        purchaseInfo.status_description = node.optString("status_description", "");
        purchaseInfo.use_status = node.optString("use_status", "");

        purchaseInfo.amount_description = node.optString("amount_description", "");
        purchaseInfo.purchase_date = node.optString("purchase_date", "");
        purchaseInfo.purchase_datetime = node.optString("purchase_datetime", "");
        purchaseInfo.approval_code = node.optString("approval_code", "");
        purchaseInfo.purchase_id = node.optString("purchase_id", "");
        purchaseInfo.card_no = node.optString("card_no", "");
        purchaseInfo.pay_type = node.optString("pay_type", "");
        purchaseInfo.invoice_no = node.optString("invoice_no", "");
        purchaseInfo.invoice_gift_flg = node.optString("invoice_gift_flg", "");
        purchaseInfo.cost_credits = node.optString("cost_credits", "");
        purchaseInfo.after_credits = node.optString("after_credits", "");
        purchaseInfo.recurrent = node.optString("recurrent", "");
        purchaseInfo.pay_type_code = node.optString("pay_type_code", "");
        purchaseInfo.src_no = node.optString("src_no", "");
        purchaseInfo.calculation_type = node.optString("calculation_type", "");

        return purchaseInfo;
    }

    @Override
    public void parseJson(String json) throws Exception
    {
        this.json  = json;
        Log.debug(TAG, " RegisterCoupont json : \n" + json);
        JSONObject jsonObj = new JSONObject(json);
        // getJSONObject and the two getString calls throw when "result", result_code or
        // result_message is missing, so all three are required and the parse stops before touching
        // purchase_list.
        JSONObject resultNode = jsonObj.getJSONObject("result");
        result_code = resultNode.getString("result_code");
        result_message = resultNode.getString("result_message");
        JSONArray purchaseListArray = resultNode.optJSONArray("purchase_list");
        // The list is created even when purchase_list is absent or empty, so a successful parse
        // never leaves it null; the length check only skips the loop.
        purchase_list = new ArrayList<PurchaseInfoObject>();
        if ( purchaseListArray != null && purchaseListArray.length() > 0)
        {
            for (int i = 0; i < purchaseListArray.length(); i++)
            {
                // getJSONObject throws on a non-object element, ending the parse with
                // purchase_list holding only the entries added before it.
                JSONObject purchaseNode = purchaseListArray.getJSONObject(i);
                PurchaseInfoObject purchaseInfo = getPurchaseInfo(purchaseNode);
                if (purchaseInfo != null) purchase_list.add(purchaseInfo);
            }
        }
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return RegisterCoupon.class;
    }
}
