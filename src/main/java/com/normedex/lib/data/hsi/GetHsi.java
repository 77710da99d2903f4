/*
 * Parses a response whose result object holds a tabs array into a list of HsiTab, then can pass
 * the raw JSON to a ConditionChecker under a key. The three-argument constructor supplies that
 * checker, key and context. The no-argument one leaves the checker null, so nothing is passed on.
 * getData returns this object, whose tabs list is filled only by a successful parse.
 */
package com.normedex.lib.data.hsi;

import android.content.Context;

import app.check.ConditionChecker;
import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.data.hsi.object.HsiTab;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHsi extends DataResult {
    private static final String TAG = "GetHsi";

    public ArrayList<HsiTab> tabs = null;

    public GetHsi() {
    }

    public GetHsi(Context context, String persistentKey, ConditionChecker persistentService) {
        this.persistentService = persistentService;
        this.persistentKey = persistentKey;
        mContext = context;
    }

    private ConditionChecker persistentService = null;
    private String persistentKey = "";
    private Context mContext = null;

    @Override
    public void parseJson(String clearJson) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        // getJSONObject and getJSONArray throw JSONException when result or tabs is missing, so
        // only an empty tabs array reaches DataEmptyException.
        JSONObject root = new JSONObject(clearJson);
        JSONObject result = root.getJSONObject("result");

        JSONArray tabs = result.getJSONArray("tabs");

        if (tabs == null || tabs.length() == 0) {
            throw new DataEmptyException("tab empty");
        } else {
            this.tabs = new ArrayList<HsiTab>();
            HsiTab tab;
            for (int i = 0, c = tabs.length(); i < c; i++) {
                JSONObject o = tabs.getJSONObject(i);
                if (o != null) {
                    tab = new HsiTab(o);
                    this.tabs.add(tab);
                }
            }
            // Runs only after every tab has been built, so a tab that throws stops the call before
            // anything is passed on. Any exception from check is printed and swallowed, leaving
            // the parse successful.
            if (this.persistentService != null && this.persistentKey != null && !this.persistentKey.equals("")) {
                try {
                    this.persistentService.check(this.mContext, this.persistentKey, clearJson);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public GetHsi getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetHsi.class;
    }

}
