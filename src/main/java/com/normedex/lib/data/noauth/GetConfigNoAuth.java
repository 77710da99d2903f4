/*
 * Holds per-service URL lists from a config reply and hands them out in rotating order. The
 * constructor fixes which service names to look for. parseJson reads each of those names as an
 * array under result into configNoAuthUrlMap, and also picks up service_id, detected_ip and isp.
 * getUrlByServiceName returns the head of a list and rotates the stored array, so repeated calls
 * cycle through the URLs. getUrlsByServiceName returns the stored array in its current order.
 */
package com.normedex.lib.data.noauth;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigNoAuth extends DataResult implements Serializable {

    private static final long serialVersionUID = 2276011784434856495L;

    private static final String TAG = "GetConfigNoAuth";
    public HashMap<String, String[]> configNoAuthUrlMap = null;
    private String[] serviceNames;

	// serviceId, detected_ip, isp
	public String detected_ip = "";
	public String isp = "";
    public String serviceId = "";
    public String deviceId = "";
    public String[] configURLs = null;

    public GetConfigNoAuth(String[] serviceNames){
        this.serviceNames = serviceNames;
        configNoAuthUrlMap = new HashMap<String, String[]>();
    }

    /**
     * Rotates left by one, so [a, b, c] becomes [b, c, a]. It needs at least one element, and the
     * caller only passes arrays longer than one.
     */
    private String[] reSequenceStringArray(String[] oldURL){
        int length = oldURL.length;
        String[] newURL = new String[length];

        for(int i = 1; i < length; i++){
            newURL[i-1] = oldURL[i];
        }
        newURL[length-1] = oldURL[0];
        return newURL;
    }

    public String getUrlByServiceName(String serviceName){
        if (configNoAuthUrlMap==null)
            return null;

        if (configNoAuthUrlMap.isEmpty())
            return null;

        if (!configNoAuthUrlMap.containsKey(serviceName)){
            return null;
        }

        // For [a, b, c] this returns a and stores [b, c, a], so the next call returns b. A
        // one-element list is returned without change.
        String[] urls = configNoAuthUrlMap.get(serviceName);
        String returnUrl = urls[0];

        if (urls.length>1)
            configNoAuthUrlMap.put(serviceName, reSequenceStringArray(urls));

        return returnUrl;
    }

    public String[] getUrlsByServiceName(String serviceName){
        if (configNoAuthUrlMap==null)
            return null;

        if (configNoAuthUrlMap.isEmpty())
            return null;

        if (!configNoAuthUrlMap.containsKey(serviceName))
            return null;

        return configNoAuthUrlMap.get(serviceName);
    }

	@Override
	public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException {
        Log.info(TAG, "GetConfigNoAuth json : " + jsonData);

		JSONObject obj = new JSONObject(jsonData);
		JSONObject mainObj = obj.getJSONObject("result");

		for(String service: serviceNames){
            // optJSONArray gives null for a missing or non-array key, so that service gets no map
            // entry and later lookups return null. Entries from an earlier parse are kept unless
            // this parse overwrites them.
            JSONArray array = mainObj.optJSONArray(service);

            if (array!=null){
                String[] urls;
                int length = array.length();
                urls = new String[length];
                for(int i=0; i<length; i++) {
                    urls[i] = array.getString(i);
                }
                configNoAuthUrlMap.put(service, urls);
            }
		}
		serviceId = mainObj.optString("service_id");
		detected_ip = mainObj.optString("detected_ip");
		isp = mainObj.optString("isp");
	}


    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetConfigNoAuth.class;
    }
}
