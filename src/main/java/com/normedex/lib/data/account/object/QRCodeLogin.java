/*
 * Holds the fields of a QR code login reply. The snake_case field names are what Gson matches
 * against the reply keys, while the getters and setters expose camelCase names.
 */
package com.normedex.lib.data.account.object;

import java.io.Serializable;

public class QRCodeLogin implements Serializable {
    /**
     * A fixed id keeps Java serialization of stored instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2032970702990478278L;
    private static final String TAG = "QRCodeLogin";
    /**
     * Every field starts as an empty string, and because the no-argument constructor runs, keys
     * absent from the reply leave fields empty rather than null.
     */
    private String expires_timestamp = "";
    private String redirect_uri = "";
    private String qrcode_token = "";
    private String qrcode_device_id = "";
    private String verify_code = "";

    public QRCodeLogin() {

    }

    public String getExpiresTimestamp() {
        return expires_timestamp;
    }

    public String getQrcodeDeviceId() {
        return qrcode_device_id;
    }

    public String getQrcodeToken() {
        return qrcode_token;
    }

    public String getRedirectUri() {
        return redirect_uri;
    }

    public String getVerifyCode() {
        return verify_code;
    }

    public void setExpiresTimestamp(String expiresTimestamp) {
        this.expires_timestamp = expiresTimestamp;
    }

    public void setQrcodeDeviceId(String qrcodeDeviceId) {
        this.qrcode_device_id = qrcodeDeviceId;
    }

    public void setQrcodeToken(String qrcodeToken) {
        this.qrcode_token = qrcodeToken;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirect_uri = redirectUri;
    }

    public void setVerifyCode(String verifyCode) {
        this.verify_code = verifyCode;
    }
}
