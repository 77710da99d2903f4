/*
 * Wraps a welcome-page reply whose "data" key holds a list of ad objects, handed out untyped by
 * getData.
 */
package com.normedex.mobile.gp4.libsssv2.acs.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import java.io.Serializable;
import java.util.ArrayList;

public class GetWelcomePageDTO implements Serializable {
    @SerializedName("data")
    private ArrayList<AdObjectDTO> data;

    public ArrayList getData() {
        return data;
    }
}
