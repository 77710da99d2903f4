/*
 * Holds the account identifiers for an analytics request and serializes them as JSON. The android
 * id comes from the inherited field a, and the setters fill the other three values before a() is
 * called.
 */
package analytics.identity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends com.huawei.hianalytics.abc.efg.cde.bcd.b_2 {
    private String userId;
    private String pushToken;
    private String aaid;

    @Override
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("androidid", a);
        json.put("pushtoken", pushToken);
        json.put("aaid", aaid);
        json.put("userid", userId);
        return json;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
