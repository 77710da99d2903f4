/*
 * Builds an Account by hand with org.json from the "result" object of a login response, which must
 * carry AccountId and Token. The mobile number passed to the constructor is also set on the
 * Account. The optional BSMResult block and its optional Client, Purchase and message parts are
 * copied field by field, and any absent part leaves its field null. getData returns this object.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.account.object.Account;
import com.normedex.lib.data.account.object.BSMClient;
import com.normedex.lib.data.account.object.BSMMessage;
import com.normedex.lib.data.account.object.BSMResult;
import com.normedex.lib.data.account.object.Purchase;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DoLogin extends DataResult {

    private final static String TAG = "Account (DoLogin)";

    public Account account = null;
    public BSMResult BSMResult = null;
    public String json = "";

    private String mobileNumber;

    /**
     * The mobile number does not come from the response; it is kept here to fill in the Account.
     */
    public DoLogin(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void parseJson(String jsonContent) throws JSONException, NullPointerException, DataEmptyException {
        // The raw text is stored first, so json is set even when parsing throws later.
        json = jsonContent;

        Log.info(TAG, TAG + " json received");
        JSONObject rootJson = new JSONObject(jsonContent);

        // getJSONObject throws JSONException when "result" is missing or is not an object.
        JSONObject subJson = rootJson.getJSONObject("result");
        if (subJson == null) {
            throw new DataEmptyException(TAG + " login fail , result object is null");
        }
        account = new Account();
        account.setMobileNumber(mobileNumber);
        // getString throws when AccountId or Token is missing, and account is then left assigned
        // but only partly filled.
        account.setAccountId(subJson.getString("AccountId"));
        account.setToken(subJson.getString("Token"));

        // A missing BSMResult ends parsing with account set and the BSMResult field still null.
        JSONObject BSMResultObject = subJson.optJSONObject("BSMResult");
        if (BSMResultObject == null) {
            return;
        }
        BSMResult = new BSMResult();
        // optString gives "" for missing keys, and optInt below gives 0, so absent values appear
        // as empty strings or zero, not null.
        BSMResult.Result_code = BSMResultObject.optString("Result_code");
        BSMResult.Result_message = BSMResultObject.optString("Result_message");

        JSONObject lClient = BSMResultObject.optJSONObject("Client");
        if (lClient != null) {
            BSMResult.Client = new BSMClient();
            BSMResult.Client.Region = lClient.optInt("Region");
            BSMResult.Client.client_id = lClient.optString("client_id");
            BSMResult.Client.client_status = lClient.optString("client_status");
            BSMResult.Client.mac_address = lClient.optString("mac_address");
            BSMResult.Client.owner_phone_no = lClient.optString("owner_phone_no");
        }

        JSONObject lPurchase = BSMResultObject.optJSONObject("Purchase");
        if (lPurchase != null) {
            BSMResult.Purchase = new Purchase();
            BSMResult.Purchase.Details = lPurchase.optString("Details");
        }

        JSONObject lMessage = BSMResultObject.optJSONObject("message");
        if (lMessage != null) {
            BSMResult.message = new BSMMessage();
            BSMResult.message.subject = lMessage.optString("subject");
            BSMResult.message.body = lMessage.optString("body");
        }
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return DoLogin.class;
    }
}
