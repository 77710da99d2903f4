/*
 * Parses a login QR code reply. It keeps the raw text in json, then lets Gson map the result
 * object onto a QRCodeLogin whose field names match the reply keys.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.QRCodeLogin;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginQRCode extends DataResult {
    private static final String TAG = "Account (GetLoginQRCode)";
    public QRCodeLogin qrCodeLogin = null;
    public String json = "";

    @Override
    public void parseJson(String jsonStr) throws JSONException, NullPointerException, DataEmptyException {
        // The raw text is stored first, so it is kept even when the parse below throws.
        json = jsonStr;
        Log.info(TAG, TAG + " json : " + jsonStr);
        // getJSONObject throws JSONException if result is missing or is not an object, and
        // qrCodeLogin then keeps its previous value.
        qrCodeLogin = new Gson().fromJson(new JSONObject(jsonStr).getJSONObject("result").toString(), new TypeToken<QRCodeLogin>() { }.getType());
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetLoginQRCode.class;
    }
}
