/*
 * Gson-mapped result envelope pairing a status string with a Uid2ServerData body. Fields missing
 * from the JSON keep their defaults: an empty status and a null body.
 */
package com.normedex.mobile.gp4.libsssv2.pusti.obj;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUid2ResultDTO implements Serializable {

    @SerializedName("status")
    private String status = "";

    /**
     * Stays null when the JSON has no "body", so callers must check it before reading tokens.
     */
    @SerializedName("body")
    private Uid2ServerData body = null;


    @Override
    public String toString() {
        return "GetUid2ResultDTO{" +
                "status='" + status + '\'' +
                ", body=" + body +
                '}';
    }

    public Uid2ServerData getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }


    public void setBody(Uid2ServerData body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
