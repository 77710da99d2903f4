/*
 * Holds one category of search results with its names, pictures, promotion, sorting column and
 * program list. Each field carries the same JSON key for both Jackson and Gson, so either library
 * reads and writes the same document shape. Only the ProgramDTO list has a getter.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchProgramDataDTO implements Serializable {
    @JsonProperty("category_id")
    @SerializedName("category_id")
    private String categoryId;

    @JsonProperty("category_name")
    @SerializedName("category_name")
    private String categoryName;

    @JsonProperty("result_type")
    @SerializedName("result_type")
    private String resultType;

    @JsonProperty("result_type_name")
    @SerializedName("result_type_name")
    private String resultTypeName;

    @JsonProperty("promotion")
    @SerializedName("promotion")
    private String promotion;

    @JsonProperty("purchase")
    @SerializedName("purchase")
    private String purchase;

    @JsonProperty("small_picture")
    @SerializedName("small_picture")
    private String smallPicture;

    @JsonProperty("large_picture")
    @SerializedName("large_picture")
    private String largePicture;

    @JsonProperty("programs")
    @SerializedName("programs")
    private ArrayList<ProgramDTO> programDTOs;

    @JsonProperty("content_type")
    @SerializedName("content_type")
    private String contentType;

    @JsonProperty("sorting_column")
    @SerializedName("sorting_column")
    private String sortingColumn;

    @JsonProperty("description")
    @SerializedName("description")
    private String description;

    /**
     * Banner picture entries kept as plain strings in JSON order.
     */
    @JsonProperty("poster_banners")
    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners;

    @JsonProperty("program_publish_pics_type")
    @SerializedName("program_publish_pics_type")
    private String programPublishPicsType;

    /**
     * Jackson creates the object through this no-argument constructor before it fills the
     * annotated private fields.
     */
    public SearchProgramDataDTO() {

    }


    /**
     * Returns the raw stored list, not a copy.
     */
    public ArrayList getProgramDTOs() {
        return programDTOs;
    }

}
