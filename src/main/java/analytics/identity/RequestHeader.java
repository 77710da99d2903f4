/*
 * Builds the JSON header for an analytics request. Protocol version and compress mode are fixed at
 * "1", six values are read from inherited fields, and the product id is taken from setProductId.
 */
package analytics.identity;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader extends com.huawei.hianalytics.abc.efg.cde.bcd.c_2 {
    private String productId;

    @Override
    public JSONObject a() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("protocol_version", "1");
        jSONObject.put("compress_mode", "1");
        jSONObject.put("serviceid", d);
        jSONObject.put("appid", a);
        jSONObject.put("chifer", f);
        jSONObject.put("timestamp", b);
        jSONObject.put("servicetag", c);
        jSONObject.put("requestid", e);
        jSONObject.put("productid", productId);
        return jSONObject;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
