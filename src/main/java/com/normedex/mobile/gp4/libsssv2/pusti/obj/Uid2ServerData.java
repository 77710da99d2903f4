/*
 * Holds the token data that Gson parses from the "body" object of a GetUid2ResultDTO. It carries
 * an advertising token, a refresh token with its response key, and three long values named for
 * identity expiry, refresh expiry and refresh start. Any field absent from the JSON keeps its
 * default, which is an empty string or zero. Setters let callers fill or overwrite each value
 * after parsing.
 */
package com.normedex.mobile.gp4.libsssv2.pusti.obj;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Uid2ServerData implements Serializable {

    @SerializedName("advertising_token")
    private String advertisingToken = "";
    /**
     * Zero when the JSON omits the field or sends 0; the value is kept as the server gives it,
     * with no unit conversion.
     */
    @SerializedName("identity_expires")
    private long identityExpires = 0;
    @SerializedName("refresh_expires")
    private long refreshExpires = 0;
    /**
     * Like the two expiry values, defaults to zero when missing.
     */
    @SerializedName("refresh_from")
    private long refreshFrom = 0;
    @SerializedName("refresh_response_key")
    private String refreshResponseKey = "";
    @SerializedName("refresh_token")
    private String refreshToken = "";

    /**
     * Prints every field in full, including both tokens and the refresh response key.
     */
    @Override
    public String toString() {
        return "Uid2ServerData{" +
                "advertisingToken='" + advertisingToken + '\'' +
                ", identityExpires=" + identityExpires +
                ", refreshExpires=" + refreshExpires +
                ", refreshFrom=" + refreshFrom +
                ", refreshResponseKey='" + refreshResponseKey + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }


    public String getAdvertisingToken() {
        return advertisingToken;
    }

    public long getIdentityExpires() {
        return identityExpires;
    }

    public long getRefreshExpires() {
        return refreshExpires;
    }

    public long getRefreshFrom() {
        return refreshFrom;
    }

    public String getRefreshResponseKey() {
        return refreshResponseKey;
    }

    public String getRefreshToken() {
        return refreshToken;
    }


    public void setAdvertisingToken(String advertisingToken) {
        this.advertisingToken = advertisingToken;
    }

    public void setIdentityExpires(long identityExpires) {
        this.identityExpires = identityExpires;
    }

    public void setRefreshExpires(long refreshExpires) {
        this.refreshExpires = refreshExpires;
    }

    public void setRefreshFrom(long refreshFrom) {
        this.refreshFrom = refreshFrom;
    }

    public void setRefreshResponseKey(String refreshResponseKey) {
        this.refreshResponseKey = refreshResponseKey;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
