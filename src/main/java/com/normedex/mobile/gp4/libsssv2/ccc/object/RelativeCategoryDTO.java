/*
 * Holds one group of related programs that Gson fills from JSON, with its result type, content
 * type and picture type; only the ProgramDTO list can be read.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RelativeCategoryDTO implements Serializable {

    @SerializedName("result_type")
    private String resultType;

    @SerializedName("result_type_name")
    private String resultTypeName;

    @SerializedName("programs")
    private ArrayList<ProgramDTO> programDTOs;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("program_publish_pic_type")
    private String programPublishPicType;

    public RelativeCategoryDTO() {

    }


    /**
     * Returns the stored list itself as a raw ArrayList, or null when the JSON had no programs
     * key.
     */
    public ArrayList getProgramDTOs() {
        return programDTOs;
    }
}
