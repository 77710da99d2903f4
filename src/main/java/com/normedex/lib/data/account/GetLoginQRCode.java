package com.normedex.lib.data.account;

import app.schedule.DataResult;

import model.QRCodeLoginResponse;

import androidx.appcompat.app.G_2;

import com.google.gson.Gson;
import com.normedex.lib.data.account.object.QRCodeLogin;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;

/**
 * Holds the raw response of the login QR code request.
 */
public class GetLoginQRCode extends DataResult {
    private static final String TAG = "Account (GetLoginQRCode)";
    public QRCodeLogin qrCodeLogin = null;
    public String json = "";

    @Override
    public void parseJson(String jsonStr) throws JSONException, NullPointerException, DataEmptyException {
        // The raw text is kept before any parsing, so json holds the response even when parsing
        // fails.
        json = jsonStr;
        Log.info(TAG, TAG + " json : " + jsonStr);
        G_2.a(new Gson().fromJson(jsonStr, QRCodeLoginResponse.class));
        throw null;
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
