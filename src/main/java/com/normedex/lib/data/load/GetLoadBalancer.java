/*
 * Turns a load-balancer JSON reply into a list of LoadBalanceObject entries and hands out one of
 * them at random. parseJson has Gson build a new GetLoadBalancer from the text and keeps it in
 * mData. A missing list or an empty list is rejected with an exception. getData returns that
 * parsed copy, and its result list is what getRandomLoadBalance draws from.
 */
package com.normedex.lib.data.load;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.LoadBalanceObject;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;

public class GetLoadBalancer extends DataResult {

    private static final String TAG = "GetLoadBalance";


    private final ArrayList<LoadBalanceObject> result = null;
    private GetLoadBalancer mData = null;

    /**
     * Picks a uniform index in [0, size), so with three entries it returns index 0, 1 or 2. A null
     * or empty list gives null.
     */
    public LoadBalanceObject getRandomLoadBalance() {
        if (result != null && !result.isEmpty()) {
            int int_random = new Random().nextInt(result.size());
            return result.get(int_random);
        }
        return null;
    }

    @Override
	public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, "GetLoadBalance json : " + jsonData);

		Gson gson = new Gson();
		final Type UserTypeInfoModelType  = new TypeToken<GetLoadBalancer>() {
		}.getType();
		mData = gson.fromJson(jsonData, UserTypeInfoModelType);

        // A reply with no result key, or one Gson can't map, ends in JSONException. A reply of
        // {"result":[]} ends in DataEmptyException.
        if (mData != null && mData.result != null) {
            if (mData.result.isEmpty()) {
                throw new DataEmptyException("GetLoadBalance gson parse result is empty or null exception ");
            }
            return;
        }
        throw new JSONException("GetLoadBalance gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetLoadBalancer.class;
    }
 
}
