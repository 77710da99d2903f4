/*
 * Gson model holding a program's play list as a plain array of content ids.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayListDTO implements Serializable {
    @SerializedName("play_list")
    private String[] contentIdPlayList;

    public String[] getContentIdPlayList() {
        return contentIdPlayList;
    }
}
