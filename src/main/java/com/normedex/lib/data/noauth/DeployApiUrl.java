/*
 * A result type whose parseJson ignores the payload, so nothing is read from the reply. Its only
 * data is the public getConfigNoAuth field, which stays null unless a caller assigns it.
 */
package com.normedex.lib.data.noauth;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import org.json.JSONException;

public class DeployApiUrl extends DataResult {

	public GetConfigNoAuth getConfigNoAuth = null;

    private static final String TAG = "DeployApiUrl";

    @Override
    public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException {

    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return DeployApiUrl.class;
    }

}
