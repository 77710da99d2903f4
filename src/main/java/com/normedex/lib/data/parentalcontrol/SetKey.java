/*
 * Result holder handed to a DataCallback for a key-setting call. It carries a result string that
 * starts as "" and changes only through setResult.
 */
package com.normedex.lib.data.parentalcontrol;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class SetKey extends DataResult {

    public String result;

    public SetKey() {
        result = "";
    }

    @Override
    public Class<?> getDataClass() {
        return SetKey.class;
    }

    @Override
    public Object getData() {
        return this;
    }

    /**
     * The JSON body is ignored, so parsing leaves result unchanged.
     */
    @Override
    public void parseJson(String json) throws JSONException,
            NullPointerException, DataEmptyException,
            UnsupportedEncodingException {
    }

    public void setResult(String result) {
        this.result = result;
    }
}
