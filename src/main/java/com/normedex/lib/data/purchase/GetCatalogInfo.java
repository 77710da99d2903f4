/*
 * Turns a catalog response into a list of CatalogInfoObject entries. parseJson reads the required
 * top-level "result" array, converts each element with getCatalogInfo and stores the list in
 * result, which callers reach through getData returning this object. Each parse builds a new list,
 * so entries from an earlier response do not carry over.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.purchase.object.CatalogInfoObject;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCatalogInfo extends DataResult
{
    private static final String TAG = "GetCatalogInfo";
    /**
     * Null until parseJson runs; afterwards holds one entry per object element of the response
     * array, in array order.
     */
    public ArrayList<CatalogInfoObject> result;
    
    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return GetCatalogInfo.class;
    }

    /**
     * Copies fifteen known keys with optString, so a missing key yields an empty string and a
     * non-string value such as 100 is stored as its text "100"; unknown keys are ignored.
     */
    private CatalogInfoObject getCatalogInfo(JSONObject node)
    {
        if (node == null) return null;
        CatalogInfoObject catalogInfo = new CatalogInfoObject();
        catalogInfo.catalog_id = node.optString("catalog_id", "");
        catalogInfo.catalog_name = node.optString("catalog_name", "");
        catalogInfo.catalog_description = node.optString("catalog_description", "");
        catalogInfo.current_recurrent_status = node.optString("current_recurrent_status", "");
        catalogInfo.device_id = node.optString("device_id", "");
        catalogInfo.end_date = node.optString("end_date", "");
        catalogInfo.logo = node.optString("logo", "");
        catalogInfo.next_pay_date = node.optString("next_pay_date", "");
        catalogInfo.package_description = node.optString("package_description", "");
        catalogInfo.package_id = node.optString("package_id", "");
        catalogInfo.package_name = node.optString("package_name", "");
        catalogInfo.price_description = node.optString("price_description", "");
        catalogInfo.start_date = node.optString("start_date", "");
        catalogInfo.status_description = node.optString("status_description", "");
        catalogInfo.use_status = node.optString("use_status", "");
        return catalogInfo;
    }

    @Override
    public void parseJson(String json) throws Exception
    {
        Log.debug(TAG, " =========================\n " + json + "\n==========================");
        JSONObject jsonObj = new JSONObject(json);
        // getJSONArray throws when "result" is absent or not an array, so such a response fails
        // the parse instead of producing an empty list.
        JSONArray resultArray = jsonObj.getJSONArray("result");
        result = new ArrayList<CatalogInfoObject>();
        for (int i = 0; i < resultArray.length(); i++)
        {
            // getJSONObject throws on any element that is not an object, so one bad element aborts
            // the parse and leaves result holding only the entries added before it.
            JSONObject node = resultArray.getJSONObject(i);
            if ( node != null )
            {
                CatalogInfoObject catalogInfo = getCatalogInfo(node);
                if (catalogInfo != null) result.add(catalogInfo);
            }
        }
    }
}
