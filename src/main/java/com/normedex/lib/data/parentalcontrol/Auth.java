/*
 * Stores and checks a parental-control code as an account variable through the
 * ClientVariableHandler singleton. init must run first: it sets the handler's URLs and records the
 * client id, device id and token that each call reuses. Every API method first checks the given
 * client id against the recorded one. It then reads or writes the parental_control_code variable
 * asynchronously and reports through the caller's DataCallback with a GetKey, SetKey, ClearKey or
 * LoginResult object. Codes are stored as a hex string derived with PBKDF2, and login compares
 * against that form.
 */
package com.normedex.lib.data.parentalcontrol;

import app.crypto.Pbkdf2;
import app.error.ErrorInfo;
import app.error.ErrorMessages;
import app.schedule.ClientVariableHandler;
import app.schedule.DataResult;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.variables.GetAccountVar;
import com.normedex.lib.data.variables.SetAccountVar;

public class Auth {
    private String clientId;
    private String deviceId;
    private String token;

    /**
     * Name of the account variable that holds the derived code. All four API methods read or write
     * this one field.
     */
    private final String ClientVariableField = "parental_control_code";
    private final int ROUNDS = 2;
    private final int KEY_SIZE = 32;
    private final String SALT = "js.common.Auth";

    private static Auth instance;
    // constructor
    private Auth() {}

    /**
     * Derives 32 bytes with PBKDF2 from the value and the fixed salt, then writes each byte as two
     * lowercase hex digits, giving 64 characters. Adding 0x100 forces three hex digits, so
     * substring(1) keeps a leading zero: byte 0x0a gives 266, then "10a", then "0a".
     */
    private String encrypt(String value) {
        String result = "";
        byte[] derivedKey = Pbkdf2.deriveKey(value, SALT, ROUNDS, KEY_SIZE);
        int leng = derivedKey.length;
        for (int i = 0; i < leng; i++) {
            result += Integer.toString((derivedKey[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    // public methods
    static public Auth getInstance() {
        // Creates the single instance on first use. The fields set by init live on it for every
        // later call.
        if (instance == null) {
            instance = new Auth();
        }
        return instance;
    }

    public void init(String[] urls, String clientId, String deviceId, String token){
        ClientVariableHandler.getInstance().setUrls(urls);
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.token = token;
    }

    /**
     * A null id fails the check. Any call made before init also fails, because this.clientId is
     * still null then.
     */
    private boolean verification(String clientId) {
        if (clientId == null)
            return false;
        else
            return clientId.equals(this.clientId);
    }

    // APIs
    public void getKey(String clientId, final DataCallback callback) {
        // A mismatched client id fails at once through callback.Fail with code ERR0x0000702, and
        // no request is sent.
        if (!verification(clientId)) {
            ErrorInfo errorInfo = new ErrorInfo(Auth.class, "getKey", 0, ErrorMessages.dataAccessRestartMessage, "ERR0x0000702");
            callback.Fail(errorInfo);
            return;
        }
        // getAccountVar
        DataCallback getAccountVarCallbackCallback = new DataCallback() {
            @Override
            public void Fail(ErrorInfo errorInfo) {
                ErrorInfo authErrorInfo = new ErrorInfo(Auth.class, errorInfo);
                callback.Fail(authErrorInfo);
            }

            @Override
            public void Success(DataResult dataResult) {
                GetAccountVar o = (GetAccountVar)dataResult.getData();
                String key = o.result;
                GetKey object = new GetKey();
                // The stored value comes back as the derived hex string, not the original code.
                // Null, the literal "null" and "" are all reported as an empty result.
                if (key!=null && !"null".equals(key) && !"".equals(key))
                    object.setResult(key);
                else
                    object.setResult("");
                callback.Success(object);
            }
        };
        ClientVariableHandler.getInstance().getAccountVar(ClientVariableField, deviceId, this.clientId, token, getAccountVarCallbackCallback);
    }

    public void setKey(String key, String clientId, final DataCallback callback) {
        if (!verification(clientId)) {
            ErrorInfo errorInfo = new ErrorInfo(Auth.class, "setKey", 0, ErrorMessages.dataAccessRestartMessage, "ERR0x0000702");
            callback.Fail(errorInfo);
            return;
        }
        // setAccountVar
        DataCallback setAccountVarCallbackCallback = new DataCallback() {
            @Override
            public void Fail(ErrorInfo errorInfo) {
                ErrorInfo authErrorInfo = new ErrorInfo(Auth.class, errorInfo);
                callback.Fail(authErrorInfo);
            }

            @Override
            public void Success(DataResult dataResult) {
                SetAccountVar o = (SetAccountVar)dataResult.getData();
                SetKey object = new SetKey();
                object.setResult(o.result);
                callback.Success(object);
            }
        };
        // Only the derived hex of the key is sent, so a later getKey returns that hex and login
        // must derive again to compare.
        ClientVariableHandler.getInstance().setAccountVar(ClientVariableField, encrypt(key), deviceId, clientId, token, setAccountVarCallbackCallback);
    }

    public void clearKey(String clientId, final DataCallback callback) {
        if (!verification(clientId)) {
            ErrorInfo errorInfo = new ErrorInfo(Auth.class, "clearKey", 0, ErrorMessages.dataAccessRestartMessage, "ERR0x0000702");
            callback.Fail(errorInfo);
            return;
        }
        // setAccountVar
        DataCallback setAccountVarCallbackCallback = new DataCallback() {
            @Override
            public void Fail(ErrorInfo errorInfo) {
                ErrorInfo authErrorInfo = new ErrorInfo(Auth.class, errorInfo);
                callback.Fail(authErrorInfo);
            }

            @Override
            public void Success(DataResult dataResult) {
                SetAccountVar o = (SetAccountVar)dataResult.getData();
                ClearKey object = new ClearKey();
                object.setResult(o.result);
                callback.Success(object);
            }
        };
        // Clearing writes an empty string rather than deleting the variable, and getKey and login
        // both treat that as no stored code.
        ClientVariableHandler.getInstance().setAccountVar(ClientVariableField, "", deviceId, clientId, token, setAccountVarCallbackCallback);
    }

    public void login(final String key, String clientId, final DataCallback callback) {
        if (!verification(clientId)) {
            ErrorInfo errorInfo = new ErrorInfo(Auth.class, "login", 0, ErrorMessages.dataAccessRestartMessage, "ERR0x0000702");
            callback.Fail(errorInfo);
            return;
        }
        // getAccountVar
        DataCallback getAccountVarCallbackCallback = new DataCallback() {
            @Override
            public void Success(DataResult dataResult) {
                GetAccountVar o = (GetAccountVar)dataResult.getData();
                String authKey = o.result;
                // When nothing is stored and no key is given, login succeeds without deriving
                // anything. A stored "" with key "1234" falls through to the compare and gives
                // false, since a 64-character hex string never equals the empty string.
                LoginResult object = new LoginResult();
                // no stored key and no key given
                if ((authKey == null || "null".equals(authKey) || "".equals(authKey)) &&
                        (key==null || key.equals(""))) {
                    object.setResult(true);
                    callback.Success(object);
                }
                else {
                    // compare
                    object.setResult(encrypt(key).equals(authKey));
                    callback.Success(object);
                }
            }

            @Override
            public void Fail(ErrorInfo errorInfo) {
                ErrorInfo authErrorInfo = new ErrorInfo(Auth.class, errorInfo);
                callback.Fail(authErrorInfo);
            }
        };
        ClientVariableHandler.getInstance().getAccountVar(ClientVariableField, deviceId, clientId, token, getAccountVarCallbackCallback);
    }
}
