/*
 * Program search response wrapper annotated for both Jackson and Gson with the same key names, so
 * either library maps data_version and data onto these fields. getData returns the
 * SearchProgramDataDTO list as a raw ArrayList.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSearchProgramDataDTO implements Serializable {

    @JsonProperty("data_version")
    @SerializedName("data_version")
    private String dataVersion;

    @JsonProperty("data")
    @SerializedName("data")
    private ArrayList<SearchProgramDataDTO> data;

    public GetSearchProgramDataDTO() {
    }

    public ArrayList getData() {
        return data;
    }

}
