/*
 * Gson-mapped success body holding the server's "puid" string, read by GetPuidApiImpl's request.
 */
package com.normedex.mobile.gp4.libsssv2.puid.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPuidDTO implements Serializable {

    @SerializedName("puid")
    private String puid;

    public String getPuid() {
        return puid;
    }
}
