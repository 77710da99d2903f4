/*
 * Holds a search-by-pattern result that Gson fills from JSON; only its list of ProgramByPatternDTO
 * entries can be read.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchByPatterResultDTO implements Serializable {
    @SerializedName("result_type")
    private String resultType;

    @SerializedName("result_type_name")
    private String resultTypeName;

    @SerializedName("promotion")
    private String promotion;

    @SerializedName("programs")
    private ArrayList<ProgramByPatternDTO> programByPatternDTOs;

    public SearchByPatterResultDTO() {

    }

    /**
     * Hands back the stored list itself, raw-typed; it is null if the programs key was absent.
     */
    public ArrayList getProgramByPatternDTOs() {
        return programByPatternDTOs;
    }

}
