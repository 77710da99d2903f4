/*
 * Stores the raw reply text unparsed in the public result field, which getData exposes by
 * returning the object itself.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import org.json.JSONException;

public class SetDeviceVar extends DataResult {
    public String result = "";

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return SetDeviceVar.class;
    }

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        this.result = json;
    }
}
