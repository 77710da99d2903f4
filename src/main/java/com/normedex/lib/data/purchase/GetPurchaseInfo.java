/*
 * Parses a purchase-history response into a list of PurchaseInfoObject entries while also keeping
 * the raw body. parseJson first stores the text in result, then walks the top-level "result"
 * array, converting each object element through getPurchaseInfo into purchaseInfoObjectList.
 * Parsing errors are caught inside parseJson, so callers reach getData even when the body is
 * malformed and must inspect the list's contents rather than rely on an exception.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.data.purchase.object.PurchaseInfoObject;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchaseInfo extends DataResult
{
    private static final String TAG = "Purchase (GetPurchaseInfo)";

    /**
     * Holds the unparsed response text, set before any parsing so it is available even when the
     * list stays empty.
     */
    public String result = "";
    public String id = "";
    
    /**
     * Null until the first parse; each parseJson call replaces it with a new list before reading
     * the body.
     */
    public ArrayList<PurchaseInfoObject> purchaseInfoObjectList = null;
    
    /**
     * Fills every inherited catalog field and every purchase field from the keys of the same names
     * using optString, so absent keys become empty strings; returns null only for a null node.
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
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException
    {
        Log.info(TAG, TAG + " json : " + json);
        result  = json;
        
        // Any exception, including invalid JSON or a missing "result" array, is caught here,
        // leaving purchaseInfoObjectList empty or holding the entries built before the failure.
        try
        {
            purchaseInfoObjectList = new ArrayList<PurchaseInfoObject>();
            JSONObject root =  new JSONObject(json);
            JSONArray resultArray = root.getJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++)
            {
                // optJSONObject returns null for an element that is not an object, and
                // getPurchaseInfo passes that null back, so such elements are skipped: an array of
                // [object, 5, object] yields two entries.
                JSONObject node = resultArray.optJSONObject(i);
                PurchaseInfoObject purchaseInfo = getPurchaseInfo(node);
                if (purchaseInfo != null) purchaseInfoObjectList.add(purchaseInfo);
            }
        } catch (Exception e) {}
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return GetPurchaseInfo.class;
    }
}
